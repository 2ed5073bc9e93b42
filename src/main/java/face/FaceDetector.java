/*
 * Runs FaceTracker's detection on a bitmap and hands its result (null when no face) to the
 * consumers added before; each consumer gets one result and is then dropped.
 */
package face;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import app.face.FaceListConsumer;
import app.face.FaceTracker;

public class FaceDetector {
    private static final List<FaceListConsumer> consumers = new ArrayList<>();

    public static void addConsumer(FaceListConsumer consumer) {
        if (!consumers.contains(consumer)) consumers.add(consumer);
    }

    public static void detect(Bitmap bitmap) {
        FaceTracker.INSTANCE.setCallback(faces -> {
            List<FaceListConsumer> waiting = new ArrayList<>(consumers);
            consumers.clear();
            for (FaceListConsumer consumer : waiting) consumer.accept(faces);
        });
        FaceTracker.INSTANCE.detectFaces(bitmap);
    }
}
