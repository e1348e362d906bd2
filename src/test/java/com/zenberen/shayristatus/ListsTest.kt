package com.zenberen.shayristatus

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.squareup.picasso.Picasso
import com.zenberen.shayristatus.ui.gallery.GalleryFragment
import feed.FeedServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * NATIVE graphics gives real PNG and JPEG encoding and decoding, so the pixel checks below read
 * real colours.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ListsTest {
    /**
     * JUnit reads rules from getters, so the annotation targets the getter; each test gets a new
     * folder, which is deleted afterwards.
     */
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var server: FeedServer

    @Before
    fun serveFeeds() {
        // Each row is id, link and type, separated by tabs; the links point back at this server,
        // so a tapped row carries a path the server knows.
        folder.newFile("home.tsv").writeText("1\thttp://127.0.0.1:8765/love\tLove\n2\thttp://127.0.0.1:8765/sad\tSad\n")
        folder.newFile("love.tsv").writeText("1\tFirst text\tLove\n2\tSecond text\tLove\n")
        // The server serves the gallery links as the raw PNG files written just below.
        folder.newFile("gallery.tsv").writeText("1\thttp://127.0.0.1:8765/red.png\tRed\n2\thttp://127.0.0.1:8765/blue.png\tBlue\n")
        for ((name, color) in listOf("red" to Color.RED, "blue" to Color.BLUE)) {
            // 40 by 30 solid images; the download test later reads the centre pixel (20, 15) of
            // the red one.
            val image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            folder.newFile("$name.png").outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // start() returns the server, so the running instance is kept; the port is fixed, so
        // stopServer must free it before the next test binds it.
        server = FeedServer(folder.root).start()
    }

    @After
    fun stopServer() = server.stop()

    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.recyclerview)!!

    @Test
    fun homeListsTypesAndRowOpensDetailsWithItsLinks() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = list(activity)
        // Rows appear only after the response is posted to the main looper, which waitUntil keeps
        // idling.
        waitUntil { list.childCount == 2 }
        assertEquals("Love", (list.getChildAt(0) as TextView).text.toString())
        assertEquals("Sad", (list.getChildAt(1) as TextView).text.toString())

        // Robolectric records the started intent instead of launching DetailsActivity, so the 404
        // for /sad is never requested here.
        list.getChildAt(1).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(DetailsActivity::class.java.name, started.component!!.className)
        // The row's link travels in the "Statyp" extra, which details() in TestSupport also uses.
        assertEquals("http://127.0.0.1:8765/sad", started.getStringExtra("Statyp"))

        // Back on Home from Gallery, the list is fetched again and still holds each row once. Gallery
        // lists nothing here, so no image load outlives this test.
        File(folder.root, "gallery.tsv").delete()
        activity.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.nav_gallery, 0)
        activity.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The sleep gives the refetch thread time to answer and idle delivers the result; a count
        // of 2 rather than 4 shows the rows were replaced, not appended.
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        // The list is looked up again after navigation, and the adapter's count is checked, so
        // rows count whether or not they are laid out.
        assertEquals(2, list(activity).adapter!!.itemCount)
    }

    @Test
    fun detailsListsTheTextsOfItsFeed() {
        val list = list(details("http://127.0.0.1:8765/love"))
        waitUntil { list.childCount == 2 }
        // Details rows are layouts whose text sits in R.id.shayri, unlike the plain TextView rows
        // on home.
        assertEquals("First text", list.getChildAt(0).findViewById<TextView>(R.id.shayri)!!.text.toString())
        assertEquals("Second text", list.getChildAt(1).findViewById<TextView>(R.id.shayri)!!.text.toString())
    }

    @Test
    fun galleryShowsImagesAndDownloadSavesJpeg() {
        // A phone makes the manifest's Picasso provider at start; Robolectric, when it is first asked for.
        RuntimeEnvironment.getApplication().contentResolver
                .acquireContentProviderClient("com.zenberen.shayristatus.com.squareup.picasso")!!.close()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.nav_gallery, 0)
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        // The lambda reads the fragment anew on each call, because the gallery fragment exists
        // only after navigation; as? yields null until then.
        val gallery = { host.childFragmentManager.primaryNavigationFragment as? GalleryFragment }
        fun row(position: Int) = (gallery()?.view as RecyclerView?)?.getChildAt(position)
        // Both rows are done once Picasso has set a drawable on each ImageView.
        waitUntil { (0..1).all { row(it)?.findViewById<ImageView>(R.id.IV)?.drawable != null } }

        // With the image gone from memory, the download loads it anew, and Picasso holds its target weakly.
        Picasso.get().invalidate("http://127.0.0.1:8765/red.png")
        row(0)!!.findViewById<View>(R.id.btndownload)!!.performClick()
        // The collection runs while the download is in flight, so the file appears only if the
        // download's target survives with just Picasso's weak reference to it.
        System.gc()
        val saved = File(Environment.getExternalStorageDirectory(), "saved_images")
        waitUntil { saved.listFiles()?.size == 1 }
        val jpeg = saved.listFiles()!![0]
        assertTrue(jpeg.name.endsWith(".jpg"))
        val bytes = jpeg.readBytes()
        // FF D8 is the JPEG start-of-image marker.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), bytes.take(2))
        // JPEG is lossy, so the centre pixel of the red 40 by 30 image is checked against a
        // threshold rather than an exact colour.
        assertTrue(Color.red(BitmapFactory.decodeByteArray(bytes, 0, bytes.size).getPixel(20, 15)) > 200)
        assertEquals("Image Save in saved_images folder", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun failedFeedsLeaveTheListsEmptyAndTheScreensUp() {
        // The server answers 404 for a name that has no file, so the home feed fails.
        File(folder.root, "home.tsv").delete()
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Nothing listens on port 9, so this request fails at connect.
        val nothingListens = details("http://127.0.0.1:9/none")
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, list(home).adapter!!.itemCount)
        assertEquals(0, list(nothingListens).adapter!!.itemCount)
        // Both requests failed, yet neither screen finishes.
        assertFalse(home.isFinishing || nothingListens.isFinishing)
    }
}
