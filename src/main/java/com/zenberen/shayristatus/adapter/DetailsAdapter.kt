/*
 * Lists text entries in a RecyclerView, one row per User, showing each entry's links value as the
 * row text and wiring four buttons that act on it. The context saved when a row is inflated is
 * later used by the bind step to reach the clipboard and start activities. Binding therefore
 * relies on RecyclerView creating a holder before it binds one. The share, send and copy buttons
 * all add the same promotional suffix to the text, while the edit button passes the bare text to
 * TextonImgActivity.
 */
package com.zenberen.shayristatus.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.zenberen.shayristatus.R
import com.zenberen.shayristatus.TextonImgActivity
import com.zenberen.shayristatus.holder.DetailsHolder
import com.zenberen.shayristatus.json.User

class DetailsAdapter(private val userlist: List<User>) : RecyclerView.Adapter<DetailsHolder>() {
    /**
     * Set by onCreateViewHolder from the parent's context and read by every click handler bound
     * afterwards.
     */
    private lateinit var context : Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailsHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.item_view_shayri, parent, false)
        return DetailsHolder(view)
    }

    override fun getItemCount(): Int {
        return userlist.size
    }

    override fun onBindViewHolder(holder: DetailsHolder, position: Int) {

        val copyshayri = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val btnshare : ImageButton = holder.itemView.findViewById(R.id.btnshare)
        val copytext : ImageButton = holder.itemView.findViewById(R.id.copytext)
        val edittext : ImageButton = holder.itemView.findViewById(R.id.edittext)
        val status : ImageButton = holder.itemView.findViewById(R.id.status)

        val user = userlist[position]
        val shayri: TextView = holder.itemView.findViewById(R.id.shayri)
        // The row text comes from links, not types, and this same value feeds every button below.
        val title = user.links
        shayri.text = title

        // Row clicks are intentionally ignored
        holder.itemView.setOnClickListener {
        }
        btnshare.setOnClickListener{
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, title+" \n\n For more Status \uD83D\uDE0D Install app \uD83D\uDC49 https://play.google.com/store/apps/details?id=com.example.statuscollection")
            // Wrapping the intent in a chooser lets the user pick the receiving app.
            context.startActivity(Intent.createChooser(intent, "Share via"))
        }

        status.setOnClickListener {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.type = "text/plain"
            // Pinning the package skips the chooser and sends the text straight to that one app.
            intent.setPackage("com.whatsapp")
            intent.putExtra(Intent.EXTRA_TEXT, title+" \n\n For more Status\uD83D\uDE0D Install app \uD83D\uDC49 https://play.google.com/store/apps/details?id=com.example.statuscollection")
            context.startActivity(intent)
        }

        copytext.setOnClickListener {
            val clip: ClipData = ClipData.newPlainText("text",title+" \n\nFor more Status\uD83D\uDE0D Install app \uD83D\uDC49 https://play.google.com/store/apps/details?id=com.example.statuscollection")
            copyshayri.setPrimaryClip(clip)
            Toast.makeText(context,"Text Copied",Toast.LENGTH_SHORT).show()
        }

        edittext.setOnClickListener {
            val intent = Intent(context,TextonImgActivity::class.java)
            // Only the plain text is sent, without the suffix that the other three buttons add.
            intent.putExtra("Shayritext",title)
            context.startActivity(intent)

        }
    }
}
