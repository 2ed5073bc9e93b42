/*
 * Extension helpers for point lists. They build a smooth closed Path through contour points,
 * compute plain or scaled bounding boxes, and rotate or scale points about an anchor or the list's
 * centroid. zoomPoints and zoomAllPoints compose rotatePoint with a per-axis scale, so scaling
 * follows a tilted face's own axes rather than the image axes. The bounds and zoom helpers read
 * this[0], so they need a non-empty list.
 */
package app.face

import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.cos
import kotlin.math.sin

// ---------------------------------------------------------------------------
// Path / shape builders
// ---------------------------------------------------------------------------

/**
 * Converts a list of contour [PointF]s into a smooth Bezier [Path].
 */
fun List<PointF>.toSmoothPath(): Path {
    val path = Path()
    val len = size
    // Each point becomes the quadratic control point between the midpoints of its two adjacent
    // edges; indices wrap, so the first segment starts where the last one ends and the curve
    // closes. Needs at least two points; an empty list gives an empty Path.
    for (i in 0 until len) {
        // Wrap-around example: with len 5 and i 0, prevPrev is 3 and prev is 4.
        val prevPrev = if (i - 2 < 0) i - 2 + len else i - 2
        val prev = if (i - 1 < 0) i - 1 + len else i - 1
        val p0 = this[prevPrev]
        val p1 = this[prev]
        val p2 = this[i]
        val midA = PointF((p1.x + p0.x) / 2f, (p1.y + p0.y) / 2f)
        val midB = PointF((p2.x + p1.x) / 2f, (p2.y + p1.y) / 2f)
        if (i == 0) path.moveTo(midA.x, midA.y)
        path.quadTo(p1.x, p1.y, midB.x, midB.y)
    }
    return path
}

// ---------------------------------------------------------------------------
// Bounding-box helpers
// ---------------------------------------------------------------------------

fun List<PointF>.toBoundingRect(): Rect {
    val rf = getBoundingRectF()
    // toInt truncates toward zero, so bounds of 10.7 to 30.9 become 10 to 30.
    return Rect(rf.left.toInt(), rf.top.toInt(), rf.right.toInt(), rf.bottom.toInt())
}

fun List<PointF>.getBoundingRectF(): RectF {
    var minX = this[0].x; var maxX = this[0].x
    var minY = this[0].y; var maxY = this[0].y
    for (i in 1 until size) {
        // else-if is enough because the first point seeds both min and max, and no value can
        // exceed max and fall below min at once.
        if (this[i].x > maxX) maxX = this[i].x else if (this[i].x < minX) minX = this[i].x
        if (this[i].y > maxY) maxY = this[i].y else if (this[i].y < minY) minY = this[i].y
    }
    return RectF(minX, minY, maxX, maxY)
}

fun List<PointF>.getScaledBounds(sx: Float, sy: Float): RectF {
    var minX = this[0].x; var maxX = this[0].x
    var minY = this[0].y; var maxY = this[0].y
    for (i in 1 until size) {
        if (this[i].x > maxX) maxX = this[i].x else if (this[i].x < minX) minX = this[i].x
        if (this[i].y > maxY) maxY = this[i].y else if (this[i].y < minY) minY = this[i].y
    }
    // Each side grows by half the extra extent, keeping the centre: x from 10 to 30 with sx 1.5
    // gives tx 5 and a range of 5 to 35, width 30.
    val tx = (sx - 1f) * 0.5f * (maxX - minX)
    val ty = (sy - 1f) * 0.5f * (maxY - minY)
    return RectF(minX - tx, minY - ty, maxX + tx, maxY + ty)
}

// ---------------------------------------------------------------------------
// Rotation / scaling helpers (operate on raw point lists)
// ---------------------------------------------------------------------------

fun List<PointF>.rotatePoints(anchor: PointF, angleRad: Double): List<PointF> {
    val out = ArrayList<PointF>()
    for (pt in this) {
        // Standard 2D rotation about anchor; with anchor (0,0), point (1,0) and π/2 the result is
        // (0,1), clockwise on screen since y grows downward.
        val x = (pt.x - anchor.x) * cos(angleRad) - (pt.y - anchor.y) * sin(angleRad) + anchor.x
        val y = (pt.x - anchor.x) * sin(angleRad) + (pt.y - anchor.y) * cos(angleRad) + anchor.y
        out.add(PointF(x.toFloat(), y.toFloat()))
    }
    return out
}

fun rotatePoint(anchor: PointF, pt: PointF, angleRad: Double): PointF {
    val x = (pt.x - anchor.x) * cos(angleRad) - (pt.y - anchor.y) * sin(angleRad) + anchor.x
    val y = (pt.x - anchor.x) * sin(angleRad) + (pt.y - anchor.y) * cos(angleRad) + anchor.y
    return PointF(x.toFloat(), y.toFloat())
}

fun List<PointF>.zoomPoints(indices: List<Int>, angleRad: Double, sx: Float, sy: Float): List<PointF> {
    val result = this.toMutableList()
    // Centroid of all points, e.g. (0,0), (4,0), (2,6) give (2,2).
    val center = PointF(this[0].x, this[0].y)
    for (i in 1 until size) { center.x += this[i].x; center.y += this[i].y }
    center.x /= size.toFloat()
    center.y /= size.toFloat()
    for (idx in indices) {
        val raw = this[idx]
        // Undo the rotation, scale about the centroid, then rotate back; only listed indices
        // change. With angle 0, sx and sy 2, centroid (2,2), point (4,0) moves to (6,-2).
        val unrot = rotatePoint(center, raw, -angleRad)
        unrot.x = center.x + (unrot.x - center.x) * sx
        unrot.y = center.y + (unrot.y - center.y) * sy
        result[idx] = rotatePoint(center, unrot, angleRad)
    }
    return result
}

fun List<PointF>.zoomAllPoints(angleRad: Double, sx: Float, sy: Float): List<PointF> {
    // Same transform as zoomPoints, applied to every point.
    val center = PointF(this[0].x, this[0].y)
    for (i in 1 until size) { center.x += this[i].x; center.y += this[i].y }
    center.x /= size.toFloat()
    center.y /= size.toFloat()
    val result = this.toMutableList()
    for (idx in this.indices) {
        val unrot = rotatePoint(center, this[idx], -angleRad)
        unrot.x = center.x + (unrot.x - center.x) * sx
        unrot.y = center.y + (unrot.y - center.y) * sy
        result[idx] = rotatePoint(center, unrot, angleRad)
    }
    return result
}
