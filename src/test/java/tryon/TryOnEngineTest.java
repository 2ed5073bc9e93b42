/*
 * Through TelririxActivity and its engine view (stand-in server, real pixels): the default
 * model with a hair, hair by id / catalog / celebrity list, dye and undye, bald, blur, full view,
 * face edit save and back, and a photo without a face. Also the rules under them: hair follows the
 * outline points, the bald layer changes only the face, the blur only what is not the person.
 */
package tryon;

import static testsupport.Ui.idle;
import static testsupport.Ui.waitFor;
import static testsupport.Ui.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.activity.telririx.TelririxActivity;
import com.dorvenor.hairfitglobal.activity.telririx.model.TelririxModelDialog;
import com.dorvenor.hairfitglobal.activity.telririx.view.TelririxEngineView;
import com.dorvenor.hairfitglobal.data.CelebHairstyle;
import com.dorvenor.hairfitglobal.extension.recycler.ExRecyclerFragment;
import com.dorvenor.hairfitglobal.popup.MessagePopup;
import com.dorvenor.hairfitglobal.popup.PopupProgress;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.face.ImageStore;
import app.style.StyleHairManager;
import app.style.StyleModelManager;
import app.style.UserSettings;
import testsupport.StandInServerRule;
import testsupport.Ui;
import ui.telririx.TelririxColorsFragment;
import util.CaptureHelper;

/**
 * NATIVE graphics mode makes bitmaps hold real pixels, which the colour and diff checks in this
 * class depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TryOnEngineTest {
    @Rule public StandInServerRule server = new StandInServerRule();
    /**
     * The activity and engine fields are set by each launch and then read by the helpers, so a
     * helper must never be called before launch.
     */
    private TelririxActivity act;
    private TelririxEngineView engine;

    @Before
    public void fresh() throws Exception {
        Ui.resetManagers();
        // ImageStore is a static singleton, so it is switched on again before each test in case an
        // earlier test changed it.
        ImageStore.INSTANCE.setEnabled(true);
    }

    private void launch(String photo, String... extras) throws Exception {
        // The activity loads the photo at this fixed path. A named resource is copied over it
        // first; with null, nothing is copied and the file is left as it is.
        String path = CaptureHelper.CapturePaths.getPhotoPath(RuntimeEnvironment.getApplication());
        if (photo != null) {
            new File(path).getParentFile().mkdirs();
            Files.copy(new File("src/test/resources/photos/" + photo).toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TelririxActivity.class);
        // Extras come as name, value pairs, so ("userGender","M","hairIdx","101") sets two extras.
        // An odd count throws ArrayIndexOutOfBoundsException.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        // Every astronaut photo gets hair 101, which photoShown() then waits for.
        if (photo != null && photo.startsWith("astronaut")) i.putExtra("hairIdx", "101");
        launch(i);
    }

    private void launch(Intent i) {
        act = Robolectric.buildActivity(TelririxActivity.class, i).setup().get();
        engine = act.findViewById(R.id.layout_telririx);
    }

    private static boolean loading() {
        // Any showing progress dialog counts, not just the latest, because another dialog can be
        // shown above it.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof PopupProgress && d.isShowing()) return true;
        return false;
    }

    private static int hairColor(int idx) {
        // Reads the hair's colour at one fixed pixel of the server's hair image. The tests then
        // look for that colour in the capture.
        return BitmapFactory.decodeFile("stubs/server/data/files/hair_" + idx + "_hair.png").getPixel(82, 130);
    }

    /**
     * Colours count as equal when red, green and blue each differ by at most 4, with alpha
     * ignored. For example, (200,100,50) and (203,97,50) count as close.
     */
    private static boolean close(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) <= 4 && Math.abs(Color.green(a) - Color.green(b)) <= 4
                && Math.abs(Color.blue(a) - Color.blue(b)) <= 4;
    }

    private static List<int[]> pixelsOf(Bitmap b, int color) {
        // This scans every pixel: a 512x512 capture is 262144 comparisons, repeated on each poll
        // inside hairShown.
        List<int[]> out = new ArrayList<>();
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++) if (close(b.getPixel(x, y), color)) out.add(new int[]{x, y});
        return out;
    }

    /** Waits until the hair idx is applied, loading is hidden and its colour shows in the capture. */
    private Bitmap hairShown(int idx) throws Exception {
        // More than 50 pixels of the hair's colour shows the hair was actually drawn, not only
        // selected in the manager.
        assertTrue("hair " + idx + " shown", waitFor(() -> {
            Bitmap c = engine.getCaptureImage();
            return !loading() && c != null && StyleHairManager.getInstance().getSelectedHair() != null
                    && StyleHairManager.getInstance().getSelectedHair().getIdx() == idx && pixelsOf(c, hairColor(idx)).size() > 50;
        }));
        return engine.getCaptureImage();
    }

    private Bitmap click(int id) throws Exception {
        act.findViewById(id).performClick();
        idle();
        // Waiting for the progress dialog to hide means the capture returned below reflects the
        // click.
        assertTrue(waitFor(() -> !loading()));
        return engine.getCaptureImage();
    }

    private int icon(int id) {
        // Gives the drawable resource the icon was created from, so icon state can be compared as
        // R.drawable ids.
        return shadowOf(((ImageView) act.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Counts the pixels that are not close within columns x0 to x1-1 and rows y0 to y1-1. Both
     * bitmaps must cover that area.
     */
    private static int diff(Bitmap a, Bitmap b, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++) for (int x = x0; x < x1; x++) if (!close(a.getPixel(x, y), b.getPixel(x, y))) n++;
        return n;
    }

    @Test
    public void defaultModelByGenderShowsWithHair() throws Exception {
        launch(null, "userGender", "M", "hairIdx", "101");
        Bitmap cap = hairShown(101);
        assertEquals("M", StyleModelManager.getInstance().getSelectedModel().getGender());
        // A preset model's capture is 256x320, while the photo captures below are 512 wide.
        assertEquals(256, cap.getWidth());
        assertEquals(320, cap.getHeight());
        // With a preset model, the bald control is dimmed to half opacity.
        assertEquals("preset model dims bald", 0.5f, act.findViewById(R.id.iv_bald).getAlpha(), 0f);
    }

    @Test
    public void hairByIdPlacedByTheModelsOutline() throws Exception {
        launch(null, "userGender", "F", "hairIdx", "103");
        Bitmap cap = hairShown(103);
        // The served hairs' front points are model F's outline at the landmark indices: no move.
        assertTrue(close(hairColor(103), cap.getPixel(82, 130)));
        Bitmap model = BitmapFactory.decodeFile(StyleModelManager.getInstance().getSelectedModel().getLocalImagePath());
        // Pixel (2,2) is away from the hair, so the capture must equal the model image exactly
        // there.
        assertEquals("background untouched", model.getPixel(2, 2), cap.getPixel(2, 2));
    }

    @Test
    public void catalogHairTappedIsApplied() throws Exception {
        launch(null, "catalogIdx", "1");
        Bitmap first = hairShown(101);
        ExRecyclerFragment list = (ExRecyclerFragment) act.getSupportFragmentManager().findFragmentById(R.id.layout_hair_list);
        // In catalog 1 the first hair shown is 101, and row 2 holds hair 103, so the tap must
        // change the capture.
        tapRow(list.recyclerView, 2);
        Bitmap second = hairShown(103);
        assertFalse(first.sameAs(second));
        tapRow(list.recyclerView, 2);
        // Tapping the already selected row again leaves the capture pixel-identical.
        assertTrue("same hair again: nothing", second.sameAs(hairShown(103)));
    }

    @Test
    public void celebHairSavesCaptureAndResetEnds() throws Exception {
        ArrayList<CelebHairstyle> celebs = new ArrayList<>();
        for (int idx : new int[]{102, 104}) {
            // Each record's image URL points at this test's server, so the thumbnails load from
            // it.
            celebs.add(new CelebHairstyle().fromMap(Map.of("idx", idx, "hairstyleIdx", idx, "image",
                    server.baseUrl() + "files/hair_" + idx + "_thumb.png", "title", "t", "subtitle", "s", "isSaved", false)));
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TelririxActivity.class);
        i.putParcelableArrayListExtra("celebHairstyles", celebs);
        launch(i);
        // With no hairIdx extra, the first celebrity's hair, 102, is applied.
        hairShown(102);
        // Advancing the looper clock by 1.1 s runs callbacks timed within that span. After that,
        // the selected ids must become non-empty and a capture file must exist for the selected
        // index.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(waitFor(() -> !StyleHairManager.getInstance().getSelectedIds().isEmpty()));
        String saved = StyleHairManager.getInstance().getSelectedIds();
        assertTrue(new File(CaptureHelper.CapturePaths.getHairCapturePath(act, StyleHairManager.getInstance().getSelectedIndex())).exists());

        ExRecyclerFragment list = (ExRecyclerFragment) act.getSupportFragmentManager().findFragmentById(R.id.layout_hair_list);
        tapRow(list.recyclerView, 2);
        // Tapping a row here opens a dialog, and its OK ends the activity. The result's "path"
        // must equal the ids saved before.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        idle();
        assertTrue(act.isFinishing());
        assertEquals(saved, shadowOf(act).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void dyeTintsTheHairAndTappingAgainUntints() throws Exception {
        launch(null, "userGender", "F", "hairIdx", "101");
        Bitmap plain = hairShown(101);
        // The colour icon switches to colour mode and shows the colour list.
        click(R.id.layout_color_icon);
        assertEquals(View.VISIBLE, act.findViewById(R.id.layout_color_list).getVisibility());
        TelririxColorsFragment colors = (TelririxColorsFragment) act.getSupportFragmentManager().findFragmentById(R.id.layout_color_list);
        assertTrue(waitFor(() -> colors.recyclerView.getChildCount() > 0));
        tapRow(colors.recyclerView, 0);
        assertTrue(waitFor(() -> !loading()));
        Bitmap dyed = engine.getCaptureImage();
        // After dyeing with the first colour, fewer than 10 pixels keep the plain hair colour.
        assertTrue("hair colour gone", pixelsOf(dyed, hairColor(101)).size() < 10);
        assertEquals("only the hair changes", plain.getPixel(2, 2), dyed.getPixel(2, 2));
        // Tapping the same colour again removes the dye and must give back the plain capture
        // exactly.
        tapRow(colors.recyclerView, 0);
        assertTrue(waitFor(() -> !loading()));
        assertTrue("untinted", plain.sameAs(engine.getCaptureImage()));
    }

    private Bitmap photoShown() throws Exception {
        launch("astronaut.png");
        return hairShown(101);
    }

    @Test
    public void baldTogglesTheForeheadCoverOnThePhotoOnly() throws Exception {
        Bitmap on = photoShown();
        assertEquals(512, on.getWidth());
        assertEquals(R.drawable.icon_bald_on, icon(R.id.iv_bald));
        List<PointF> face = engine.getEditedFacePoints();
        Bitmap off = click(R.id.layout_bald_icon);
        assertFalse(UserSettings.getInstance().isEnabled());
        assertEquals(R.drawable.icon_bald_off, icon(R.id.iv_bald));
        // The checked box spans x from point 27 to point 9, and y from half the top-to-chin height
        // above point 0 down to point 18. For top 150 and chin 350, it starts at y = 50.
        int top = (int) face.get(0).y, chin = (int) face.get(18).y;
        int left = (int) face.get(27).x, right = (int) face.get(9).x;
        assertTrue("bald layer covers hair on the face", diff(on, off, left, Math.max(0, top - (chin - top) / 2), right, chin) > 50);
        // Every pixel from five rows below the chin to the bottom must stay identical.
        assertEquals("nothing changes below the chin", 0, diff(on, off, 0, chin + 5, 512, 512));
        assertTrue(on.sameAs(click(R.id.layout_bald_icon)));

        // After switching to colour mode the bald toggle is refused, so the setting stays enabled.
        click(R.id.layout_color_icon);
        click(R.id.layout_bald_icon);
        assertTrue("refused in colour mode", UserSettings.getInstance().isEnabled());
    }

    @Test
    public void blurTogglesOnlyWhatIsNotThePerson() throws Exception {
        Bitmap on = photoShown();
        assertEquals(R.drawable.icon_blur_on, icon(R.id.iv_blur));
        List<PointF> face = engine.getEditedFacePoints();
        Bitmap off = click(R.id.layout_blur_icon);
        assertFalse(UserSettings.getInstance().isOverlayEnabled());
        assertEquals(R.drawable.icon_blur_off, icon(R.id.iv_blur));
        // Across the 512x512 capture, more than 5000 pixels must change when the blur is switched
        // off.
        assertTrue("background sharp again", diff(on, off, 0, 0, 512, 512) > 5000);
        // The centre is point 0's x and the middle of points 0 and 18 in y. A 20x20 square there
        // must not change when the blur is toggled.
        int cx = (int) face.get(0).x, cy = (int) (face.get(0).y + face.get(18).y) / 2;
        assertEquals("the person stays", 0, diff(on, off, cx - 10, cy - 10, cx + 10, cy + 10));
        assertTrue(on.sameAs(click(R.id.layout_blur_icon)));
    }

    @Test
    public void fullViewSwitchesToTheFaceAndBack() throws Exception {
        Bitmap full = photoShown();
        Bitmap face = click(R.id.iv_full_view);
        // The face view capture is smaller in both width and height. Toggling back must return
        // exactly the full capture.
        assertTrue(face.getWidth() < full.getWidth() && face.getHeight() < full.getHeight());
        assertEquals(R.drawable.icon_telririx_full_on, icon(R.id.iv_full_view));
        assertTrue(full.sameAs(click(R.id.iv_full_view)));
        assertEquals(R.drawable.icon_telririx_full_off, icon(R.id.iv_full_view));
    }

    @Test
    public void faceEditSaveStoresTheMovedPointAndBackDoesNot() throws Exception {
        Bitmap before = photoShown();
        List<PointF> outline = engine.getEditedFacePoints();
        Bitmap editing = click(R.id.layout_edit_icon);
        assertEquals(View.VISIBLE, act.findViewById(R.id.layout_edit).getVisibility());
        assertFalse("circles shown", before.sameAs(editing));

        // CirclesDrawingView puts outline point 29 at (150, 400) thousandths of its width.
        float s = engine.getWidth() / 1000f, x = 150 * s, y = 400 * s;
        // Both coordinates are scaled by the engine's width. At 720 px wide, s = 0.72, so the drag
        // starts at (108, 288) and moves 30 px right.
        long t = SystemClock.uptimeMillis();
        engine.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        engine.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 30, y, 0));
        engine.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + 30, y, 0));
        List<PointF> edited = engine.getEditedFacePoints();
        // The drag must move point 29 right by more than 1 px in the edited points.
        assertTrue(edited.get(29).x > outline.get(29).x + 1);

        click(R.id.iv_edit_onoff_check);
        // Saving applies with a delay, so the test waits until the engine's point 29 matches the
        // dragged value before checking the manager.
        assertTrue(waitFor(() -> !loading() && engine.getEditedFacePoints().get(29).x == edited.get(29).x));
        assertEquals(View.GONE, act.findViewById(R.id.layout_edit).getVisibility());
        assertEquals(edited.get(29).x, StyleModelManager.getInstance().getFacePoints().get(29).x, 0f);
        assertFalse("hair follows the moved point", before.sameAs(engine.getCaptureImage()));

        // Back from a second edit session closes the editor and keeps the point stored by the
        // earlier save.
        click(R.id.layout_edit_icon);
        click(R.id.iv_edit_onoff_back);
        assertEquals(View.GONE, act.findViewById(R.id.layout_edit).getVisibility());
        assertEquals(edited.get(29).x, StyleModelManager.getInstance().getFacePoints().get(29).x, 0f);
    }

    @Test
    public void photoWithoutFaceShowsErrorThenChooser() throws Exception {
        launch("coffee.png");
        // A photo without a face shows an error popup, removes the photo file and leaves no
        // capture.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessagePopup));
        assertFalse(new File(CaptureHelper.CapturePaths.getPhotoPath(act)).exists());
        assertNull(engine.getCaptureImage());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        idle();
        // Confirming the error opens the model chooser dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof TelririxModelDialog);
    }

    @Test
    public void hairFollowsTheOutlinePoints() throws Exception {
        photoShown();
        // Bald and blur are switched off so that only the hair moves between the two renders.
        UserSettings.getInstance().setEnabled(false);
        UserSettings.getInstance().setOverlayEnabled(false);
        List<PointF> pts = engine.getEditedFacePoints(), moved = new ArrayList<>();
        // Every outline point is shifted by (30, 10).
        for (PointF p : pts) moved.add(new PointF(p.x + 30, p.y + 10));
        Bitmap a = reload(pts), b = reload(moved);
        List<int[]> hair = pixelsOf(a, hairColor(101));
        assertTrue(hair.size() > 200);
        int kept = 0;
        for (int[] p : hair) {
            // A hair pixel at (x, y) in the first render is expected at (x+30, y+10) in the
            // second. Pixels that would land past 512 are skipped.
            if (p[0] + 30 < 512 && p[1] + 10 < 512 && close(b.getPixel(p[0] + 30, p[1] + 10), hairColor(101))) kept++;
        }
        // More than 90 percent of the hair pixels must follow the shift.
        assertTrue(kept + " of " + hair.size(), kept > hair.size() * 0.9);
        assertFalse(a.sameAs(b));
    }

    private Bitmap reload(List<PointF> pts) throws Exception {
        // The progress dialog is shown before loading, so waiting for it to hide covers the whole
        // reload.
        act.showLoading();
        engine.loadPhoto(CaptureHelper.CapturePaths.getPhotoPath(act), false, pts);
        assertTrue(waitFor(() -> !loading()));
        return engine.getCaptureImage();
    }
}
