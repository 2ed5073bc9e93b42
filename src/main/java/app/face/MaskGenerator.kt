/*
 * Runs segmentation on a bitmap and turns the returned per-pixel float mask into a bitmap whose
 * alpha follows confidence. segment starts the asynchronous task. On success the mask goes through
 * makeBitmapMask to listener; on failure listener receives null.
 */
package app.face

import android.graphics.Bitmap
import android.util.Log
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.segmentation.Segmentation
import app.segmentation.SegmentationMask
import app.segmentation.Segmenter
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions
import java.nio.ByteBuffer

/**
 * Wraps on-device segmentation and converts the raw float mask into a [Bitmap].
 * Results arrive via [BitmapCallback].
 */
class MaskGenerator {

    var listener: BitmapCallback? = null
    /**
     * Each MaskGenerator creates its own client with a fixed option code.
     */
    private val segmenter: Segmenter = Segmentation.getClient(
        SelfieSegmenterOptions.Builder().b(2).build()
    )

    private fun onMaskFailure(e: Exception) {
        listener?.onBitmap(null)
    }

    private fun makeBitmapMask(segMask: SegmentationMask): Bitmap {
        val buf = segMask.buffer
        val w = segMask.width
        val h = segMask.height
        Log.d("makeBitmapMask",
            String.format("segMask.width %d, segMask.height %d", w, h))
        // Four bytes per pixel in R, G, B, A order, the byte layout copyPixelsFromBuffer uses for
        // ARGB_8888.
        val raw = ByteArray(4 * w * h)
        for (i in 0 until w * h) {
            val stride = i * 4
            // -1 as a byte is 0xFF, so red and green are 255.
            raw[stride + 0] = -1   // R
            raw[stride + 1] = -1   // G
            raw[stride + 2] = 0    // B
            // Reads one float per pixel, advancing the buffer, so it must start at position 0 with
            // w*h floats. At or below 0.7 the pixel is fully transparent; above, 0.8 gives alpha
            // 204 and 1.0 gives 255.
            val alpha = buf.float
            if (alpha > 0.7f) {
                raw[stride + 3] = (alpha * 255f).toInt().toByte()
            } else {
                raw[stride + 3] = 0
            }
        }
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bmp.copyPixelsFromBuffer(ByteBuffer.wrap(raw))
        return bmp
    }

    /**
     * Segments [src]; the resulting mask bitmap is passed to [listener].
     */
    fun segment(src: Bitmap) {
        val image = InputImage.fromBitmap(src, 0)
        val task = segmenter.segment(image)
        task.addOnSuccessListener { segMask -> listener?.onBitmap(makeBitmapMask(segMask)) }
            .addOnFailureListener { onMaskFailure(it) }
    }
}
