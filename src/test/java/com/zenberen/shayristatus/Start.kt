package com.zenberen.shayristatus

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import feed.FeedServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start (see README), left out of the test run: Robolectric, the app's host, creates
 * MainActivity while the feed stand-in serves stubs/data; once the home list shows, the screen is
 * written to target/screenshot.png and the rows are printed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        // The path is relative, so the test must run from the project root.
        val server = FeedServer(File("stubs/data")).start()
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val list = activity.findViewById<RecyclerView>(R.id.recyclerview)!!
            // Any row will do, since how many there are depends on stubs/data.
            waitUntil { list.childCount > 0 }
            val screen = activity.window.decorView
            // setup() has laid out the window, so the decor view has its real size.
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            screen.draw(Canvas(bitmap))
            // The target folder must already exist, or opening the stream fails.
            File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            for (i in 0 until list.childCount) println((list.getChildAt(i) as TextView).text)
        } finally {
            server.stop()
        }
    }
}
