/*
 * Measures what fraction of face-based rectangles a mask bitmap covers. The constructor rotates
 * the mask once into a byte array by FaceTracker's third head angle, and each query rotates
 * landmark points about the same center, builds a rectangle, and counts pixels whose first byte is
 * nonzero.
 */
package app.face

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.util.Log
import com.google.mlkit.vision.face.Face

class HairRatioCalculator(mask: Bitmap, private val face: Face) {
    /**
     * Converted from degrees to radians because rotate takes radians and converts them back.
     */
    private val angle: Double = FaceTracker.getHeadAngles(face)[2] * Math.PI / 180
    private val center = PointF(mask.width * 0.5f, mask.height * 0.5f)
    private val width = mask.width
    private val height = mask.height
    /**
     * keepSize holds the rotated mask at width x height, so the index (width * y + x) * 4 stays
     * aligned, assuming 4 bytes per pixel.
     */
    private val maskPixels = mask.rotate(angle, true).toByteArray()

    private fun countMaskPixels(rect: Rect): Float {
        var maskCount = 0

        // Both bounds are inclusive, so Rect(0, 0, 9, 9) checks 100 pixels and the ratio divides
        // by 10 * 10.
        for (y in rect.top..rect.bottom) {
            if (y >= this.height) { break }
            for (x in rect.left..rect.right) {
                if (x >= this.width) { break }
                val pos = (this.width * y + x) * 4
                if (pos < 0 || pos >= maskPixels.size) { break }
                if (maskPixels[pos] != 0.toByte()) {
                    maskCount += 1
                }
            }
        }

        val w = rect.right - rect.left + 1
        val h = rect.bottom - rect.top + 1
        return 1.0f * maskCount / (w * h)
    }

    fun getHairRatio(isRight: Boolean): Float {
        val eyePoints = FaceTracker.getEyePoints(face, isRight)?.rotatePoints(center, angle)
        val rect = eyePoints?.toBoundingRect() ?: return 0f
        return countMaskPixels(rect)
    }

    fun getShoulderHairRatio(isRight: Boolean): Float {
        val noseCenter = FaceTracker.getNoseCenter(face)
        val eyesCenter = FaceTracker.getEyesCenter(face)
        if (noseCenter == null || eyesCenter == null) return 0f

        val rotatedPoints = listOf(noseCenter, eyesCenter).rotatePoints(center, angle)
        val noseCenterRotated = rotatedPoints[0]
        val eyesCenterRotated = rotatedPoints[1]
        // Twice the vertical eye-to-nose gap: eyes at y 100 and nose at y 130 give 60, so the rect
        // spans y 130 to 190.
        val eyeHeight = 2 * (noseCenterRotated.y - eyesCenterRotated.y)

        val shoulderCenter = PointF(eyesCenterRotated.x, noseCenterRotated.y)

        // 長方形のサイズ(肩上)
        val rect = if (isRight) Rect(
            0,
            shoulderCenter.y.toInt(),
            shoulderCenter.x.toInt(),
            shoulderCenter.y.toInt() + eyeHeight.toInt()
        ) else Rect(
            shoulderCenter.x.toInt(),
            shoulderCenter.y.toInt(),
            this.width,
            shoulderCenter.y.toInt() + eyeHeight.toInt()
        )
        Log.d("hairRatioOnShoulder", rect.toString())

        return countMaskPixels(rect)
    }
}
