/*
 * The photo check's messages (real pictures, Canvas variants); use/apply saves the scaled
 * photo and the try-on reloads it (face: shown; no face: error popup, then the chooser).
 */
package screens;

import static testsupport.Ui.idle;
import static testsupport.Ui.waitFor;
import static android.app.Activity.RESULT_OK;
import static com.dorvenor.hairfitglobal.R.string.*;
import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.activity.telririx.TelririxActivity;
import com.dorvenor.hairfitglobal.activity.telririx.model.TelririxModelDialog;
import com.dorvenor.hairfitglobal.activity.telririx.photo.*;
import com.dorvenor.hairfitglobal.activity.telririx.view.TelririxEngineView;
import com.dorvenor.hairfitglobal.popup.MessagePopup;
import com.dorvenor.hairfitglobal.type.TypeMedia;

import org.junit.*;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.robolectric.*;

import java.io.*;

import app.style.*;
import camera.CameraDevice;
import face.FaceDetector;
import testsupport.StandInServerRule;
import testsupport.Ui;
import util.*;

@RunWith(RobolectricTestRunner.class)
public class PhotoCheckTest {
    @Rule public StandInServerRule server = new StandInServerRule();
    /**
     * Both pictures are decoded once for all tests: A gives a face, and COFFEE gives the no-face
     * message.
     */
    static final Bitmap A = BitmapFactory.decodeFile("src/test/resources/photos/astronaut.png"), COFFEE = BitmapFactory.decodeFile("src/test/resources/photos/coffee.png");
    /**
     * These are the three default row texts; each check compares the rows against them or against
     * a replacement.
     */
    static final int FRONT = msg_photo_front_face_requirement, BANGS = msg_photo_bangs_requirement, BACK = msg_photo_back_hair_requirement;
    /**
     * These fields are set by check and read by the helpers below: the photo screen, the photo
     * check's root view, and whether the face detector has answered.
     */
    TelririxPhotoActivity photo;
    View check;
    boolean checked;

    @Before
    public void init() throws Exception {
        // The test stops here unless the OpenCV library loads.
        assertTrue(OpenCVLoader.initDebug());
        // The permissions are granted up front so that the photo screen opens the camera directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, READ_MEDIA_AUDIO);
        Ui.resetManagers();
    }

    /** Photo screen started as openCamera does (or by it), shutter, check. */
    void check(Bitmap picture, Intent start) throws Exception {
        File f = new File("target/pic.png");
        try (FileOutputStream o = new FileOutputStream(f)) { picture.compress(Bitmap.CompressFormat.PNG, 100, o); }
        System.setProperty(CameraDevice.IMAGE_PROPERTY, f.getPath());
        // Without a given intent the screen starts in camera mode with callActivity
        // "TelririxActivity"; the try-on test passes its own started intent instead.
        photo = Robolectric.buildActivity(TelririxPhotoActivity.class, start != null ? start : new Intent()
                .putExtra(TypeMedia.class.getSimpleName(), TypeMedia.CAMERA.getValue()).putExtra("callActivity", "TelririxActivity")).setup().get();
        // The flag is reset before each capture, so the wait below ends only on this picture's
        // answer.
        checked = false;
        FaceDetector.addConsumer(faces -> checked = true);  // answered with the check
        photo.findViewById(R.id.btn_shutter).performClick();
        assertTrue(waitFor(() -> checked));
        // The property is cleared once the picture has been taken, so it cannot leak into later
        // captures or tests.
        System.clearProperty(CameraDevice.IMAGE_PROPERTY);
        // The photo check fragment is found by its tag, and its view is what text, shown and rows
        // read from.
        check = photo.getSupportFragmentManager().findFragmentByTag("TelririxPhotoFilterFragment").getView();
    }

    String text(int id) { return ((TextView) check.findViewById(id)).getText().toString(); }
    boolean shown(int id) { return check.findViewById(id).getVisibility() == View.VISIBLE; }
    /**
     * Joins the three row texts and whether apply is shown, for example the front, bangs and back
     * messages followed by "true".
     */
    String rows() { return text(R.id.tv_result_description_1) + text(R.id.tv_result_description_2) + text(R.id.tv_result_description_3) + shown(R.id.tv_apply); }
    /**
     * Builds the expected text from three string ids; any ids past the third are ignored.
     */
    String rows(int... ids) { return photo.getString(ids[0]) + photo.getString(ids[1]) + photo.getString(ids[2]); }

    static Bitmap paint(Bitmap src, int color, int l, int t, int r, int b) {
        // The copy is a mutable ARGB_8888 bitmap, because a Canvas can draw only into a mutable
        // bitmap.
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        Paint p = new Paint(); p.setColor(color); new Canvas(out).drawRect(l, t, r, b, p);
        return out;
    }

    /**
     * Paints white from y 180 downward across 512 px.
     */
    static Bitmap noShoulders(Bitmap b) { return paint(b, Color.WHITE, 0, 180, 512, 512); }
    /**
     * Paints the band from (180, 60) to (270, 90) in the colour that A has at (225, 130).
     */
    static Bitmap skinForehead(Bitmap b) { return paint(b, A.getPixel(225, 130), 180, 60, 270, 90); }

    @Test
    public void faceMessages_noFaceSeveralFacesTurnedAway() throws Exception {
        // Two copies of A side by side on a 1024 by 512 canvas make the several-faces case.
        Bitmap two = Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_8888), turned = A.copy(Bitmap.Config.ARGB_8888, true);
        for (int x : new int[]{0, 512}) new Canvas(two).drawBitmap(A, x, 0, null);
        // the eyes moved 18 px sideways in the face: turned away
        new Canvas(turned).drawBitmap(A, new Rect(188, 88, 260, 114), new Rect(170, 88, 242, 114), null);
        // Each pair is a picture and the toast it must produce.
        for (Object[] c : new Object[][]{{COFFEE, msg_face_not_recongnized}, {two, msg_only_one_face_in_photo}}) {
            check((Bitmap) c[0], null);
            assertEquals(photo.getString((Integer) c[1]), text(R.id.tv_result_toast));
        }
        check(turned, null);
        // A turned face replaces only the first row, with the retake message, and hides apply.
        assertEquals(rows(msg_retake_front_your_face, BANGS, BACK) + false, rows());
    }

    @Test
    public void hairMessages_eyebrowsShoulders_applySaves() throws Exception {
        check(noShoulders(A), null);
        // Whiting out from y 180 swaps the second row for the eyebrows message, painting the band
        // swaps the third row for the shoulders message, and both together pass with no result
        // shown.
        assertEquals(rows(FRONT, msg_not_cover_your_eyebrows, BACK) + true, rows());
        check(skinForehead(A), null);
        assertEquals(rows(FRONT, BANGS, msg_hair_behind_your_shoulders) + true, rows());
        check(skinForehead(noShoulders(A)), null);
        assertFalse("passes", shown(R.id.layout_result));
        check(A, null);
        // The plain picture gets both replacements, and apply is still shown.
        assertEquals(rows(FRONT, msg_not_cover_your_eyebrows, msg_hair_behind_your_shoulders) + true, rows());
        check.findViewById(R.id.tv_apply).performClick();
        // Apply finishes the screen with RESULT_OK.
        assertTrue(waitFor(photo::isFinishing));
        assertEquals(RESULT_OK, shadowOf(photo).getResultCode());
    }

    @Test
    public void checkedPhotoIsUsedAndTheTryOnReloadsIt() throws Exception {
        TelririxActivity t = Robolectric.buildActivity(TelririxActivity.class, new Intent().putExtra("userGender", "F")).setup().get();
        TelririxEngineView engine = t.findViewById(R.id.layout_telririx);
        // The test waits until the try-on holds a capture image before using the camera button.
        assertTrue(waitFor(() -> engine.getCaptureImage() != null));
        StyleroomUtils.saveNoticeTime(t, System.currentTimeMillis());
        // This picture passes the check and is 1100 px square, so a reloaded width of 1024 shows
        // that the saved photo was scaled.
        Bitmap good = Bitmap.createScaledBitmap(skinForehead(noShoulders(A)), 1100, 1100, true);
        for (Bitmap picture : new Bitmap[]{good, COFFEE}) {
            t.findViewById(R.id.btn_camera).performClick();
            idle();
            ((RecyclerView) getLatestDialog().findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
            // The intent the try-on started is reused, so the photo screen starts exactly as the
            // try-on opened it.
            var started = shadowOf(t).getNextStartedActivityForResult();
            check(picture, started.intent);
            check.findViewById(R.id.btn_save).performClick();
            assertTrue(waitFor(photo::isFinishing));
            // The photo screen's result code and intent are handed back to the try-on.
            shadowOf(t).receiveResult(started.intent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
            if (picture == good) {
                assertTrue(waitFor(() -> engine.getCaptureImage() != null && engine.getCaptureImage().getWidth() == 1024));
                continue;
            }
            // For COFFEE the try-on shows an error popup; OK on that popup reopens the chooser,
            // and the photo file is gone.
            assertTrue(waitFor(() -> getLatestDialog() instanceof MessagePopup));
            getLatestDialog().findViewById(R.id.tv_ok).performClick();
            idle();
            assertTrue(getLatestDialog() instanceof TelririxModelDialog && getLatestDialog().isShowing());
            assertFalse(new File(CaptureHelper.CapturePaths.getPhotoPath(t)).exists());
        }
    }
}
