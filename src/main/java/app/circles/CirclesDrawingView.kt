/*
 * Shows a background bitmap with a set of draggable circles placed on supplied points, and hands
 * the edited points back in the caller's coordinate space. setPoints copies the points and fits
 * them into view coordinates with a scale followed by a translation, which is kept in `transform`.
 * It then builds one Circle per point and renders the bitmap through the same matrix into
 * cachedBitmap. onTouchEvent binds pointer ids to the nearest active circle in pointerCircles and
 * moves those circles, while onDraw paints the cached image, a magnified preview, the joined
 * circles and the held ones. getResultPoints undoes `transform`, so it only gives meaningful
 * results after setPoints has run.
 */
package app.circles

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.util.Log
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import java.util.Random

class CirclesDrawingView(context: Context) : View(context) {
    private lateinit var circlePaint: Paint
    private var fillMode = false
    private lateinit var strokePaint: Paint
    /**
     * View-sized image drawn under the circles; onDraw draws nothing at all while it is null or no
     * points have been set.
     */
    private var cachedBitmap: Bitmap? = null
    private var viewRect: Rect? = null
    /**
     * Nothing here sets this to true, so ACTION_POINTER_DOWN and ACTION_POINTER_UP return early
     * and only the first pointer can grab a circle.
     */
    private var touchEnabled = false
    private val showPreview = true
    private var previewWidth = 180
    private var previewHeight = 180
    private val previewTop = 80
    private var previewLeft = 40
    /**
     * Reused by onDraw for the preview: srcRect is a square of cachedBitmap centred on
     * mXTouch/mYTouch, and dstRect is the square of the same size where it appears near the top
     * right.
     */
    private lateinit var srcRect: Rect
    private lateinit var dstRect: Rect
    /**
     * Position of the first touch-down; ACTION_MOVE stops moving circles once any pointer is more
     * than maxMove pixels away from it on either axis.
     */
    var mFirstX = 0
    var mFirstY = 0
    /**
     * Centre of the preview, set to the grabbed circle's position at ACTION_DOWN and left
     * unchanged while dragging.
     */
    var mXTouch = 90
    var mYTouch = 90
    var maxMove = 50
    /**
     * When true, a grabbed circle moves by the finger's delta instead of jumping under the finger;
     * Circle.offsetX/offsetY hold the last finger position.
     */
    private val useOffset = true
    private var originalPoints = mutableListOf<PointF>()
    /**
     * Input points after scaling and translation, in the same index order as originalPoints and
     * circles.
     */
    private var transformedPoints = mutableListOf<PointF>()
    private var transform = Matrix()
    private val random = Random()
    private val defaultRadius = 10
    private val circles = mutableListOf<Circle>()
    /**
     * Maps a pointer id to the circle it drags; the values are the same objects held in circles,
     * so moving one moves the drawn circle.
     */
    private val pointerCircles = SparseArray<Circle>()

    init {
        initPaints(context)
    }

    private fun clearCirclePointers() {
        Log.w("CirclesDrawingView", "clearCirclePointer")
        pointerCircles.clear()
    }

    private fun drawBitmapWithMatrix(
        canvas: Canvas,
        bitmap: Bitmap,
        matrix: Matrix,
        paint: Paint?
    ) {
        canvas.drawBitmap(bitmap, matrix, paint)
    }

    private fun drawScaledBitmap(canvas: Canvas, bitmap: Bitmap, paint: Paint?) {
        drawBitmapWithMatrix(canvas, bitmap, transform, paint)
    }

    /**
     * Needs a laid-out view, because width sizes both the transform and cachedBitmap, and
     * transformPoints reads indices 7 and 29, so points needs at least 30 entries.
     */
    fun setPoints(bitmap: Bitmap?, points: List<PointF>) {
        originalPoints.clear()
        for (p in points) originalPoints.add(PointF(p.x, p.y))
        // The return value is unused; the call fills transformedPoints and transform as side
        // effects.
        transformPoints(points)
        // Held pointers reference the circles about to be discarded, so they are dropped first.
        clearCirclePointers()
        circles.clear()
        var i = 0
        for (tp in transformedPoints) {
            val x = tp.x.toInt()
            val y = tp.y.toInt()
            var c: Circle
            // Only points 7..29 (right to left face edge) can be moved
            if (i < 7 || i > 29) {
                c = Circle(x, y, defaultRadius, false)
            } else {
                c = Circle(x, y, defaultRadius, true)
            }
            circles.add(c)
            Log.d("CirclesDrawingView", "addCircle, x : " + x + ", y : " + y)
            i++
        }
        // With a null bitmap the previous cachedBitmap is kept as it was.
        if (bitmap != null) {
            cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // Drawing through transform keeps the image pixels aligned with the circle positions.
            drawScaledBitmap(Canvas(cachedBitmap!!), bitmap, Paint())
        }

        invalidate()
    }

    private fun findCircleAt(x: Int, y: Int): Circle? {
        return findNearestCircle(x, y)
    }

    private fun initPaints(context: Context) {
        circlePaint = Paint().apply {
            color = Color.WHITE
            strokeWidth = 1f
            style = Paint.Style.FILL
        }

        strokePaint = Paint().apply {
            color = Color.WHITE
            strokeWidth = 5f
            style = if (fillMode) Paint.Style.FILL_AND_STROKE else Paint.Style.STROKE
        }

        srcRect = Rect(0, 0, previewWidth, previewHeight)
        dstRect = Rect(0, 0, previewWidth, previewHeight)
    }

    override fun onDraw(canvas: Canvas) {
        if (cachedBitmap != null && transformedPoints.isNotEmpty()) {
            if (null != cachedBitmap) {
                canvas.drawBitmap(cachedBitmap!!, 0f, 0f, Paint())

                if (showPreview) {
                    // Example: width 1000 gives a 200 px preview at left 760, copying the area
                    // within 100 px of mXTouch/mYTouch at a scale of 1:1.
                    previewWidth = width / 5
                    previewHeight = previewWidth
                    previewLeft = width - previewWidth - 40
                    srcRect.set(
                        mXTouch - previewWidth / 2, mYTouch - previewHeight / 2,
                        mXTouch + previewWidth / 2, mYTouch + previewHeight / 2
                    )
                    dstRect.set(
                        previewLeft, previewTop,
                        previewLeft + previewWidth, previewTop + previewHeight
                    )
                    canvas.drawBitmap(cachedBitmap!!, srcRect, dstRect, null)
                }
            }

            val path = Path()
            // i counts only active circles, so the first active circle starts the path and each
            // later one extends it in list order.
            var i = 0
            for (tc in circles) {
                if (!tc.active) continue
                if (!fillMode) {
                    canvas.drawCircle(
                        tc.x.toFloat(), tc.y.toFloat(),
                        tc.radius.toFloat(), circlePaint
                    )
                    val x = tc.x.toFloat()
                    val y = tc.y.toFloat()
                    if (i != 0) path.lineTo(x, y) else path.moveTo(x, y)
                } else {
                    // Fill mode shifts each point 10 px up and 20 px towards the horizontal
                    // centre, so x 300 in a 1000 px view becomes 320.
                    var x = tc.x.toFloat()
                    val y = tc.y - 10.toFloat()
                    x = if (x > width / 2) x - 20 else x + 20
                    if (i != 0) path.lineTo(x, y) else path.moveTo(x, y)
                }
                i++
            }

            if (fillMode) path.close()
            canvas.drawPath(path, strokePaint)

            // circlePaint is shared with the white circles above, so it is switched to the
            // highlight colour here and restored at the end.
            circlePaint.color = Color.parseColor("#3dcfcf")
            var i2 = 0
            while (i2 < pointerCircles.size()) {
                val pointerId = pointerCircles.keyAt(i2)
                val tc = pointerCircles[pointerId]

                canvas.drawCircle(
                    tc.x.toFloat(), tc.y.toFloat(),
                    tc.radius.toFloat(), circlePaint
                )

                if (showPreview) {
                    // Ограничиваем границы preview условиями > <
                    val x = previewWidth / 2 + tc.x - mXTouch + previewLeft
                    val y = previewHeight / 2 + tc.y - mYTouch + previewTop
                    if (x > previewLeft && x < previewLeft + previewWidth) {
                        if (y > previewTop && y < previewTop + previewHeight) {
                            canvas.drawCircle(
                                x.toFloat(), y.toFloat(),
                                tc.radius.toFloat(), circlePaint
                            )
                        }
                    }
                }
                ++i2
            }
            circlePaint.color = Color.WHITE
        }
    }

    private fun transformPoints(points: List<PointF>): List<PointF> {
        transformedPoints.clear()
        for (p in points) transformedPoints.add(PointF(p.x, p.y))

        // Layout constants are in thousandths of the view width; width 1080 gives dscale 1.08.
        val dscale = width / 1000f
        // Points 7 and 29 are the right and left face edge
        val faceWidth = transformedPoints[7].x -
                transformedPoints[29].x
        val defaultFaceWidth = 700 * dscale
        // Example: x values 600 and 300 give faceWidth 300, and at width 1080 defaultFaceWidth is
        // 756, so fscale is 2.52.
        val fscale = defaultFaceWidth / faceWidth

        val s = java.lang.String.format(
            "points[MLKIT_FACE_RIGHT_NUM].x %f, " +
                    "points[MLKIT_FACE_LEFT_NUM].x %f, " +
                    "faceWidth %f,  defaultFaceWidth %f, fscale %f",
            transformedPoints[7].x,
            transformedPoints[29].x, faceWidth, defaultFaceWidth, fscale
        )
        Log.d("TAG", s)

        val scaleMatrix = Matrix()
        scaleMatrix.postScale(fscale, fscale)
        for (p in transformedPoints) {
            val fpts = floatArrayOf(p.x, p.y)
            scaleMatrix.mapPoints(fpts)
            p.x = fpts[0]
            p.y = fpts[1]
        }

        // The translation places point 29 at (150, 400) × dscale after scaling, which is 162 by
        // 432 px at width 1080.
        val faceOffsetX = 150 * dscale - transformedPoints[29].x
        val faceOffsetY = 400 * dscale - transformedPoints[29].y

        val offsetMatrix = Matrix()
        offsetMatrix.postTranslate(faceOffsetX, faceOffsetY)
        for (p in transformedPoints) {
            val fpts = floatArrayOf(p.x, p.y)
            offsetMatrix.mapPoints(fpts)
            p.x = fpts[0]
            p.y = fpts[1]
        }
        // Rebuilt with the same operations in the same order, so it maps input points exactly onto
        // transformedPoints and places the bitmap to match.
        transform = Matrix()
        transform.postScale(fscale, fscale)
        transform.postTranslate(faceOffsetX, faceOffsetY)

        return transformedPoints
    }

    /**
     * Reads the current circle centres, which are whole pixels, and maps them back through the
     * inverse of transform into the coordinates of the points given to setPoints.
     */
    private fun getInverseCirclePoints(): List<PointF> {
        val point = mutableListOf<PointF>()
        for (c in circles) point.add(PointF(c.x.toFloat(), c.y.toFloat()))

        val inv = Matrix()
        transform.invert(inv)
        for (p in point) {
            val pts = floatArrayOf(p.x, p.y)
            inv.mapPoints(pts)
            p.x = pts[0]
            p.y = pts[1]
        }

        return point
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewRect = Rect(0, 0, measuredWidth, measuredHeight)
    }

    /**
     * Always returns true, so the view keeps receiving the rest of the gesture even when no circle
     * was grabbed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val pointerIndex = event.actionIndex
        when (event.actionMasked) {
            // Each new gesture releases earlier holds; if no active circle lies within 300 px,
            // nothing is held and later moves change nothing.
            MotionEvent.ACTION_DOWN -> {
                clearCirclePointers()
                val x = event.getX(0).toInt()
                val y = event.getY(0).toInt()
                val c = findCircleAt(x, y)
                if (c == null) return true
                if (useOffset) {
                    c.offsetX = x
                    c.offsetY = y
                } else {
                    c.x = x
                    c.y = y
                }
                pointerCircles.put(event.getPointerId(0), c)
                mXTouch = c.x
                mYTouch = c.y
                mFirstX = x
                mFirstY = y
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                if (!touchEnabled) return true
                Log.w("CirclesDrawingView", "Pointer down")
                val pointerId = event.getPointerId(pointerIndex)
                val x2 = event.getX(pointerIndex).toInt()
                val y2 = event.getY(pointerIndex).toInt()
                val c2 = findCircleAt(x2, y2)
                if (c2 == null) return true
                pointerCircles.put(pointerId, c2)
                c2.x = x2
                c2.y = y2
            }

            MotionEvent.ACTION_MOVE -> {
                val pointerCount = event.pointerCount
                Log.w("CirclesDrawingView", "Move")
                for (i in 0..<pointerCount) {
                    val pointerId = event.getPointerId(i)
                    val x2 = event.getX(i).toInt()
                    val y2 = event.getY(i).toInt()
                    // One pointer out of range ends handling of the whole event without
                    // invalidate; e.g. a first touch at x 200 and a move to 251 differ by 51,
                    // which exceeds 50.
                    if (kotlin.math.abs(mFirstX - x2) > maxMove) return true
                    if (kotlin.math.abs(mFirstY - y2) > maxMove) return true
                    val tc = pointerCircles[pointerId]
                    if (tc == null) continue
                    if (useOffset) {
                        // Example: a circle at 120 with offsetX 200 and the finger now at 215
                        // moves to 135, and offsetX becomes 215.
                        tc.x += x2 - tc.offsetX
                        tc.y += y2 - tc.offsetY
                        tc.offsetX = x2
                        tc.offsetY = y2
                    } else {
                        tc.x = x2
                        tc.y = y2
                    }
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                if (!touchEnabled) return true
                pointerCircles.remove(event.getPointerId(pointerIndex))
            }
            else -> return true
        }
        invalidate()
        return true
    }

    /**
     * Compares squared distances to avoid square roots, ignores inactive circles and anything
     * beyond 300 px; on a tie the earlier circle wins because of >=.
     */
    private fun findNearestCircle(x: Int, y: Int): Circle? {
        var nearest: Circle? = null
        var minDst = 300 * 300
        for (c in circles) {
            if (!c.active) continue
            val dst = (c.x - x) * (c.x - x) + (c.y - y) * (c.y - y)
            if (dst > 300 * 300 || dst >= minDst) continue
            nearest = c
            minDst = dst
        }
        return nearest
    }

    fun setBitmap(bitmap: Bitmap?) {
        // Stored as given, without the transform or a redraw.
        cachedBitmap = bitmap
    }

    fun setBitmap(path: String?) {
        // Decodes the file and stores a mutable ARGB_8888 copy, unscaled and without a redraw; a
        // path that can't be decoded stores null.
        cachedBitmap = BitmapFactory.decodeFile(path)?.copy(Bitmap.Config.ARGB_8888, true)
    }

    fun getResultPoints(): List<PointF> {
        return getInverseCirclePoints()
    }

    /**
     * active is fixed at creation from the point's index; offsetX/offsetY are used only by offset
     * dragging.
     */
    private class Circle internal constructor(
        var x: Int, var y: Int,
        internal val radius: Int, internal val active: Boolean
    ) {
        var offsetX: Int = 0
        var offsetY: Int = 0

        override fun toString(): String {
            return "Circle[" + x + ", " + y + ", " + radius + "]"
        }
    }
}
