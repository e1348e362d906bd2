/*
 * Shows a single-column list of feed rows fetched from the gallery feed address. Each onCreateView
 * inflates the layout, attaches an ImgAdapter over the fragment's one shared list, and then starts
 * an asynchronous GET that Gson parses into Data. The response callback refills that list and
 * notifies the adapter, so myAdapter must be assigned before the request is sent. A failed request
 * changes nothing, so the list keeps whatever rows it had.
 */
package com.zenberen.shayristatus.ui.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.zenberen.shayristatus.R
import com.zenberen.shayristatus.adapter.ImgAdapter
import com.zenberen.shayristatus.json.Data
import com.zenberen.shayristatus.json.User

class GalleryFragment : Fragment() {

    /**
     * The adapter keeps this same list, so filling it here and notifying is how new rows appear.
     */
    private val userlist: MutableList<User> = mutableListOf()
    /**
     * Replaced on every view creation. The callback reads this field when it fires, so it always
     * notifies the newest adapter.
     */
    private lateinit var myAdapter: ImgAdapter
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_gallery, container, false)
        val rv = root.findViewById<RecyclerView>(R.id.recyclerview)
        myAdapter = ImgAdapter(userlist)
        rv.layoutManager = LinearLayoutManager(context)
        // This overrides the linear manager set just above. A vertical staggered grid with one
        // span lays the rows out as a single column.
        rv.layoutManager = StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL)
        rv.adapter = myAdapter

        AndroidNetworking.initialize(context);
        AndroidNetworking.get(getString(R.string.gallery_feed))
            .build()
            .getAsObject(Data::class.java, object : ParsedRequestListener<Data> {
                override fun onResponse(response: Data) {
                    // Each view creation runs a fresh request, and its results replace the rows the
                    // surviving list already holds.
                    userlist.clear()
                    userlist.addAll(response.user)
                    myAdapter.notifyDataSetChanged()
                }

                override fun onError(anError: ANError?) {
                }
            })
        return root
    }
}
