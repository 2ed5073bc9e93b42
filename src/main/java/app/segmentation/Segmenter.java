/*
 * segment turns a ga.a_2 image into an l_2 of SegmentationMask.
 */
package app.segmentation;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.io.Closeable;

import w6.l_2;

public interface Segmenter extends Closeable, LifecycleObserver {

    /**
     * close doubles as the ON_DESTROY handler, so a lifecycle this is registered with calls it on
     * destroy.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void close();

    l_2<SegmentationMask> segment(ga.a_2 image);

}
