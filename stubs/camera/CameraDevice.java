/*
 * STAND-IN for the phone's camera device, which the host (Robolectric) does not have.
 * takePicture hands over the picture in the image file named by the system property
 * "hairfit.cameraImage" (for example a test photo), as the encoded image bytes a camera delivers.
 */
package camera;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class CameraDevice {
    public static final String IMAGE_PROPERTY = "hairfit.cameraImage";

    private CameraDevice() {
    }

    public static byte[] takePicture() throws IOException {
        String path = System.getProperty(IMAGE_PROPERTY);
        if (path == null || path.isEmpty())
            throw new IOException("no camera picture: system property " + IMAGE_PROPERTY + " is not set");
        return Files.readAllBytes(Paths.get(path));
    }
}
