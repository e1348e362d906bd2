/*
 * Shows a list of User entries fetched from a URL passed in the launching intent, with an
 * interstitial and a banner ad on the same screen. onCreate sets up the ads first, then binds
 * DetailsAdapter to userlist and finally requests the URL, parsing the response as Data. userlist
 * is the one list shared by the adapter and the network callback, and it starts empty. The screen
 * therefore shows no rows until the response arrives and its users are appended.
 */
package com.zenberen.shayristatus

import android.os.Bundle
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.zenberen.shayristatus.adapter.DetailsAdapter
import com.zenberen.shayristatus.json.Data
import com.zenberen.shayristatus.json.User

class DetailsActivity : AppCompatActivity(){
    private var interstitialAd: InterstitialAd? = null
    private var adView: AdView? = null
    /**
     * lateinit: assigned in onCreate before the network request is started, so it is ready when
     * onResponse runs.
     */
    private lateinit var myAdapter: DetailsAdapter
    /**
     * Handed to the adapter by reference, so adding to this list is what changes the rows shown;
     * here it is only appended to.
     */
    private val userlist=mutableListOf<User>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details)

        AudienceNetworkAds.initialize(this)
        interstitialAd = InterstitialAd(this, "DETAILS_INTERSTITIAL_PLACEMENT_ID")
        interstitialAd!!.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad?) {}
            override fun onInterstitialDismissed(ad: Ad?) {}
            override fun onError(ad: Ad?, adError: AdError?) {}
            override fun onAdLoaded(ad: Ad?) {
                // The interstitial is shown as soon as it finishes loading, so it appears over
                // this screen whenever loadAd succeeds.
                interstitialAd!!.show()
            }

            override fun onAdClicked(ad: Ad?) {}
            override fun onLoggingImpression(ad: Ad?) {}
        })
        // load the ad
        interstitialAd!!.loadAd()

        adView = AdView(this, "DETAILS_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50)

        // Find the Ad Container
        val adContainer: LinearLayout = findViewById(R.id.banner_container)

        // Add the ad view to your activity layout
        adContainer.addView(adView)

        // Request an ad
        adView!!.loadAd()

        val recyclerview:RecyclerView=findViewById(R.id.recyclerview)
        myAdapter= DetailsAdapter(userlist)
        recyclerview.layoutManager=LinearLayoutManager(this)
        // This assignment replaces the LinearLayoutManager set just above, so a one-column
        // vertical staggered grid lays out the rows.
        recyclerview.layoutManager= StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL)
        recyclerview.adapter=myAdapter


        // The URL to load comes from the "Statyp" extra set by the screen that starts this
        // activity.
        val url=intent.getStringExtra("Statyp")

        AndroidNetworking.initialize(this)

        AndroidNetworking.get(url)
                .build()
                .getAsObject(Data::class.java, object : ParsedRequestListener<Data> {
                    override fun onResponse(response: Data) {

                        // New users are appended after any already present, and
                        // notifyDataSetChanged makes the adapter rebind every row.
                        userlist.addAll(response.user)
                        myAdapter.notifyDataSetChanged()
                    }
                    override fun onError(anError: ANError?) {

                    }

                })

    }
}
