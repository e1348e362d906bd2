/*
 * Lets the user pick an image, draws the text received in the launching intent onto it through the
 * TextOnImage activity, then saves the result as a JPEG on external storage and previews it. The
 * steps run in order: takeImage opens a content picker, the IMAGE_REQ result stores the picked Uri
 * in passImageUri and previews it, processImage sends that Uri and the text to TextOnImage, and
 * TextOnImage's result gives an output Uri that is written to a file. passImageUri is the state
 * carried between these steps. Interstitial and banner ads are loaded in onCreate.
 */
package com.zenberen.shayristatus

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.sarthakdoshi.textonimage.TextOnImage

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date

class TextonImgActivity : AppCompatActivity() {

    companion object{
        /**
         * Request code that marks the picker's result in onActivityResult, apart from
         * TextOnImage's own request code.
         */
        private const val IMAGE_REQ = 44
    }

    private var interstitialAd: InterstitialAd? = null
    private var adView: AdView? = null

    /**
     * Set only after an image is picked; processing before that asks for an image instead.
     */
    private lateinit var passImageUri: Uri

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_texton_img)

        //Ads
        AudienceNetworkAds.initialize(this)
        interstitialAd = InterstitialAd(this, "TEXTONIMG_INTERSTITIAL_PLACEMENT_ID")
        interstitialAd!!.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad?) {}
            override fun onInterstitialDismissed(ad: Ad?) {}
            override fun onError(ad: Ad?, adError: AdError?) {}
            override fun onAdLoaded(ad: Ad?) {
                interstitialAd!!.show()
            }

            override fun onAdClicked(ad: Ad?) {}
            override fun onLoggingImpression(ad: Ad?) {}
        })
        interstitialAd!!.loadAd()

            adView = AdView(this, "TEXTONIMG_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50)

        // Find the Ad Container
        val adContainer: LinearLayout = findViewById(R.id.banner_container1)

        // Add the ad view to your activity layout
        adContainer.addView(adView)

        // Request an ad
        adView!!.loadAd()

        // The text to draw comes from the "Shayritext" extra; it is shown in shayritextview and
        // later passed to TextOnImage.
        val getTextfromIntent=intent.getStringExtra("Shayritext")

        val takeText=findViewById<View>(R.id.shayritext)
        val btnTakeImage:ImageButton=findViewById(R.id.takeImage)
        val btnshareimage=findViewById<ImageButton>(R.id.shareImage)
        val btnextra=findViewById<ImageButton>(R.id.btnextra)
        val btnprocessimage=findViewById<ImageButton>(R.id.processImage)
        val textview=findViewById<TextView>(R.id.shayritextview)
        textview.text=getTextfromIntent


        btnTakeImage.setOnClickListener {
            // Requests write permission if it is not yet granted; the picker below is opened right
            // away either way, without waiting for the user's answer.
            isStoragePermissionGranted()
            val intent = Intent().apply {
                setType("image/*")
                setAction(Intent.ACTION_GET_CONTENT)
            }
            startActivityForResult(intent, IMAGE_REQ)
        }


        btnprocessimage.setOnClickListener {
            addTextOnImage(getTextfromIntent!!)
        }

    }

    private fun addTextOnImage(textToWrite: String) {
        // isInitialized is the only way to test a lateinit property without throwing, so this
        // guards the case where no image has been picked yet.
        if (!::passImageUri.isInitialized) {
            Toast.makeText(this, "Pick an image first", Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(this, TextOnImage::class.java)
        val bundle = Bundle()
        // TextOnImage reads its input from these keys: the picked image as a Uri string, white
        // text colour, font size 20 and the text itself.
        bundle.putString(TextOnImage.IMAGE_IN_URI, passImageUri.toString())
        bundle.putString(TextOnImage.TEXT_COLOR, "#FFFFFF")
        bundle.putFloat(TextOnImage.TEXT_FONT_SIZE, 20f)
        bundle.putString(TextOnImage.TEXT_TO_WRITE, textToWrite)
        intent.putExtras(bundle)
        startActivityForResult(intent, TextOnImage.TEXT_ON_IMAGE_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful pick updates passImageUri; a cancelled pick keeps the earlier image,
        // if any.
        if (requestCode == IMAGE_REQ && resultCode == Activity.RESULT_OK) {
            passImageUri = data!!.data!!
            try {
                // The whole bitmap is decoded for the preview; on IOException the Uri is still
                // stored, so processing can go ahead without a preview.
                val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, passImageUri)

                val imageView=findViewById<ImageView>(R.id.imageView)
                imageView.setImageBitmap(bitmap)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        if (requestCode == TextOnImage.TEXT_ON_IMAGE_REQUEST_CODE) {
            if (resultCode == TextOnImage.TEXT_ON_IMAGE_RESULT_OK_CODE) {
                // TextOnImage returns the location of its output image as a string extra, parsed
                // back into a Uri here.
                val outImage = Uri.parse(data?.getStringExtra(TextOnImage.IMAGE_OUT_URI))

                try {

                    val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, outImage)

                    // The file goes into a saved_images folder at the root of external storage;
                    // mkdirs creates it, with any missing parent folders, the first time.
                    val root:String=Environment.getExternalStorageDirectory().toString()
                    val fileLocation= File(root, "/saved_images")

                    if (!fileLocation.exists()) {
                        fileLocation.mkdirs()
                    }
                    // The file name is the current date's text form plus ".jpg", so saves at
                    // different seconds produce separate files.
                    val fname = Date().toString() + ".jpg"
                    val file = File(fileLocation, fname)
                    val fout = FileOutputStream(file)
                    try {
                        // Quality 100 is the highest JPEG setting; the finally block closes the
                        // stream even if compress or flush throws, and that IOException then
                        // reaches the outer catch and shows "Image not saved".
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout)
                        fout.flush()
                    } finally {
                        fout.close()
                    }

                    Toast.makeText(this,"Image Save in saved_images folder ",Toast.LENGTH_LONG).show()


                    val imageView=findViewById<ImageView>(R.id.imageView)
                    imageView.setImageBitmap(bitmap)
                } catch (e: IOException) {
                    e.printStackTrace()
                    Toast.makeText(this, "Image not saved", Toast.LENGTH_LONG).show()
                }
            } else if (resultCode == TextOnImage.TEXT_ON_IMAGE_RESULT_FAILED_CODE) {
                // A failed overlay only logs the error text TextOnImage returned under
                // IMAGE_OUT_ERROR; the user sees no message.
                Log.d("MainActivity", "onActivityResult: ${data?.getStringExtra(TextOnImage.IMAGE_OUT_ERROR)}")
            }
        }
        // The superclass is called after both request codes are handled, for results this activity
        // does not handle itself.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Returns true when write permission is held. On API 23 and above without it, starts the
     * runtime request with request code 1 and returns false. Below API 23 it returns true, since
     * permissions there are granted at install time.
     */
    private fun isStoragePermissionGranted(): Boolean {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
            ) {
                Log.v("Storage Permission", "Permission is granted")
                return true
            } else {
                Log.v("Storage Permission", "Permission is revoked")
                ActivityCompat.requestPermissions(this, arrayOf<String>(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
                return false
            }
        } else {
            Log.v("Storage Permission", "Permission is granted")
            return true
        }
    }
}
