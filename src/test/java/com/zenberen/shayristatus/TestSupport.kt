package com.zenberen.shayristatus

import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.time.Duration

/** Runs the main looper until [done] holds, for at most five seconds: feeds answer from another thread. */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!done()) {
        // check throws IllegalStateException, which fails the test after five seconds.
        check(System.currentTimeMillis() < end) { "Timed out" }
        // The sleep lets the fetch thread post its answer. idleFor moves the paused looper clock
        // on by 20 ms and runs what falls due.
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
}

/** DetailsActivity as a tapped home row starts it, listing the feed at [url]. */
fun details(url: String): DetailsActivity = Robolectric.buildActivity(DetailsActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), DetailsActivity::class.java).putExtra("Statyp", url)).setup().get()

/** Robolectric answers MediaStore's getBitmap with a blank placeholder; a phone decodes the content. */
@Implements(MediaStore.Images.Media::class)
class DecodingMediaStoreImages {
    companion object {
        /**
         * Robolectric shadows a static method only through a static one. The result is null when
         * no stream comes back or the content doesn't decode.
         */
        @JvmStatic
        @Implementation
        fun getBitmap(resolver: ContentResolver, uri: Uri): Bitmap? =
                resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
    }
}
