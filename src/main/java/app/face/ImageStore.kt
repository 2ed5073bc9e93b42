/*
 * Holds the bitmap layers, face points and flags shared across the pipeline, and turns inference
 * output into usable layers. processBitmap runs hair inference on a 256x256 copy, rebuilds alpha
 * from a colour byte, optionally applies a 5x5 OpenCV operation and scales back. applyBlur fits a
 * bitmap to originalBitmap and stores a filtered copy in blurredBitmap. reset clears the layers
 * and points but leaves the flags.
 */
package app.face

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import org.opencv.android.Utils
import org.opencv.core.Mat
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

/**
 * Central data store: holds the bitmap layers, face points and flags shared across the pipeline.
 */
object ImageStore {

    var originalBitmap: Bitmap? = null
    var maskBitmap: Bitmap? = null
    var blurredBitmap: Bitmap? = null
    var processedBitmap: Bitmap? = null
    var thumbnailBitmap: Bitmap? = null

    val oddIndices: List<Int> = listOf(1, 3, 5, 7, 9)
    val landmarkIndices: List<Int> = listOf(7, 11, 18, 25, 29)
    var facePoints: MutableList<PointF> = ArrayList()
    var enabled = true
    var autoMode = true

    var ready = false
    var mode: EditMode = EditMode.normal

    /**
     * Builds a mask from [bmp], optionally filters it with a 5x5 kernel,
     * and scales it back to the size of [bmp].
     */
    fun processBitmap(context: Context, bmp: Bitmap, thickenEdges: Boolean): Bitmap {
        // cleaned has the inference result's size, which is why the last step scales to bmp's
        // size; matToBitmap can write back into cleaned because mat was made from it.
        val cleaned = convertMaskColors(context, bmp)
        if (thickenEdges) {
            val kernel = Size(5.0, 5.0)
            val elem = Imgproc.getStructuringElement(Imgproc.MORPH_ELLIPSE, kernel)
            val mat = Mat()
            Utils.bitmapToMat(cleaned, mat)
            Imgproc.dilate(mat, mat, elem)
            Utils.matToBitmap(mat, cleaned)
        }
        return Bitmap.createScaledBitmap(cleaned, bmp.width, bmp.height, true)
    }

    private fun convertMaskColors(context: Context, src: Bitmap): Bitmap {
        // The 256 passed to inferHair matches this scaled size.
        val scaled = Bitmap.createScaledBitmap(src, 256, 256, true)
        val result = HairInference.inferHair(context, scaled, 256)
        val w = result.width
        val h = result.height
        val out = Bitmap.createBitmap(result.width, result.height, Bitmap.Config.ARGB_8888)
        val oldPx = IntArray(w)
        val newPx = IntArray(w)
        for (row in 0 until h) {
            result.getPixels(oldPx, 0, w, 0, row, w, 1)
            for (col in 0 until w) {
                // Move the lowest byte into the alpha channel
                val alpha = oldPx[col] shl 8 and -0x1000000
                newPx[col] = (oldPx[col] and 0xFFFFFF) or alpha
            }
            out.setPixels(newPx, 0, w, 0, row, w, 1)
        }
        return out
    }

    fun normalizeUrl(imgUrl: String): String = imgUrl

    /**
     * Resizes [bmp] to the size of [originalBitmap], filters it with OpenCV
     * and stores the result in [blurredBitmap].
     */
    fun applyBlur(bmp: Bitmap?) {
        // A null input is ignored, but originalBitmap must be set or !! throws.
        if (bmp == null) return
        val orig = originalBitmap!!
        val resized = bmp.resize(orig.width, orig.height)
        // A 50x50 element, far larger than processBitmap's 5x5; the output overwrites resized,
        // which is then stored.
        val kernel = Size(50.0, 50.0)
        val elem = Imgproc.getStructuringElement(Imgproc.MORPH_ELLIPSE, kernel)
        val mat = Mat()
        Utils.bitmapToMat(resized, mat)
        Imgproc.morphologyEx(mat, mat, Imgproc.MORPH_OPEN, elem)
        Utils.matToBitmap(mat, resized)
        blurredBitmap = resized
    }

    fun reset() {
        // enabled, autoMode, ready and mode are left unchanged.
        originalBitmap = null
        maskBitmap = null
        blurredBitmap = null
        processedBitmap = null
        thumbnailBitmap = null
        facePoints.clear()
    }

    fun updateFacePoints(update: List<PointF>) {
        val copy = ArrayList<PointF>()
        update.forEach { pt -> copy.add(PointF(pt.x, pt.y)) }
        // clear() empties the old list before it is replaced, so anyone still holding that list
        // sees it empty; the new list is a deep copy.
        facePoints.clear()
        facePoints = copy
    }
}
