/*
 * segment turns an InputImage into a Task of SegmentationMask.
 */
package app.segmentation;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.io.Closeable;

import com.google.android.gms.tasks.Task;

public interface Segmenter extends Closeable, LifecycleObserver {

    /**
     * close doubles as the ON_DESTROY handler, so a lifecycle this is registered with calls it on
     * destroy.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void close();

    Task<SegmentationMask> segment(com.google.mlkit.vision.common.InputImage image);

}
