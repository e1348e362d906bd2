package com.sarthakdoshi.textonimage

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import java.io.File
import java.io.IOException

/**
 * Replacement for the TextOnImage library, which no registry here serves: writes TEXT_TO_WRITE in
 * TEXT_COLOR at TEXT_FONT_SIZE across the middle of the image at IMAGE_IN_URI, saves the result to
 * a file of its own and finishes with its URI, or with the reason it failed.
 */
class TextOnImage : Activity() {

    companion object {
        const val IMAGE_IN_URI = "image_in_uri"
        const val TEXT_COLOR = "text_color"
        const val TEXT_FONT_SIZE = "text_font_size"
        const val TEXT_TO_WRITE = "text_to_write"
        const val IMAGE_OUT_URI = "image_out_uri"
        const val IMAGE_OUT_ERROR = "image_out_error"
        const val TEXT_ON_IMAGE_REQUEST_CODE = 4500
        const val TEXT_ON_IMAGE_RESULT_OK_CODE = 4501
        const val TEXT_ON_IMAGE_RESULT_FAILED_CODE = 4502
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras ?: Bundle()
        try {
            val uri = Uri.parse(extras.getString(IMAGE_IN_URI) ?: throw IOException("No image given"))
            val image = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                ?.copy(Bitmap.Config.ARGB_8888, true) ?: throw IOException("Cannot read the image $uri")
            val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
                color = Color.parseColor(extras.getString(TEXT_COLOR) ?: "#FFFFFF")
                textSize = extras.getFloat(TEXT_FONT_SIZE, 20f) * resources.displayMetrics.scaledDensity
            }
            val text = extras.getString(TEXT_TO_WRITE) ?: ""
            val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, image.width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER).build()
            val canvas = Canvas(image)
            canvas.translate(0f, (image.height - layout.height) / 2f)
            layout.draw(canvas)
            val out = File(cacheDir, "text_on_image.png")
            out.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
            setResult(TEXT_ON_IMAGE_RESULT_OK_CODE, Intent().putExtra(IMAGE_OUT_URI, Uri.fromFile(out).toString()))
        } catch (e: Exception) {
            setResult(TEXT_ON_IMAGE_RESULT_FAILED_CODE, Intent().putExtra(IMAGE_OUT_ERROR, e.toString()))
        }
        finish()
    }
}
