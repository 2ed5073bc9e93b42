/*
 * Callback that receives a list whose elements are Face or any subtype.
 */
package app.face;

import java.util.List;

import app.facedata.Face;

public interface FaceListCallback {
    void onFaceList(List<? extends Face> faceList);
}
