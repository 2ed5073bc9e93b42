/*
 * Bitmap extension functions for pixel export, masking, shape cut-outs, overlays, gradients and
 * geometric transforms. Compositing functions draw onto a fresh ARGB_8888 bitmap of the receiver's
 * size, through a Canvas and a PorterDuff mode, and only read the receiver, so calls can be
 * chained. Transforms go through Bitmap.createBitmap with a Matrix, and shape functions turn their
 * point list into a path with toSmoothPath.
 */
package app.face

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import java.nio.ByteBuffer

fun Bitmap.toByteArray(): ByteArray {
    // The buffer is sized to byteCount, the length that copyPixelsToBuffer writes, so a 10x10
    // ARGB_8888 bitmap yields 400 bytes, 4 per pixel.
    val buffer = ByteBuffer.allocate(this.byteCount)
    this.copyPixelsToBuffer(buffer)
    return buffer.array()
}

fun Bitmap.cutOutShape(shape: List<PointF>): Bitmap {
    val result = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(result)

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    canvas.drawBitmap(this, 0f, 0f, paint)

    val smoothPath = shape.toSmoothPath()
    // CLEAR zeroes every pixel the path covers, so the shape becomes a transparent hole while the
    // rest of the source stays.
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    canvas.drawPath(smoothPath, paint)

    return result
}

// 現在maskは白黒2値画像を想定(黒いところを透過する)
fun Bitmap.applyMask(mask: Bitmap): Bitmap {
    // Both bitmaps are drawn at the origin, so the mask must line up with the receiver's top-left
    // corner; any part of it beyond the receiver's size is clipped.
    val result = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(result)

    // まずmaskを書き込み
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    canvas.drawBitmap(mask, 0f, 0f, paint)

    // その状態でsrcの色とdstのαの論理積の領域を塗りつぶす
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    canvas.drawBitmap(this, 0f, 0f, paint)

    return result
}

fun Bitmap.crop(rect: Rect): Bitmap {
    // Right and bottom are exclusive: Rect(10, 20, 60, 80) gives a 50x60 bitmap, and the rect must
    // lie inside the receiver or createBitmap throws IllegalArgumentException.
    return Bitmap.createBitmap(
        this,
        rect.left,
        rect.top,
        rect.right - rect.left,
        rect.bottom - rect.top
    )
}

// マスクを使って切り抜く
fun Bitmap.cropToShape(shape: List<PointF>): Bitmap {
    val result = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(result)

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val smoothPath = shape.toSmoothPath()
    // The default paint is opaque black, so the path lays down full alpha inside the shape only.
    // The SRC_IN draw below then keeps source pixels there and leaves the rest transparent.
    canvas.drawPath(smoothPath, paint)

    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    canvas.drawBitmap(this, 0f, 0f, paint)

    return result
}

fun Bitmap.overlayAt(image: Bitmap, offsetX: Float, offsetY: Float): Bitmap {
    val result = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(result)

    canvas.drawBitmap(this, 0f, 0f, null)

    val paint = Paint().also { it.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER) }
    canvas.drawBitmap(image, offsetX, offsetY, paint)

    return result
}

fun Bitmap.overlayCentered(image: Bitmap, center: Point): Bitmap {
    val result = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(result)

    canvas.drawBitmap(this, 0f, 0f, null)

    val srcRect = Rect(0, 0, image.width, image.height)
    // Subtracting half the size puts the image's middle on center: center (100, 80) and a 40x30
    // image give dstRect (80, 65, 120, 95); toInt truncates, so odd sizes shift by half a pixel.
    val left = (center.x - image.width * 0.5).toInt()
    val top = (center.y - image.height * 0.5).toInt()
    val right = left + image.width
    val bottom = top + image.height
    val dstRect = Rect(left, top, right, bottom)

    val paint = Paint().also { it.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER) }
    canvas.drawBitmap(image, srcRect, dstRect, paint)
    return result
}

fun Bitmap.overlayInRect(image: Bitmap, rect: Rect): Bitmap {
    val result = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(result)

    canvas.drawBitmap(this, 0f, 0f, null)
    val paint = Paint().also { it.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER) }

    canvas.drawBitmap(image, Rect(0, 0, image.width, image.height), rect, paint)
    return result
}

fun Bitmap.fillShape(shape: List<PointF>, color: Int): Bitmap {
    // Only the receiver's size is used: the result is transparent except for the shape filled with
    // color.
    val result = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(result)

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.color = color

    // 頂点リストからパスを作成
    val smoothPath = shape.toSmoothPath()
    canvas.drawPath(smoothPath, paint)

    return result
}

// 現在maskは白黒2値画像を想定(黒いところを透過する)
fun Bitmap.removeMask(mask: Bitmap): Bitmap {
    val result = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(result)

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    canvas.drawBitmap(this, 0f, 0f, paint)

    // maskのαがある領域を透過させる
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    canvas.drawBitmap(mask, 0f, 0f, paint)

    return result
}

// 左右反転
fun Bitmap.flipHorizontal(): Bitmap {
    val matrix = Matrix().also {
        it.postScale(-1f, 1f, this.width / 2f, this.width / 2f)
    }
    return Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, true)
}

fun Bitmap.applyGradient(rect: RectF, startColor: Int, endColor: Int): Bitmap {
    val linearGradient = LinearGradient(
        rect.left, rect.top, rect.right, rect.bottom,
        startColor, endColor, Shader.TileMode.CLAMP
    )
    val bitmapShader = BitmapShader(this, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    // The gradient is the destination side here, so under SRC_IN it supplies only alpha, and each
    // result pixel is the bitmap's colour scaled by the gradient's alpha. An opaque startColor and
    // a transparent endColor fade the image out toward the rect's bottom-right corner.
    val composeShader = ComposeShader(linearGradient, bitmapShader, PorterDuff.Mode.SRC_IN)
    val result = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(result)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.shader = composeShader
    canvas.drawRect(0f, 0f, this.width.toFloat(), this.height.toFloat(), paint)
    return result
}

fun Bitmap.scale(scale: Float): Bitmap {
    val matrix = Matrix()
    matrix.postScale(scale, scale)
    // With filter false, pixels are sampled without smoothing; the output size follows the factor,
    // so 200x100 at 0.5 becomes 100x50.
    return Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, false)
}

fun Bitmap.scaleXY(scaleX: Float, scaleY: Float): Bitmap {
    val matrix = Matrix()
    matrix.postScale(scaleX, scaleY)
    return Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, false)
}

fun Bitmap.resize(width: Int, height: Int): Bitmap {
    // Returns the receiver itself when the size already matches, so the input must stay valid
    // while the output is in use.
    if (this.width == width && this.height == height) return this
    val scaleX = width.toFloat() / this.width.toFloat()
    val scaleY = height.toFloat() / this.height.toFloat()
    val matrix = Matrix()
    matrix.postScale(scaleX, scaleY)
    return Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, false)
}

fun Bitmap.rotate(degree: Double, keepSize: Boolean): Bitmap {
    val matrix = Matrix()
    // degree is converted as radians to degrees, so Math.PI / 2 rotates by 90 degrees about the
    // middle.
    matrix.setRotate((180.0f * degree / Math.PI).toFloat(), (this.width / 2).toFloat(), (this.height / 2).toFloat())

    var result = Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, false)

    if (keepSize) {
        // Without this, createBitmap returns the rotated bounding box. This draws it centred on a
        // canvas of the original size: 100x100 turned 45 degrees gives about 141x141, drawn from
        // (-20, -20); a box narrower than the original (a quarter turn of 40x20 gives 20x40) is
        // drawn from (10, -10), leaving the sides transparent.
        val kept = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
        Canvas(kept).drawBitmap(
            result,
            ((this.width - result.width) / 2).toFloat(),
            ((this.height - result.height) / 2).toFloat(),
            null
        )
        result = kept
    }

    return result
}

fun Bitmap.tintColor(hexColor: String): Bitmap {
    // This copy of the receiver serves as the mask, so the tinted result keeps the original alpha.
    val maskBitmap = Bitmap.createBitmap(this)
    val coloredBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(coloredBitmap)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    // A missing leading # is added, so ff0000 and #ff0000 both parse; parseColor throws
    // IllegalArgumentException for an unknown colour.
    val fixedColorStr = if (hexColor.startsWith("#")) { hexColor } else { "#$hexColor" }
    paint.colorFilter = PorterDuffColorFilter(Color.parseColor(fixedColorStr), PorterDuff.Mode.OVERLAY)
    canvas.drawBitmap(this, 0f, 0f, paint)
    return coloredBitmap.applyMask(maskBitmap)
}
