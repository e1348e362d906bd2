/*
 * Displays one image per User, loading each links value through Picasso into the row's ImageView.
 * The download button starts a second load of the same URL into a Target. That Target's
 * onBitmapLoaded writes the bitmap as a JPEG file in a saved_images folder on external storage and
 * reports the outcome with a toast. The context field is filled when a row is inflated and is read
 * later by those toasts, so a holder must be created before any bind.
 */
package com.zenberen.shayristatus.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Environment
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.zenberen.shayristatus.R
import com.zenberen.shayristatus.holder.ImgHolder
import com.zenberen.shayristatus.json.User
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date

class ImgAdapter(private val userlist: List<User>) : RecyclerView.Adapter<ImgHolder>() {
    /**
     * Not private, unlike the other adapters, and assigned in onCreateViewHolder; the toasts in
     * the download callback read it.
     */
    lateinit var context : Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImgHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.item_view_image, parent, false)
        return ImgHolder(view)
    }

    override fun getItemCount(): Int {
        return userlist.size
    }

    override fun onBindViewHolder(holder: ImgHolder, position: Int) {

        val user = userlist[position]
        val TV: TextView = holder.itemView.findViewById(R.id.TV)
        val IV: ImageView = holder.itemView.findViewById(R.id.IV)
        val btndownload: ImageButton = holder.itemView.findViewById(R.id.btndownload)
        val imgurl = user.links
        // This load is only for display; the download button fetches the URL again rather than
        // reading pixels from this view.
        Picasso.get().load(imgurl).into(IV)

        // Row clicks are intentionally ignored
        holder.itemView.setOnClickListener {
        }
        btndownload.setOnClickListener{
            // Reload the image as a bitmap and save it as a JPEG under saved_images. Picasso holds
            // the target weakly, so the button keeps it until the load ends.
            Picasso.get().load(imgurl).into(object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                    try {
                        val path = Environment.getExternalStorageDirectory().toString()
                        // Java keeps the leading slash only as a separator, so this resolves to a
                        // saved_images directory directly under the storage root.
                        val file = File(path, "/saved_images")
                        if (!file.exists()) {
                            // The result of mkdirs is not checked. If the folder cannot be made,
                            // opening the stream below throws FileNotFoundException, and the
                            // failure toast is shown.
                            file.mkdirs()
                        }

                        // The file name is the current Date's toString followed by .jpg.
                        val file1 = File(file, "${Date()}.jpg")
                        val fout = FileOutputStream(file1)
                        try {
                            // Quality 100 is the highest JPEG setting, and the finally block
                            // closes the stream even if compress or flush throws.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout)
                            fout.flush()
                        } finally {
                            fout.close()
                        }

                        Toast.makeText(context, "Image Save in saved_images folder", Toast.LENGTH_SHORT).show()

                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                        Toast.makeText(context, "Image not saved", Toast.LENGTH_SHORT).show()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        Toast.makeText(context, "Image not saved", Toast.LENGTH_SHORT).show()
                    }
                }

                // A failed load does nothing here, so no toast appears when the URL cannot be
                // fetched.
                override fun onBitmapFailed(e: java.lang.Exception?, errorDrawable: Drawable?) {}
                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
            }.also { btndownload.tag = it })
        }

    }
}
