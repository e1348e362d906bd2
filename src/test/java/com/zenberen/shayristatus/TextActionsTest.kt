/*
 * Robolectric tests of the buttons on a details row (share, status, copy, edit) and of
 * TextonImgActivity's flow. That flow picks an image, sends it with the text to TextOnImage, then
 * saves and shows the result as a JPEG. tapRowButton serves a one-text feed only for the duration
 * of a tap. pick and writeText stand in for the user by delivering the picker's and TextOnImage's
 * results through receiveResult. The two must run in that order, because processImage starts
 * nothing until an image has been picked. Pictures are real PNGs, so the checks on saved and shown
 * pixels see the colours that were drawn.
 */
package com.zenberen.shayristatus

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sarthakdoshi.textonimage.TextOnImage
import feed.FeedServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [DecodingMediaStoreImages::class])
class TextActionsTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every sent or copied text must end with this line; only the spacing around it differs
     * between the actions.
     */
    private val promo = "For more Status\uD83D\uDE0D Install app \uD83D\uDC49 https://play.google.com/store/apps/details?id=com.example.statuscollection"

    /** Taps a button of the row of DetailsActivity that lists a feed of one text. */
    private fun tapRowButton(button: Int) {
        folder.newFile("love.tsv").writeText("1\tFirst text\tLove\n")
        // The server lives only for the tap and is stopped in finally, which frees port 8765 for
        // the next test even when the tap fails.
        val server = FeedServer(folder.root).start()
        try {
            val list = details("http://127.0.0.1:8765/love").findViewById<RecyclerView>(R.id.recyclerview)!!
            waitUntil { list.childCount == 1 }
            // The intents these taps start are read from the application's shadow, not from the
            // details activity's.
            list.getChildAt(0).findViewById<View>(button)!!.performClick()
        } finally {
            server.stop()
        }
    }

    /**
     * Builds the screen the way the edit button starts it, with the text in the "Shayritext"
     * extra.
     */
    private fun textOnImageScreen() = Robolectric.buildActivity(TextonImgActivity::class.java,
            Intent(app, TextonImgActivity::class.java).putExtra("Shayritext", "First text")).setup().get()

    /** A solid blue picture. */
    private fun picture(): Uri {
        val file = folder.newFile("picked.png")
        // 200 by 120 and solid blue; later checks read corner pixels (5, 5) and (2, 2) and the
        // middle rows 40 to 79.
        val image = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        file.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /** Taps takeImage and hands back the picker's answer. */
    private fun pick(activity: Activity, resultCode: Int, picked: Uri?) {
        activity.findViewById<View>(R.id.takeImage)!!.performClick()
        // takeImage must start ACTION_GET_CONTENT for a result; nextStartedActivityForResult gives
        // the intent that onActivityResult is matched against.
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        // A cancelled pick passes null, so the result intent carries no data URI.
        shadowOf(activity).receiveResult(picker, resultCode, Intent().setData(picked))
    }

    /** Taps processImage, runs TextOnImage on what it was sent and hands back its answer. */
    private fun writeText(activity: Activity): Int {
        activity.findViewById<View>(R.id.processImage)!!.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(TextOnImage.TEXT_ON_IMAGE_REQUEST_CODE, request.requestCode)
        // TextOnImage does all its work in onCreate and finishes, so after setup() its shadow
        // holds the final result code and intent.
        val writer = shadowOf(Robolectric.buildActivity(TextOnImage::class.java, request.intent).setup().get())
        shadowOf(activity).receiveResult(request.intent, writer.resultCode, writer.resultIntent)
        return writer.resultCode
    }

    /**
     * listFiles gives null when saved_images is missing or is a plain file; both cases count as
     * nothing saved.
     */
    private fun saved() = File(Environment.getExternalStorageDirectory(), "saved_images").listFiles()?.toList() ?: listOf()

    @Test
    fun shareOffersTheTextAndPromoThroughAChooser() {
        tapRowButton(R.id.btnshare)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // Share inserts a space after the word Status, unlike the status and copy actions.
        assertEquals("First text \n\n " + promo.replace("Status", "Status "), send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun statusSendsTheTextToWhatsApp() {
        tapRowButton(R.id.status)
        val send = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("com.whatsapp", send.`package`)
        // The text must go to the package checked here, with " \n\n " between the text and the
        // promo.
        assertEquals("First text \n\n $promo", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun copyPutsTheTextAndPromoOnTheClipboard() {
        tapRowButton(R.id.copytext)
        val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        // Copy puts no space after the blank line, unlike share and status.
        assertEquals("First text \n\n$promo", clip.getItemAt(0).text.toString())
        assertEquals("Text Copied", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun editOpensTheTextOnImageScreenShowingTheText() {
        tapRowButton(R.id.edittext)
        val edit = shadowOf(app).nextStartedActivity
        assertEquals(TextonImgActivity::class.java.name, edit.component!!.className)
        // The screen is built from the recorded intent, so it gets exactly the extras the edit
        // button sent.
        val screen = Robolectric.buildActivity(TextonImgActivity::class.java, edit).setup().get()
        assertEquals("First text", screen.findViewById<TextView>(R.id.shayritextview)!!.text.toString())
    }

    @Test
    fun pickAsksForStorageAndShowsThePickedImage() {
        val activity = textOnImageScreen()
        pick(activity, Activity.RESULT_OK, picture())
        // Picking requests exactly one permission.
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        val shown = (activity.findViewById<ImageView>(R.id.imageView)!!.drawable as BitmapDrawable).bitmap
        // PNG is lossless and the shadow decodes the real file, so the colour matches exactly.
        assertEquals(Color.BLUE, shown.getPixel(5, 5))
    }

    @Test
    fun writeBeforePickAsksForAnImageAndCancelledPickShowsNone() {
        val activity = textOnImageScreen()
        activity.findViewById<View>(R.id.processImage)!!.performClick()
        // Without a picked image nothing starts; a toast asks for one instead.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertEquals("Pick an image first", ShadowToast.getTextOfLatestToast())
        pick(activity, Activity.RESULT_CANCELED, null)
        assertNull(activity.findViewById<ImageView>(R.id.imageView)!!.drawable)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun textWrittenOnThePickedImageIsSavedAsJpegAndShown() {
        val activity = textOnImageScreen()
        pick(activity, Activity.RESULT_OK, picture())
        assertEquals(TextOnImage.TEXT_ON_IMAGE_RESULT_OK_CODE, writeText(activity))

        // single() fails unless exactly one image was saved.
        val bytes = saved().single().readBytes()
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), bytes.take(2))
        val written = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // White text across the middle of the blue picture; its corners stay blue.
        assertTrue(Color.blue(written.getPixel(2, 2)) > 200 && Color.red(written.getPixel(2, 2)) < 50)
        // A blue picture has a red channel near 0, so red above 200 in the middle band (rows 40 to
        // 79 of 120) can only come from the white text.
        assertTrue((0 until 200).any { x -> (40 until 80).any { y -> Color.red(written.getPixel(x, y)) > 200 } })
        assertEquals("Image Save in saved_images folder ", ShadowToast.getTextOfLatestToast())
        val shown = (activity.findViewById<ImageView>(R.id.imageView)!!.drawable as BitmapDrawable).bitmap
        // Row 60 is the vertical centre, so the shown bitmap must be the one with the text written
        // on it.
        assertTrue((0 until 200).any { x -> Color.red(shown.getPixel(x, 60)) > 200 })
    }

    @Test
    fun failedWriteIsLoggedAndFailedSaveIsTold() {
        val activity = textOnImageScreen()
        // The file does not exist, so TextOnImage cannot read it and finishes with the failed
        // code.
        pick(activity, Activity.RESULT_OK, Uri.fromFile(File(folder.root, "missing.png")))
        assertEquals(TextOnImage.TEXT_ON_IMAGE_RESULT_FAILED_CODE, writeText(activity))
        assertEquals(listOf<File>(), saved())
        // Exactly one log entry under the "MainActivity" tag, naming the file that could not be
        // read.
        assertTrue(ShadowLog.getLogsForTag("MainActivity").single().msg.contains("missing.png"))

        // A file where the folder should be: the image can't be saved.
        File(Environment.getExternalStorageDirectory(), "saved_images").writeText("")
        pick(activity, Activity.RESULT_OK, picture())
        // TextOnImage itself succeeds here; only the app's save step fails.
        assertEquals(TextOnImage.TEXT_ON_IMAGE_RESULT_OK_CODE, writeText(activity))
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast())
    }
}
