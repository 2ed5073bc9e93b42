package app.face;

import java.util.List;

import app.facedata.Face;

public interface FaceListConsumer {
    void accept(List<? extends Face> list);
}
