/*
 * Hosts the app's toolbar, navigation drawer and nav host, and shows an interstitial and a banner
 * ad when created. onCreate installs the toolbar as the action bar before wiring navigation,
 * because setupActionBarWithNavController updates the title and icon through that action bar.
 * appBarConfiguration is built in onCreate and read again in onSupportNavigateUp, so both use the
 * same two top-level destinations. Back presses ask for confirmation, and the options menu starts
 * share and browser intents.
 */
package com.zenberen.shayristatus

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.material.navigation.NavigationView

class MainActivity : AppCompatActivity() {
    private var interstitialAd: InterstitialAd? = null
    private var adView: AdView? = null
    /**
     * lateinit: set in onCreate and read only in onSupportNavigateUp, which the framework calls
     * after creation.
     */
    private lateinit var appBarConfiguration: AppBarConfiguration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar: androidx.appcompat.widget.Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)


        AudienceNetworkAds.initialize(this)
        // The listener is attached before loadAd below so that the onAdLoaded callback is
        // received.
        interstitialAd = InterstitialAd(this, "MAIN_INTERSTITIAL_PLACEMENT_ID")

        interstitialAd!!.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad?) {
            }

            override fun onInterstitialDismissed(ad: Ad?) {
            }

            override fun onError(ad: Ad?, adError: AdError?) {
            }

            override fun onAdLoaded(ad: Ad?) {
                // Shown as soon as it loads, so opening this screen brings up the interstitial
                // whenever an ad is available.
                interstitialAd!!.show()
            }

            override fun onAdClicked(ad: Ad?) {
            }

            override fun onLoggingImpression(ad: Ad?) {
            }
        })

        interstitialAd!!.loadAd()

        // Banner Ad
            adView = AdView(this, "MAIN_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50)

        // Find the Ad Container
        val adContainer: LinearLayout = findViewById(R.id.banner_container)

        // Add the ad view to your activity layout
        adContainer.addView(adView)

        // Request an ad
        adView!!.loadAd()

        val drawerLayout: DrawerLayout = findViewById(R.id.drawer_layout)
        val navView: NavigationView = findViewById(R.id.nav_view)

        val navController = findNavController(R.id.nav_host_fragment)
        // nav_home and nav_gallery count as top-level destinations: there the toolbar shows the
        // drawer icon, which opens drawerLayout, instead of an up arrow.
        appBarConfiguration = AppBarConfiguration(
                setOf(R.id.nav_home, R.id.nav_gallery), drawerLayout)
        setupActionBarWithNavController(navController, appBarConfiguration)
        // Tapping a drawer item navigates to the destination whose id matches the menu item id.
        navView.setupWithNavController(navController)

    }

    /**
     * Replaces the immediate back action with a dialog: only "Yes" runs the default back handling,
     * while "No" just closes the dialog and leaves the activity as it is.
     */
    override fun onBackPressed() {
        val alertDialog=AlertDialog.Builder(this)
        alertDialog.setTitle("Are you sure !")
        alertDialog.setMessage("Do you want to quit this application ?")
        alertDialog.setPositiveButton("Yes"){dialog,_ ->
            dialog?.dismiss()
            super.onBackPressed()
        }
        alertDialog.setNegativeButton("No"){dialog,_->
            dialog?.dismiss()

       }
       alertDialog.show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        // Returning true lets the inflated menu be displayed.
        return true
    }

    /**
     * Each handled item starts an intent and returns true to consume the click; any other id falls
     * through to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        when(item.itemId) {
                R.id.Share -> {
                    // ACTION_SEND with plain text; wrapping it in createChooser shows the app
                    // picker every time instead of using a remembered default.
                    val sendIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.shayristatus")
                        type = "text/plain"
                    }
                    val shareIntent = Intent.createChooser(sendIntent, "Share via")
                    startActivity(shareIntent)
                    return true
                }
                R.id.Otherapps->{
                    // ACTION_VIEW on a web URI opens it in whatever app handles that link.
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"))
                    startActivity(browserIntent)
                    return true
                }
                R.id.Profile->{
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.linkedin.com/in/sample-profile/"))
                    startActivity(browserIntent)
                    return true
                }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        // With appBarConfiguration, up on a top-level destination opens the drawer; the default
        // handling is used only when the nav controller does not handle up.
        return navController.navigateUp(appBarConfiguration)
                || super.onSupportNavigateUp()
    }
}
