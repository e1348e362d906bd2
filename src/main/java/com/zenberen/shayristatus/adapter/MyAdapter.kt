/*
 * Lists one row per User, showing its types value as the label. Tapping a row starts
 * DetailsActivity with that user's links value in the Statyp extra. The context used for that call
 * is captured when the row is inflated.
 */
package com.zenberen.shayristatus.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenberen.shayristatus.DetailsActivity
import com.zenberen.shayristatus.R
import com.zenberen.shayristatus.holder.MyHolder
import com.zenberen.shayristatus.json.User

class MyAdapter(private val userlist: List<User>) : RecyclerView.Adapter<MyHolder>() {
    private lateinit var context : Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.item_view, parent, false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return userlist.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val user = userlist[position]
        val TV: TextView = holder.itemView.findViewById(R.id.TV)
        val statype = user.types
        TV.text = statype
        // Captured on each bind, so each listener opens the link of the row it was bound to.
        val styplink = user.links
        holder.itemView.setOnClickListener {
            val intent = Intent(context,DetailsActivity::class.java)
            intent.putExtra("Statyp",styplink)
            context.startActivity(intent)
            }
    }
}
