/*
 * Robolectric tests of MainActivity's frame: the toolbar title and navigation destination on
 * start, the banner, the options-menu intents, the exit dialog on back, and drawer navigation
 * between Home and Gallery. No feed server runs here; the tests look only at the frame, not at
 * list contents.
 */
package com.zenberen.shayristatus

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import com.facebook.ads.AdView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own activity,
     * already created, started and resumed by setup().
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Menu ids such as R.id.nav_home double as navigation destination ids, so they compare
     * directly with this.
     */
    private fun destination() = activity.findNavController(R.id.nav_host_fragment).currentDestination!!.id

    @Test
    fun opensOnHomeWithToolbarAndBanner() {
        assertEquals("Home", activity.supportActionBar!!.title.toString())
        assertEquals(R.id.nav_home, destination())
        // The app adds an AdView as the first child of banner_container.
        assertTrue(activity.findViewById<LinearLayout>(R.id.banner_container)!!.getChildAt(0) is AdView)
    }

    @Test
    fun menuItemsStartTheirIntents() {
        val shadow = shadowOf(activity)
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadow.clickMenuItem(R.id.Share))
        // Share wraps its ACTION_SEND in a chooser, so the send intent is read from the chooser's
        // EXTRA_INTENT.
        val chooser = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.example.shayristatus",
                send.getStringExtra(Intent.EXTRA_TEXT))

        assertTrue(shadow.clickMenuItem(R.id.Otherapps))
        val otherApps = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, otherApps.action)
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"), otherApps.data)

        assertTrue(shadow.clickMenuItem(R.id.Profile))
        val profile = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, profile.action)
        assertEquals(Uri.parse("https://www.linkedin.com/in/sample-profile/"), profile.data)
    }

    @Test
    fun backAsksAndOnlyYesLeaves() {
        activity.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // The button's handler may post work, so the looper is idled before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Only the positive button finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun drawerOpensGalleryAndUpLeadsBackHome() {
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)!!
        val menu = activity.findViewById<NavigationView>(R.id.nav_view)!!.menu
        menu.performIdentifierAction(R.id.nav_gallery, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.nav_gallery, destination())
        assertEquals("Gallery", activity.supportActionBar!!.title.toString())

        // Gallery is a top-level screen: up opens the drawer, whose Home item goes back. The drawer
        // slides as frames are drawn.
        assertTrue(activity.onSupportNavigateUp())
        // The bitmap is only a drawing surface; each draw of the decor view lets the drawer's
        // slide animation advance.
        val frame = Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888))
        // Drawing happens before each check, so the loop both advances and tests the drawer until
        // it is fully open.
        waitUntil { activity.window.decorView.draw(frame); drawer.isDrawerOpen(GravityCompat.START) }
        menu.performIdentifierAction(R.id.nav_home, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.nav_home, destination())
        assertEquals("Home", activity.supportActionBar!!.title.toString())
    }
}
