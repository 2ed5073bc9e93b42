/*
 * Produces an edited face image from a portrait bitmap, using the landmarks of the first face that
 * FaceTracker reports. Construction reads the head roll and builds an outline of landmark points.
 * It also builds a face-shaped mask with clamped bounds and a small corner patch. Geometry is
 * worked in a frame rotated by the roll so the face is upright, and every drawn layer is rotated
 * back by the negated angle. render is the entry point: it can inpaint the mask's edge band,
 * overlay a region filled from a cropped skin patch, add mirrored eye patches, smooth the result
 * and crop it to the outline.
 */
package app.face

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.util.Size
import java.nio.ByteBuffer
import kotlin.math.max
import kotlin.math.min
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.imgproc.Imgproc

/**
 * Everything except workBitmap and lastResult is fixed at construction, so one instance serves
 * repeated render calls on the same face.
 */
class FaceCropper(private val face: Bitmap) {
    /**
     * Head roll in radians, used around the image centre to turn landmarks and bitmaps into the
     * upright frame and back.
     */
    private val rotation: Double;
    /**
     * Landmark outline that render crops to; buildMask and renderRegion rotate it by rotation
     * before use.
     */
    private val points: List<PointF>;
    /**
     * Mask from buildMask; inpaint reads its alpha to find which pixels to replace.
     */
    private val faceMask: Bitmap
    private val cheekPatch: Bitmap
    /**
     * Holds the latest stage of extractRegion (raw patch, then filtered, then adjusted),
     * overwritten on each call.
     */
    private var workBitmap: Bitmap? = null
    private var browMask: Bitmap? = null
    private var altMask: Bitmap? = null
    /**
     * Set to the cropped output only after an All render, otherwise cleared to null.
     */
    private var lastResult: Bitmap? = null
    private val bounds: android.graphics.Rect
    /**
     * Initialised before the init block because property initialisers run in textual order;
     * indexing [0] throws when no face was detected.
     */
    private val landmarkModel = FaceTracker.detectedFaces[0]

    /**
     * Scales the fill bitmap to the width of the first eye, optionally matches its colors
     * to fillAlt, places it over that eye and a mirrored copy over the other eye, then
     * overlays the rotated-back result onto the target.
     */
    private fun composite(target: Bitmap, fill: Bitmap, fillAlt: Bitmap?): Bitmap {
        val angle = rotation
        val center = PointF(target.width / 2f, target.height / 2f)
        val canvasBitmap = Bitmap.createBitmap(target.width, target.height, Bitmap.Config.ARGB_8888)

        val rightEyePoints = FaceTracker.getEyePoints(landmarkModel, true)!!
        val rightEyeRect = rightEyePoints.rotatePoints(center, angle).getBoundingRectF()
        // Uniform scale that makes the patch as wide as the eye box, e.g. an eye 40 px wide and a
        // fill 10 px wide give 4.
        val rightEyeScale = rightEyeRect.width() / fill.width

        var eyePatchLeft = fill.scale(rightEyeScale)

        if (fillAlt != null) {
            eyePatchLeft = ColorTransfer.helper.transferColor(eyePatchLeft, fillAlt)
        }

        var base =
            canvasBitmap.overlayCentered(
                eyePatchLeft,
                Point(rightEyeRect.centerX().toInt(), rightEyeRect.centerY().toInt())
            )

        val leftEyePoints = FaceTracker.getEyePoints(landmarkModel, false)!!
        val leftEyeRect = leftEyePoints.rotatePoints(center, angle).getBoundingRectF()
        // The second eye gets a horizontal mirror of the already colour-matched patch, so both
        // patches share one colour transfer.
        val eyePatchRight = eyePatchLeft.flipHorizontal()

        base = base.overlayCentered(
            eyePatchRight,
            Point(leftEyeRect.centerX().toInt(), leftEyeRect.centerY().toInt())
        )

        // Drawing happens on a blank canvas the size of the target, so only the two patches are
        // rotated and overlaid, not the target itself.
        base = base.rotate(-angle, true)

        val rect = android.graphics.Rect(0, 0, target.width, target.height)

        return target.overlayInRect(base, rect)
    }

    /**
     * This function applies a bilateral filter to the color channels and keeps the original alpha channel
     */
    private fun denoise(bitmap: Bitmap, k: Int): Bitmap {
        val source = Mat()
        Utils.bitmapToMat(bitmap, source, false)

        // Kept so the result can be merged back into a four-channel Mat of the same size.
        val original = source.clone()
        val channels = ArrayList<Mat>()

        // Split before the conversion below, so channels[3] still holds the source alpha.
        Core.split(source, channels)

        Imgproc.cvtColor(source, source, Imgproc.COLOR_RGBA2RGB)
        val destination = source.clone()

        // k is the pixel neighbourhood diameter; with k at zero or below OpenCV derives it from
        // the space sigma, which render avoids only for smoothing exactly zero.
        Imgproc.bilateralFilter(source, destination, k, 75.0, 75.0, Core.BORDER_DEFAULT)

        val filtered = ArrayList<Mat>()
        Core.split(destination, filtered)

        // Appending the saved alpha after the filtered colour channels restores the original
        // transparency, so masked-out areas stay transparent.
        filtered.add(channels[3])
        Core.merge(filtered, original)

        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(original, result)
        (channels + filtered + listOf(source, original, destination)).forEach { it.release() }
        return result
    }

    /*
    * This function generates a mask of the face shape and returns it with its clamped bounds
    **/
    private fun buildMask(size: Size): Pair<Bitmap, android.graphics.Rect> {
        // Landmarks are rotated about the bitmap centre, the same pivot that rotate() callers here
        // assume.
        val center = PointF(size.width * 0.5f, size.height * 0.5f)
        val rotated = points.rotatePoints(center, rotation)
        val contour = buildContourPoints(size)
        val mask = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
        val filled = mask.fillShape(rotated, Color.RED)
        // The contour polygon from buildContourPoints is cleared out of the red face fill, leaving
        // the band between outline and inner features.
        val cut = filled.cutOutShape(contour)
        val bounds = rotated.toBoundingRect()
        // The top edge comes from the contour, not the outline, so the rect starts at the eye line
        // rather than the outline top.
        bounds.top = contour.toBoundingRect().top

        // Clamping keeps the rect inside the mask, e.g. left -5 becomes 0 and right 530 on a
        // 512-wide mask becomes 512.
        if (bounds.left < 0) {
            bounds.left = 0
        }

        if (bounds.top < 0) {
            bounds.top = 0
        }

        if (bounds.right > cut.width) {
            bounds.right = cut.width
        }

        if (bounds.bottom > cut.height) {
            bounds.bottom = cut.height
        }

        return Pair(
            cut,
            bounds
        )
    }

    // This function places the fill inside the face shape, cuts holes depending on the mode
    // and applies a vertical gradient

    private fun renderRegion(size: Size, fill: Bitmap, mode: HairMaskType): Bitmap {
        val center = PointF(size.width * .5f, size.height * .5f)
        var leftBrowHole: List<PointF>? = null
        var rightBrowHole: List<PointF>? = null
        var yStart = 0f
        var yEnd = 1f

        // Upper modes shade a band above the eyes; other modes shade a band from the eyebrows down
        // and cut brow holes.
        if (mode == HairMaskType.Upper || mode == HairMaskType.Upper2) {
            val eyes = FaceTracker.getEyePoints(this.landmarkModel, true)!!
            val leftFit = fitContour(eyes, center, 1f, 1f)
            val leftRect = leftFit.second

            val eyes2 = FaceTracker.getEyePoints(this.landmarkModel, false)!!
            val rightFit = fitContour(eyes2, center, 1f, 1f)
            val rightRect = rightFit.second

            // Example: eye bottoms 200 and 204 with heights 20 and 24 give yEnd 200 and yStart 200
            // - 24 * 1.2 = 171.2 for Upper, or 152 for Upper2.
            yEnd = min(leftRect.bottom, rightRect.bottom)
            yStart =
                yEnd -
                        (max(leftRect.bottom - leftRect.top, rightRect.bottom - rightRect.top) *
                                (if (mode == HairMaskType.Upper) 1.2f else 2f))
        } else {
            val brow = FaceTracker.getEyebrowPoints(this.landmarkModel, true)!!
            // Brows are enlarged 1.4 by 2 so the holes cut later cover more than the brow
            // landmarks.
            val leftFit = fitContour(brow, center, 1.4f, 2f)
            leftBrowHole = leftFit.first
            val leftRect = leftFit.second

            val brow2 = FaceTracker.getEyebrowPoints(this.landmarkModel, false)!!
            val rightFit = fitContour(brow2, center, 1.4f, 2f)
            rightBrowHole = rightFit.first
            val rightRect = rightFit.second

            // Band starts at the higher brow top and spans twice the taller brow box.
            yStart  = min(leftRect.top, rightRect.top)
            yEnd = yStart + (max(leftRect.bottom - leftRect.top, rightRect.bottom - rightRect.top) * 2)
        }

        val base = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
        val rotated = points.rotatePoints(center, rotation)
        // The fill is stretched over the outline's bounding box on a blank canvas, then trimmed to
        // the outline itself.
        val placed = base.overlayInRect(fill, rotated.toBoundingRect())

        var masked = placed.cropToShape(rotated)

        // The brow contours are only assigned in the non-Upper branch, so this guard is what keeps
        // the two !! reads from throwing.
        if (mode !== HairMaskType.Upper && mode !== HairMaskType.Upper2) {
            masked = masked.cutOutShape(leftBrowHole!!)
            masked = masked.cutOutShape(rightBrowHole!!)

            if (mode == HairMaskType.AllWithEyebrowHole) {
                val e1 = FaceTracker.getEyePoints(this.landmarkModel, true)!!
                val fit1 = fitContour(e1, center, 1f, 1f)
                val p1 = fit1.first
                val eye1 = masked.cutOutShape(p1)

                val e2 = FaceTracker.getEyePoints(this.landmarkModel, false)!!
                val fit2 = fitContour(e2, center, 1f, 1f)
                val p2 = fit2.first
                masked = eye1.cutOutShape(p2)
            }
        }

        val bounds = rotated.getBoundingRectF()
        // The gradient rect has zero width, so only its vertical span matters; it ends two thirds
        // into the band, e.g. yStart 100 and yEnd 160 end it at 140.
        val overlayed = masked.applyGradient(
            RectF(bounds.left, yStart, bounds.left, yEnd - (yEnd - yStart) / 3),
            Color.WHITE,
            0
        )
        return overlayed.rotate(-rotation, true)
    }

    /**
     * Rotates and scales the contour, returning it together with its bounds
     */
    private fun fitContour(
        contour: List<PointF>,
        center: PointF,
        width: Float,
        height: Float
    ): Pair<List<PointF>, RectF> {
        val rotated = contour.rotatePoints(center, rotation)
        // The zoom is applied after rotation, so width and height scale the contour in the upright
        // frame.
        val zoomed = rotated.zoomAllPoints(0.0, width, height)
        return Pair(zoomed, zoomed.getBoundingRectF())
    }

    // Builds the polygon cut out of the face mask from six contour points and points
    // taken from the scaled mouth, eyebrow and eye bounds
    private fun buildContourPoints(size: Size): List<PointF> {
        val center = PointF(size.width * .5f, size.height * .5f)
        val rp = points.rotatePoints(center, rotation)
        val contour = mutableListOf<PointF>()
        // Requires the outline to hold at least 21 points; indices 15 to 20 start the polygon,
        // then points follow in drawing order.
        for (i in 15..20) contour.add(rp[i])

        val mouth = FaceTracker.getMouthPoints(this.landmarkModel)!!
        val mouthBounds = mouth.rotatePoints(center, rotation).getScaledBounds(1.5f, 1.0f)
        contour.add(PointF(mouthBounds.left, (mouthBounds.top + mouthBounds.bottom) * .5f))

        val leftBrow = FaceTracker.getEyebrowPoints(this.landmarkModel, true)!!
        val leftBrowBounds = leftBrow.rotatePoints(center, rotation).getScaledBounds(2.0f, 1.0f)
        contour.add(PointF(leftBrowBounds.left, (leftBrowBounds.top + leftBrowBounds.bottom) * .5f))

        val leftEye = FaceTracker.getEyePoints(this.landmarkModel, true)!!
        val leftEyeBounds = leftEye.rotatePoints(center, rotation).getScaledBounds(1.1f, 2.5f)
        val rightEye = FaceTracker.getEyePoints(this.landmarkModel, false)!!
        val rightEyeBounds = rightEye.rotatePoints(center, rotation).getScaledBounds(1.1f, 2.5f)
        // Both eyes use the higher of their scaled tops, so the four eye corners sit on one
        // horizontal line.
        val eyeTop = min(leftEyeBounds.top, rightEyeBounds.top)

        contour.add(PointF(leftEyeBounds.left, eyeTop))
        contour.add(PointF(leftEyeBounds.right, eyeTop))
        contour.add(PointF(rightEyeBounds.left, eyeTop))
        contour.add(PointF(rightEyeBounds.right, eyeTop))

        val rightBrow = FaceTracker.getEyebrowPoints(this.landmarkModel, false)!!
        val rightBrowBounds = rightBrow.rotatePoints(center, rotation).getScaledBounds(2.0f, 1.0f)
        contour.add(PointF(rightBrowBounds.right, (rightBrowBounds.top + rightBrowBounds.bottom) * .5f))

        contour.add(PointF(mouthBounds.right, (mouthBounds.top + mouthBounds.bottom) * .5f))
        return contour
    }

    // Crops a small patch from the rotated image, beside the nose points for Cheek,
    // otherwise just below the first eyebrow
    private fun extractPatch(bitmap: Bitmap, region: FacePart): Bitmap {
        if (region == FacePart.Cheek) {
            val center = PointF(bitmap.width * .5f, bitmap.height * .5f)
            val noseBridge = FaceTracker.getNoseBridgePoints(this.landmarkModel)!!
            val pts = noseBridge.rotatePoints(center, rotation)
            // Patch side equals the x gap between nose points 1 and 2, and needs at least three
            // nose points.
            val s = (pts[2].x - pts[1].x).toInt()
            val l = (pts[2].x + s).toInt()
            // Example: x 100 and 110 with y 150 give s 10 and a square from (120,145) to
            // (130,155), one side to the right of point 2.
            val t = (pts[2].y - s * .5f).toInt()

            return bitmap.rotate(rotation, true).crop(
                android.graphics.Rect(l, t, l + s, t + s)
            )
        }
        val center = PointF(bitmap.width * .5f, bitmap.height * .5f)
        val brow = FaceTracker.getEyebrowPoints(this.landmarkModel, true)!!
        val b = brow.rotatePoints(center, rotation).toBoundingRect()
        val scale = 10
        // Centre of the first brow plus 5 px, then 10 px below it, giving a 10 by 10 square; brow
        // left 50, right 90 and bottom 120 give (75,130).
        val l = ((b.left + b.right + scale) * .5).toInt()
        val t = b.bottom + scale
        return bitmap.rotate(rotation, true).crop(
            android.graphics.Rect(l, t, l + scale, t + scale)
        )
    }

    private fun rotatedLandmarks(angle: Double): List<PointF> {
        val facePoints = FaceTracker.getFacePoints(this.landmarkModel)!!
        // Only the listed indices are taken from the face points, rotated by angle and scaled 1.0
        // by 1.5.
        return facePoints.zoomPoints(listOf(0, 1, 2, 3, 4, 5, 30, 31, 32, 33, 34, 35), angle, 1.0f, 1.5f)
    }

    /*
    * Row by row, fills the first run of masked pixels near the left and the right edge of the rect
    * with the color of the unmasked pixel that ends the run
     */
    private fun inpaint(bitmap: Bitmap, patch: Bitmap, rect: android.graphics.Rect): Bitmap {
        // Mask and image are read with the width of bitmap and four bytes per pixel with alpha at
        // offset 3, so both must share its size.
        val rotated = bitmap.rotate(rotation, true)
        val src = patch.toByteArray()
        val dst = rotated.toByteArray()
        val w = bitmap.width
        val h = bitmap.height
        val l = rect.left
        // The last column inside the rect: right is exclusive.
        val r = rect.right - 1
        val b = rect.bottom
        // Each side scans a strip of 18% of the rect width, e.g. 36 px for a 200 px wide rect.
        val range = ((rect.right - l) * 0.18).toInt()

        for (y in rect.top + 2..<b) {
            for (x in l..<l + range) {
                // Pixels with zero mask alpha are outside the band and are left as they are.
                if (src[(y * w + x) * 4 + 3] == 0.toByte()) continue
                var fill = arrayOf<Byte>(0, 0, 0, 0)
                var n = 1

                // Counts the run of masked pixels from x; fill becomes the image colour at the
                // first unmasked pixel after the run.
                for (i in x + 1..<l + range) {
                    if (src[(y * w + i) * 4 + 3] == 0.toByte()) {
                        fill = readPixel(dst, w, i, y)
                        break
                    }
                    n++
                }

                // Only a run that ends inside the strip is painted, then the row's left scan
                // stops; a run reaching the strip edge is left unpainted and scanning resumes at
                // the next x.
                if (x + n < l + range) {
                    for (i in x..<x + n) writePixel(dst, w, i, y, fill)
                    break
                }
            }

            // Mirrors the left scan, walking inward from column r, so the fill colour comes from
            // the first unmasked pixel left of the run.
            for (off in 0..<range) {
                val x = r - off
                if (src[(y * w + x) * 4 + 3] == 0.toByte()) continue
                var fill = arrayOf<Byte>(0, 0, 0, 0)
                var n = 1

                for (j in off..<range) {
                    if (src[(y * w + (r - j)) * 4 + 3] == 0.toByte()) {
                        fill = readPixel(dst, w, r - j, y)
                        break
                    }
                    n++
                }

                if (off + n < range) {
                    // Paints the run from its innermost pixel out to r - off, matching the n
                    // pixels counted above.
                    for (i in (r - off - n + 1)..(r - off)) writePixel(dst, w, i, y, fill)
                    break
                }
            }
        }

        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)

        // copyPixelsFromBuffer takes the bytes in the same per-pixel order that the alpha checks
        // at offset 3 rely on.
        out.copyPixelsFromBuffer(ByteBuffer.wrap(dst))
        return out.rotate(-rotation, true)
    }

    private fun readPixel(buf: ByteArray, w: Int, x: Int, y: Int): Array<Byte> {
        // No bounds check; callers must pass x and y inside a w-wide buffer.
        val i = (y * w + x) * 4
        return arrayOf(buf[i], buf[i + 1], buf[i + 2], buf[i + 3])
    }

    private fun writePixel(buf: ByteArray, w: Int, x: Int, y: Int, c: Array<Byte>) {
        for (k in 0..3) buf[(y * w + x) * 4 + k] = c[k]
    }

    /**
     * This is the main render function
     *
     * It optionally fills holes, overlays the rendered region for the mode, adds the eye patches
     * for All, applies smoothing and crops the result to the face contour
     */
    fun render(smoothing: Float, mode: HairMaskType
               , region: FacePart, fillHoles: Boolean): Pair<Bitmap, RectF> {
        // Inpainting uses the mask and clamped bounds computed once at construction.
        val img = if (fillHoles) inpaint(face, faceMask, bounds) else face
        var res =
            if (mode == HairMaskType.None) img
            else
                img.overlayInRect(
                    renderRegion(Size(face.width, face.height), extractRegion(region), mode),
                    android.graphics.Rect(0, 0, face.width, face.height)
                )

        // cheekPatch is the colour reference whenever altMask is null. browMask, the patch below
        // the first brow, is cut on the first All render and placed over both eyes.
        if (mode == HairMaskType.All) res = composite(res, browMask ?: extractPatch(face, FacePart.Eye).also { browMask = it }, altMask ?: cheekPatch)

        // A smoothing value of zero skips the bilateral filter
        val skip = smoothing == 0f
        // Example: smoothing 0.5 gives a filter diameter of 6.
        val out = if (skip) res else denoise(res, (12 * smoothing).toInt())
        val cropped = out.cropToShape(points)

        // The output is also handed to ImageStore as the current mask bitmap.
        lastResult = if (mode == HairMaskType.All) cropped else null
        ImageStore.maskBitmap = cropped
        return Pair(
            cropped,
            points.getBoundingRectF()
        )
    }

    // Crops the patch for the region, filters it and adjusts its saturation and value
    fun extractRegion(region: FacePart): Bitmap {
        val patch = extractPatch(face, region)
        workBitmap = patch
        // Patches always get a fixed diameter 12 filter, independent of render's smoothing.
        val denoised = denoise(patch, 12)
        workBitmap = denoised
        val bright = HsvAdjuster.helper.adjustSaturationValue(denoised, 0.8f, 1.0f)
        workBitmap = bright
        return bright
    }

    init {
        // Head angle index 2 is converted from degrees to radians, e.g. 30 gives about 0.5236.
        rotation = (FaceTracker.getHeadAngles(landmarkModel)[2].toDouble() * Math.PI) / 180
        // rotation must be set first, because buildMask and the rotated landmark points below read
        // it.
        points = rotatedLandmarks(-rotation)

        val (mask, rect) = buildMask(Size(face.width, face.height))
        faceMask = mask
        bounds = rect

        val mappedPoints = points.rotatePoints(PointF(face.width * .5f, face.height * .5f), rotation)
        val cheekRect = mappedPoints.toBoundingRect()
        // The corner patch is a fixed 10 by 10 crop at the top-left of the upright face image.
        val rotatedFace = face.rotate(rotation, true)

        cheekPatch = rotatedFace.crop(
            android.graphics.Rect(0, 0, 10, 10)
        )
    }
}
