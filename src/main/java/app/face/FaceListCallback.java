/*
 * Callback that receives a list whose elements are Face or any subtype.
 */
package app.face;

import java.util.List;

import com.google.mlkit.vision.face.Face;

public interface FaceListCallback {
    void onFaceList(List<? extends Face> faceList);
}
