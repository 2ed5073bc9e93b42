package app.face;

import java.util.List;

import com.google.mlkit.vision.face.Face;

public interface FaceListConsumer {
    void accept(List<? extends Face> list);
}
