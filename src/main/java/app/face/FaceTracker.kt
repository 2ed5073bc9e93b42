/*
 * Runs face detection on a bitmap and turns the first detected face's contours and landmarks into
 * point lists for drawing and editing. detectFaces records the bitmap size and starts an
 * asynchronous task. On success, FaceDetectCallback stores the faces, empties lastFacePoints and
 * notifies callback; on failure or when no face is found, callback receives null. The point
 * getters read detectedFaces and imageSize, so they are only meaningful after a non-null callback.
 * updateFacePoints sets an outline that getFacePoints returns in place of the detected one.
 */
package app.face

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions

/**
 * Singleton that runs ML Kit face detection and exposes facial landmark points.
 * Call [detectFaces] with a bitmap; results arrive asynchronously via [FaceListCallback].
 */
object FaceTracker {

    /**
     * Built once in init from fixed option codes and reused for every detectFaces call.
     */
    private val detector: FaceDetector

    init {
        val options = FaceDetectorOptions.Builder()
            .e(2)
            .c(2)
            .d(2)
            .b(2)
            .build()
        detector = FaceDetection.getClient(options)
    }

    /**
     * Set by each detectFaces call before detection starts; getRotatedFacePoints pivots about its
     * centre, so it must describe the bitmap the faces came from.
     */
    lateinit var imageSize: Size
    /**
     * Reading this before the first successful detection throws
     * UninitializedPropertyAccessException; a failed task leaves the previous value in place.
     */
    lateinit var detectedFaces: List<Face>
    /**
     * When non-empty, getFacePoints returns a copy of this instead of contour 1, so an edited
     * outline can replace the detected one.
     */
    var lastFacePoints: List<PointF> = ArrayList()
    var callback: FaceListCallback? = null

    /**
     * Starts face detection on [src].
     */
    fun detectFaces(src: Bitmap) {
        imageSize = Size(src.width, src.height)
        val image = InputImage.fromBitmap(src, 0)
        val task = detector.process(image)
        task.addOnSuccessListener { faces -> FaceDetectCallback.invoke(faces) }
            .addOnFailureListener { onDetectFailure(it) }
    }

    private fun onDetectFailure(e: Exception) {
        // A failed task is reported exactly like an image with no face.
        callback?.onFaceList(null)
    }

    private object FaceDetectCallback : (List<Face>) -> Unit {
        override fun invoke(faces: List<Face>) {
            detectedFaces = faces
            // The face list is stored before the callback runs so a listener can call the getters
            // at once; an empty list is stored too, so after a null callback the getters that read
            // detectedFaces[0] must not be called.
            if (faces.isEmpty() || faces[0] == null) {
                callback?.onFaceList(null)
            } else {
                // Emptying the override makes getFacePoints fall back to the new face's contour 1
                // until updateFacePoints sets one again.
                lastFacePoints = ArrayList()
                val points = ArrayList<PointF>()
                getFacePoints(faces[0])!!.forEach { pt ->
                    points.add(PointF(pt.x, pt.y))
                }
                callback?.onFaceList(faces)
            }
        }
    }

    /** Returns concatenated contour points representing the whole face. */
    fun getAllContourPoints(): List<PointF> {
        // Concatenates in a fixed order (outline, eyebrows left then right, eyes left then right,
        // mouth, nose, nose bridge), so index positions in the result depend on each contour's
        // point count; any missing contour throws through !!.
        val face = detectedFaces[0]
        var all = getFacePoints(face)!!
        all = all + getEyebrowPoints(face, true)!!
        all = all + getEyebrowPoints(face, false)!!
        all = all + getEyePoints(face, true)!!
        all = all + getEyePoints(face, false)!!
        all = all + getMouthPoints(face)!!
        all = all + getNosePoints(face)!!
        all = all + getNoseBridgePoints(face)!!
        return all
    }

    fun getNoseCenter(face: Face): PointF? {
        val contour = face.getContour(1)
        if (contour != null) {
            val pts = contour.points
            // Midpoint of points 17 and 18 of contour 1, e.g. (100,200) and (110,204) give
            // (105,202); the contour needs at least 19 points.
            val x = 0.5f * (pts[17].x + pts[18].x)
            val y = 0.5f * (pts[17].y + pts[18].y)
            return PointF(x, y)
        }
        return null
    }

    fun getEyebrowPoints(face: Face, isLeft: Boolean): List<PointF>? {
        val result = ArrayList<PointF>()
        // Contour type 6 for left, 7 for right; points go into new PointF objects, so callers can
        // move them without touching the Face.
        val contourType = if (isLeft) 6 else 7
        val contour = face.getContour(contourType)
        if (contour != null) {
            contour.points.forEach { pt -> result.add(PointF(pt.x, pt.y)) }
            return result
        }
        return null
    }

    /** Joins the points of the first contour with the reversed points of the second. */
    fun getEyePoints(face: Face, isLeft: Boolean): List<PointF>? {
        val idx1 = if (isLeft) 2 else 4
        val idx2 = if (isLeft) 3 else 5
        val result = ArrayList<PointF>()
        // Returns null if either contour is missing; reversing the second joins the two end to
        // end, e.g. [a,b,c] and [d,e,f] give [a,b,c,f,e,d], one continuous loop.
        val c1 = face.getContour(idx1) ?: return null
        c1.points.forEach { pt -> result.add(PointF(pt.x, pt.y)) }
        val c2 = face.getContour(idx2)
        if (c2 != null) {
            c2.points.reversed().forEach { pt -> result.add(PointF(pt.x, pt.y)) }
            return result
        }
        return null
    }

    fun getRollRadians(): Double {
        // Treats face.e() as degrees: 30 gives π/6 ≈ 0.5236 radians.
        return Math.PI * detectedFaces[0].e() / 180.0
    }

    fun getFacePoints(face: Face): List<PointF>? {
        // With an override set, the face argument is ignored; a copy is returned so caller edits
        // don't alter the stored override.
        return if (lastFacePoints.isNotEmpty()) {
            ArrayList<PointF>().apply { lastFacePoints.forEach { add(PointF(it.x, it.y)) } }
        } else {
            val result = ArrayList<PointF>()
            val contour = face.getContour(1)
            if (contour != null) {
                contour.points.forEach { pt -> result.add(PointF(pt.x, pt.y)) }
                result
            } else null
        }
    }

    fun getHeadAngles(face: Face): List<Float> {
        return listOf(
            face.c(),
            face.d(),
            face.e()
        )
    }

    /** Returns the points of contours 8 and 11, or null if either is missing. */
    fun getMouthPoints(face: Face): List<PointF>? {
        val result = ArrayList<PointF>()
        // The return null inside forEach leaves getMouthPoints itself because forEach is inline;
        // points of type 8 precede those of type 11.
        listOf(8, 11).forEach { type ->
            val contour = face.getContour(type) ?: return null
            contour.points.forEach { pt -> result.add(PointF(pt.x, pt.y)) }
        }
        return result
    }

    fun getEyesCenter(face: Face): PointF? {
        // Midpoint of landmarks 5 and 11; null if either is absent.
        val left = face.getLandmark(5)
        val right = face.getLandmark(11)
        return if (left != null && right != null) {
            val x = 0.5f * (left.position.x + right.position.x)
            val y = 0.5f * (left.position.y + right.position.y)
            PointF(x, y)
        } else null
    }

    fun getNosePoints(face: Face): List<PointF>? {
        val result = ArrayList<PointF>()
        // Same copy-or-null pattern as getEyebrowPoints, for contour type 12.
        val contour = face.getContour(12)
        if (contour != null) {
            contour.points.forEach { pt -> result.add(PointF(pt.x, pt.y)) }
            return result
        }
        return null
    }

    fun getNoseBridgePoints(face: Face): List<PointF>? {
        val result = ArrayList<PointF>()
        // Same pattern for contour type 13.
        val contour = face.getContour(13)
        if (contour != null) {
            contour.points.forEach { pt -> result.add(PointF(pt.x, pt.y)) }
            return result
        }
        return null
    }

    fun getRotatedFacePoints(): List<PointF> {
        val face = detectedFaces[0]
        val faceContour = getAllContourPoints()
        val rollRad = Math.PI * face.e() / 180.0
        // The pivot is the image centre, not the face: a 640x480 image rotates about (320,240), by
        // the same angle as getRollRadians.
        val center = PointF(0.5f * imageSize.width, 0.5f * imageSize.height)
        return faceContour.rotatePoints(center, rollRad)
    }

    fun updateFacePoints(update: List<PointF>) {
        // Deep copy, so later changes to the caller's PointF objects don't reach lastFacePoints.
        val copy = ArrayList<PointF>()
        update.forEach { pt -> copy.add(PointF(pt.x, pt.y)) }
        lastFacePoints = copy
    }
}
