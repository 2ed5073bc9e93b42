/*
 * The photo screen without permissions opens the permission screen; granted, the system
 * picker opens and the picked image is copied to the photo path and checked; denied, the photo
 * screen ends.
 */
package screenparts;

import static org.junit.Assert.assertEquals;
import testsupport.Ui;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.dorvenor.hairfitglobal.activity.permission.PermissionActivity;
import com.dorvenor.hairfitglobal.activity.telririx.photo.TelririxPhotoActivity;
import com.dorvenor.hairfitglobal.activity.telririx.photo.TelririxPhotoFilterFragment;
import com.dorvenor.hairfitglobal.type.TypeMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import util.CaptureHelper;

@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {

    /**
     * Starts the photo screen in gallery mode with no permissions granted, answers the permission
     * request and hands the permission screen's result back; grant decides whether every
     * permission is granted.
     */
    private TelririxPhotoActivity runFlow(boolean grant) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TelririxPhotoActivity.class)
                .putExtra(TypeMedia.class.getSimpleName(), TypeMedia.GALLERY.getValue());
        TelririxPhotoActivity photo = Robolectric.buildActivity(TelririxPhotoActivity.class, start).setup().get();
        // The first activity the photo screen starts is the permission screen, launched for a
        // result.
        ShadowActivity.IntentForResult ask = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(PermissionActivity.class.getName(), ask.intent.getComponent().getClassName());

        // The permission screen is built from the same intent, so it sees what the photo screen
        // sent.
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, ask.intent).setup().get();
        // The permission screen has already asked for permissions during setup, and its request is
        // read back here.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_MEDIA_IMAGES));
        // All results start as granted; for a denial only the last one is flipped, which is
        // already enough to fail the whole request.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        if (!grant) results[results.length - 1] = PackageManager.PERMISSION_DENIED;
        // The callback is called directly with these results, in place of a system dialog.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);

        // Either way the permission screen finishes, with OK when every permission is granted and
        // CANCELED otherwise.
        assertTrue(screen.isFinishing());
        int code = shadowOf(screen).getResultCode();
        assertEquals(grant ? Activity.RESULT_OK : Activity.RESULT_CANCELED, code);
        // The result goes back with the permission screen's own intent, so the photo screen sees
        // it as the reply to its request.
        shadowOf(photo).receiveResult(ask.intent, code, null);
        return photo;
    }

    @Test
    public void grantedOpensThePicker() throws Exception {
        TelririxPhotoActivity photo = runFlow(true);
        ShadowActivity.IntentForResult picker = shadowOf(photo).getNextStartedActivityForResult();
        // The picker is the system ACTION_PICK, started with request code 2.
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(2, picker.requestCode);

        File picture = new File("src/test/resources/photos/astronaut.png");
        File saved = new File(CaptureHelper.CapturePaths.getPhotoPath(photo));
        // The old photo is deleted so that the size check can pass only on the copy made from this
        // pick.
        saved.delete();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        // A MediaStore row is inserted and the picture's bytes are written through the resolver,
        // so the picked Uri has real content to copy.
        Uri picked = photo.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (OutputStream out = photo.getContentResolver().openOutputStream(picked)) {
            Files.copy(picture.toPath(), out);
        }
        // The picked Uri comes back as the result's data.
        shadowOf(photo).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(Ui.waitFor(() -> photo.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TelririxPhotoFilterFragment)));
        Bitmap want = BitmapFactory.decodeFile(picture.getPath()), got = BitmapFactory.decodeFile(saved.getPath());
        // Only the dimensions are compared: the copy at the photo path must keep the picked
        // picture's size.
        assertEquals(want.getWidth(), got.getWidth());
        assertEquals(want.getHeight(), got.getHeight());
    }

    @Test
    public void deniedEndsThePhotoScreen() {
        // A single denied permission ends the photo screen.
        assertTrue(runFlow(false).isFinishing());
    }
}
