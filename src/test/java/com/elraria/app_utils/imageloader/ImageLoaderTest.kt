/*
 * Robolectric test, run in native graphics mode so bitmaps hold real pixels, of two image-loading
 * paths. It checks that ImageLoader's override size and GlideLoaderStrategy's corner radius both
 * show up in the bitmap placed on an ImageView. A red PNG is written to the cache directory for
 * loading, and shown() waits for the result.
 */
package com.elraria.app_utils.imageloader

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageLoaderTest {

    private val app = RuntimeEnvironment.getApplication()

    /** A red 100 px square. */
    private val picture = Uri.fromFile(File(app.cacheDir, "red.png").apply {
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    })

    /**
     * Loading may finish off the main thread, so this idles the main looper and sleeps in turns
     * until the view holds a BitmapDrawable or 5 s pass. On timeout the cast below throws.
     */
    private fun shown(view: ImageView): Bitmap {
        val end = System.currentTimeMillis() + 5000
        while (view.drawable !is BitmapDrawable && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return (view.drawable as BitmapDrawable).bitmap
    }

    @Test
    fun overrideSizeAndRoundedCornersReachTheImage() {
        val sized = ImageView(app)
        ImageLoader.instance.load(picture).override(20, 20).into(sized)
        // The 100 px source comes back 20 px wide.
        assertEquals(20, shown(sized).width)

        val round = ImageView(app)
        GlideLoaderStrategy().displayImage(GlideImageConfig.Builder().uri(picture).override(100, 100).imageRadius(30).into(round).build())
        val corner = shown(round)
        // With a 30 px radius the top-left corner pixel is fully transparent, while a pixel on the
        // left edge halfway down stays red.
        assertEquals(0, Color.alpha(corner.getPixel(0, 0)))
        assertEquals(Color.RED, corner.getPixel(10, 50))
    }
}
