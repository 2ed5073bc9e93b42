/*
 * On TelririxActivity (stand-in server): share and its screen, with their branches;
 * the tutorial after the face is found; back.
 */
package screens;

import static testsupport.Ui.waitFor;
import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.activity.telririx.TelririxActivity;
import com.dorvenor.hairfitglobal.activity.telririx.share.TelririxShareActivity;
import com.dorvenor.hairfitglobal.activity.telririx.view.TelririxEngineView;
import com.dorvenor.hairfitglobal.popup.MessagePopup;
import com.dorvenor.hairfitglobal.popup.PopupProgress;

import androidx.core.content.FileProvider;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.*;

import app.style.StyleHairManager;
import testsupport.StandInServerRule;
import testsupport.Ui;
import util.CaptureHelper;
import util.StyleroomUtils;

@RunWith(RobolectricTestRunner.class)
public class ShareTutorialBackTest {
    /**
     * The rule starts a fresh server on a free port before each test and points the app at it
     * through a system property. After the test it clears that property and stops the server, so
     * no test sees another test's server.
     */
    @Rule public StandInServerRule server = new StandInServerRule();

    @Before
    public void fresh() throws Exception {
        // Robolectric keeps static fields from one test to the next. Clearing the manager
        // singletons stops a hair or model selected in an earlier test from making tryOn() pass at
        // once. The tutorial test also calls this partway through to get a second clean launch.
        Ui.resetManagers();
    }

    private static TelririxActivity launch() {
        // Both extras are strings: gender "F" and hair id "101". setup() runs create, start,
        // resume and visible, so the views can be found as soon as it returns.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TelririxActivity.class).putExtra("userGender", "F");
        return Robolectric.buildActivity(TelririxActivity.class, i.putExtra("hairIdx", "101")).setup().get();
    }

    private static Bitmap cap(TelririxActivity a) {
        // Reads the engine view's composed capture. It stays null until a photo or model has been
        // rendered, so callers poll it rather than reading it once.
        return ((TelririxEngineView) a.findViewById(R.id.layout_telririx)).getCaptureImage();
    }

    private static TelririxActivity tryOn() throws Exception {
        TelririxActivity a = launch();
        // Ready needs three things at once: the latest dialog is not a showing progress dialog, a
        // capture exists, and a hair is selected. waitFor pumps the main looper for up to 30
        // seconds and then returns the condition, so a stuck start fails the assertion instead of
        // hanging.
        assertTrue(waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof PopupProgress && ShadowDialog.getLatestDialog().isShowing())
                && cap(a) != null && StyleHairManager.getInstance().getSelectedHair() != null));
        return a;
    }

    @Test
    public void shareScreenSharesAndSavesOnce() throws Exception {
        TelririxActivity a = tryOn();
        Bitmap cap = cap(a);
        // The share screen may be started only after the looper has run queued work, so the test
        // waits for a started activity instead of peeking once.
        a.findViewById(R.id.btn_share).performClick();
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TelririxShareActivity.class.getName(), next.getComponent().getClassName());
        // sameAs compares size, config and every pixel, so the file at the share path must decode
        // to exactly the capture the engine held when share was tapped.
        assertTrue(cap.sameAs(BitmapFactory.decodeFile(CaptureHelper.CapturePaths.getSharePath(a))));

        TelririxShareActivity s = Robolectric.buildActivity(TelririxShareActivity.class, next).setup().get();
        // The share screen first starts an activity whose class name ends in PermissionActivity.
        // Answering it with RESULT_OK and idling the looper lets the screen go on to its buttons.
        Intent ask = shadowOf(s).getNextStartedActivity();
        assertTrue(ask.getComponent().getClassName().endsWith("PermissionActivity"));
        shadowOf(s).receiveResult(ask, RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        // an output path that can't be written: nothing is shared, a message says so
        File out = new File(CaptureHelper.getInstance().getOutputPath(s, 2016));
        // mkdir returns true only if nothing existed at that path. A directory there means the
        // share image cannot be written, which drives the failure branch: a MessagePopup and no
        // started activity.
        assertTrue(out.mkdir());
        s.findViewById(R.id.tv_share).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessagePopup && ShadowDialog.getLatestDialog().isShowing()));
        assertNull(shadowOf(s).peekNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();
        // Removing the directory makes the output path writable again, so the next tap writes the
        // file there and shares it.
        assertTrue(out.delete());

        s.findViewById(R.id.tv_share).performClick();
        assertTrue(waitFor(() -> shadowOf(s).peekNextStartedActivity() != null));
        // The share is a chooser intent that carries the real SEND intent in EXTRA_INTENT, so both
        // are read from the one started activity.
        Intent chooser = shadowOf(s).getNextStartedActivity(), send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Joining both actions checks the chooser and the inner intent in a single assertion. A
        // wrong action in either one changes the joined string.
        assertEquals(Intent.ACTION_CHOOSER + Intent.ACTION_SEND, chooser.getAction() + send.getAction());
        // The stream must be the FileProvider content URI for the output file under the package
        // name plus ".fileprovider", not a plain file URI.
        assertEquals(FileProvider.getUriForFile(s, s.getPackageName() + ".fileprovider", out), send.getParcelableExtra(Intent.EXTRA_STREAM));

        s.findViewById(R.id.tv_save).performClick();
        // Saving reports through a toast. Matching the exact saved-message string tells this first
        // save apart from the already-saved message checked later.
        assertTrue(waitFor(() -> s.getString(R.string.msg_image_saved).equals(ShadowToast.getTextOfLatestToast())));
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        var r = s.getContentResolver();
        Cursor c = r.query(images, null, null, null, null);
        // The first save must add exactly one row to the external images table. Its _id is then
        // used to open the stored bitmap.
        assertTrue(c.getCount() == 1 && c.moveToFirst());
        // watermark 32 px off the corner
        Bitmap img = BitmapFactory.decodeStream(r.openInputStream(ContentUris.withAppendedId(images, c.getLong(c.getColumnIndex("_id")))));
        Bitmap wm = BitmapFactory.decodeResource(s.getResources(), R.drawable.img_watermark);
        // The gesture image's drawing cache is used as the unmarked reference for the same area.
        Bitmap under = s.findViewById(R.id.gesture_image).getDrawingCache();
        // This probes the watermark's centre when its corner sits 32 px in from the image's
        // bottom-right. For a 512x512 image and a 100x60 watermark, x = 512 - 50 - 32 = 430 and y
        // = 512 - 30 - 32 = 450. Integer halving rounds odd sizes down.
        int x = img.getWidth() - wm.getWidth() / 2 - 32, y = img.getHeight() - wm.getHeight() / 2 - 32;
        assertNotEquals(under.getPixel(x, y), img.getPixel(x, y));

        s.findViewById(R.id.tv_save).performClick();
        // A second save shows the already-saved toast, and the row count stays at one, so repeated
        // taps never store duplicates.
        assertTrue(waitFor(() -> s.getString(R.string.msg_already_saved).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, r.query(images, null, null, null, null).getCount());
    }

    @Test
    public void shareBranches_noImageNoCaptureRefused() throws Exception {
        // Only create() runs: no photo or model is loaded and there is no capture. Share must
        // therefore show a MessagePopup rather than start the share screen.
        var c = Robolectric.buildActivity(TelririxActivity.class).create();
        TelririxActivity a = c.get();
        a.findViewById(R.id.btn_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessagePopup);
        c.start().resume().visible(); // attached: the click's debounce ends

        // The share screen reads its image from this path. With no file there, it is already
        // finishing after setup, as the next line asserts.
        String capture = CaptureHelper.CapturePaths.getSharePath(a);
        assertTrue(Robolectric.buildActivity(TelririxShareActivity.class).setup().get().isFinishing());
        // A blank 64x128 ARGB PNG written at the share path lets the next share screen get past
        // the image check and ask for the permission.
        try (FileOutputStream o = new FileOutputStream(capture)) {
            Bitmap.createBitmap(64, 128, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        TelririxShareActivity s = Robolectric.buildActivity(TelririxShareActivity.class).setup().get();
        // The share screen starts the permission request for result. Cancelling it with
        // RESULT_CANCELED must make the screen finish.
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivityForResult().intent, RESULT_CANCELED, null);
        assertTrue("refused", s.isFinishing());
    }

    @Test
    public void tutorialStepsOnTapAndIsMarkedSeen() throws Exception {
        TelririxActivity a = tryOn();
        // The overlay holds the numbered tutorial steps, and each step is its own view. tryOn()
        // leaves the overlay visible once the face is found.
        View overlay = a.findViewById(R.id.layout_tutorial), step4 = a.findViewById(R.id.layout_tutorial_4);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Step one is already hidden at this point. The test taps step four and expects step five
        // to appear after the looper runs the click's work.
        assertEquals("from step two", View.GONE, a.findViewById(R.id.layout_tutorial_1).getVisibility());
        step4.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, step4.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_tutorial_5).getVisibility());
        // The seen flag is still false after step four. It is set only when the last step, five,
        // is tapped, which also hides the whole overlay.
        assertFalse(StyleroomUtils.isTutorialShown(a));
        a.findViewById(R.id.layout_tutorial_5).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(StyleroomUtils.isTutorialShown(a));

        // fresh() clears only the manager singletons and not the seen flag. A second tryOn()
        // therefore must keep the overlay hidden.
        fresh();
        assertEquals("seen: not again", View.GONE, tryOn().findViewById(R.id.layout_tutorial).getVisibility());
    }

    @Test
    public void backEndsWithOkAndAnEmptyPath() {
        // When k is 0 the test taps the on-screen back button, and when k is 1 it uses system
        // back. Both must finish with RESULT_OK and an empty "path" extra. Compare
        // celebHairSavesCaptureAndResetEnds, where "path" carries the saved hair ids.
        for (int k = 0; k < 2; k++) {
            TelririxActivity a = launch();
            if (k == 0) a.findViewById(R.id.btn_back).performClick(); else a.onBackPressed();
            assertTrue(a.isFinishing() && shadowOf(a).getResultCode() == RESULT_OK);
            assertEquals("", shadowOf(a).getResultIntent().getStringExtra("path"));
        }
    }
}
