/*
 * On the photo screen in camera mode, the shutter or a volume key takes the stand-in camera's
 * picture, saves it to the photo path and opens the photo check.
 */
package screenparts;

import static org.junit.Assert.assertEquals;
import testsupport.Ui;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.activity.telririx.photo.TelririxPhotoActivity;
import com.dorvenor.hairfitglobal.activity.telririx.photo.TelririxPhotoFilterFragment;
import com.dorvenor.hairfitglobal.type.TypeMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.Consumer;

import camera.CameraDevice;
import camera.CameraFragment;
import util.CaptureHelper;

@RunWith(RobolectricTestRunner.class)
public class CameraCaptureTest {
    /**
     * The path is absolute, so it does not depend on the working directory of the code that reads
     * the property.
     */
    private static final String PICTURE = new File("src/test/resources/photos/astronaut.png").getAbsolutePath();

    @After
    public void clear() {
        // System properties are shared by the whole JVM, so the picture path is cleared after each
        // test and cannot reach later ones.
        System.clearProperty(CameraDevice.IMAGE_PROPERTY);
    }

    private void capture(Consumer<TelririxPhotoActivity> trigger) throws Exception {
        System.setProperty(CameraDevice.IMAGE_PROPERTY, PICTURE);
        // Granting the camera and media permissions before the screen starts keeps it from opening
        // the permission screen first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        // The extra keyed by TypeMedia's simple name selects camera mode.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TelririxPhotoActivity.class)
                .putExtra(TypeMedia.class.getSimpleName(), TypeMedia.CAMERA.getValue());
        TelririxPhotoActivity photo = Robolectric.buildActivity(TelririxPhotoActivity.class, start).setup().get();
        File saved = new File(CaptureHelper.CapturePaths.getPhotoPath(photo));
        // The old file is deleted so that the size check below can pass only on a file written by
        // this capture.
        saved.delete();

        trigger.accept(photo);
        FragmentManager fragments = photo.getSupportFragmentManager();
        // The test waits until the photo check fragment, tagged with its simple class name, has
        // been added.
        assertTrue(Ui.waitFor(() -> fragments.findFragmentByTag(TelririxPhotoFilterFragment.class.getSimpleName()) != null));
        Bitmap picture = BitmapFactory.decodeFile(PICTURE), stored = BitmapFactory.decodeFile(saved.getPath());
        // Only width and height are compared, so a re-encoded file of the same size still passes.
        assertEquals(picture.getWidth(), stored.getWidth());
        assertEquals(picture.getHeight(), stored.getHeight());
    }

    @Test
    public void shutterCapturesToPhotoCheck() throws Exception {
        // The shutter button lives in the CameraFragment's view, which is found by that fragment's
        // tag.
        capture(photo -> photo.getSupportFragmentManager().findFragmentByTag(CameraFragment.class.getSimpleName())
                .getView().findViewById(R.id.btn_shutter).performClick());
    }

    @Test
    public void volumeKeyCapturesToPhotoCheck() throws Exception {
        // onKeyDown must return true, so the screen has to consume volume-down rather than leave
        // it to the system.
        capture(photo -> assertTrue(photo.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))));
    }
}
