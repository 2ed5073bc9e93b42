/*
 * Holds the buffer, width and height read from an la.b_2 mask in final fields; k_2.j runs on the
 * argument before any accessor is read.
 */
package app.segmentation;

import h5.k_2;

import java.nio.ByteBuffer;

public class SegmentationMask {

    private final ByteBuffer buffer;

    private final int width;
    private final int height;

    public SegmentationMask(la.b_2 segmentationMask) {
        k_2.j(segmentationMask);
        buffer = segmentationMask.a();
        // Width is read from c() and height from b().
        width = segmentationMask.c();
        height = segmentationMask.b();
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
