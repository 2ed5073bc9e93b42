/*
 * Holds the buffer, width and height read from an ML Kit mask in final fields; Preconditions.checkNotNull runs on the
 * argument before any accessor is read.
 */
package app.segmentation;

import com.google.android.gms.common.internal.Preconditions;

import java.nio.ByteBuffer;

public class SegmentationMask {

    private final ByteBuffer buffer;

    private final int width;
    private final int height;

    public SegmentationMask(com.google.mlkit.vision.segmentation.SegmentationMask segmentationMask) {
        Preconditions.checkNotNull(segmentationMask);
        buffer = segmentationMask.getBuffer();
        // Width is read from getWidth() and height from getHeight().
        width = segmentationMask.getWidth();
        height = segmentationMask.getHeight();
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

}
