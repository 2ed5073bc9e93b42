/*
 * The model chooser lists camera, gallery, the reuse cell only when a photo exists, and every
 * model of the stand-in server; deleting the reused photo asks first, and only OK deletes it.
 */
package screenparts;

import static org.junit.Assert.assertEquals;
import testsupport.Ui;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.activity.telririx.model.TelririxModelDialog;
import com.dorvenor.hairfitglobal.data.StyleModel;
import com.dorvenor.hairfitglobal.popup.ConfirmPopup;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.style.StyleModelManager;
import base.BaseActivity;
import testsupport.StandInServerRule;
import util.CaptureHelper;

@RunWith(RobolectricTestRunner.class)
public class ModelChooserTest {
    @Rule public StandInServerRule server = new StandInServerRule();
    private final List<String> events = new ArrayList<>();
    private BaseActivity host;
    private File photo;

    @Before
    public void loadModels() throws Exception {
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AtomicBoolean loaded = new AtomicBoolean();
        StyleModelManager.getInstance().fetchModelList(v -> loaded.set(true));
        assertTrue(Ui.waitFor(loaded::get));
        // The two models give the two cells of view type 0 in the lists below.
        assertEquals(2, StyleModelManager.getInstance().getModelCount());
        photo = new File(CaptureHelper.CapturePaths.getReuseImagePath(host));
        // mkdirs creates the folder for the reuse photo, because Files.copy in the test does not
        // create it.
        photo.getParentFile().mkdirs();
    }

    private RecyclerView open() {
        // Each callback records its name; a model selection also records the model's idx.
        TelririxModelDialog dialog = new TelririxModelDialog(host, new TelririxModelDialog.Listener() {
            public void onCamera() { events.add("camera"); }
            public void onGallery() { events.add("gallery"); }
            public void onReUse() { events.add("reuse"); }
            public void onModelSelected(StyleModel model) { events.add("model " + model.getIdx()); }
            public void onClose() { events.add("close"); }
        });
        dialog.show();
        // Idling lets the dialog lay out its list before the recycler view is looked up.
        Ui.idle();
        return dialog.findViewById(R.id.recycler_view);
    }

    private static List<Integer> viewTypes(RecyclerView list) {
        List<Integer> types = new ArrayList<>();
        // One view type is collected per adapter position: 1 is camera, 2 gallery, 3 the reuse
        // cell and 0 a model.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) types.add(list.getAdapter().getItemViewType(i));
        return types;
    }

    @Test
    public void withoutPhotoNoReuseCellAndCameraCellReportsCamera() {
        // With no file at the reuse path, no reuse cell is listed.
        photo.delete();
        RecyclerView list = open();
        assertEquals(List.of(1, 2, 0, 0), viewTypes(list));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(List.of("camera"), events);
    }

    @Test
    public void reuseCellDeleteAsksFirst() throws Exception {
        // Files.copy without REPLACE_EXISTING fails if the target already exists, so the reuse
        // path must be empty at this point.
        Files.copy(new File("src/test/resources/photos/coffee.png").toPath(), photo.toPath());
        RecyclerView list = open();
        assertEquals(List.of(1, 2, 3, 0, 0), viewTypes(list));

        // The trash icon sits inside the reuse cell at position 2.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_trash).performClick();
        Ui.idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof ConfirmPopup && ask.isShowing());
        // Cancel closes the question and leaves the photo in place.
        ask.findViewById(R.id.tv_cancel).performClick();
        assertTrue("cancel keeps the photo", photo.exists());

        // The trash is tapped again because the cancel ended the first question.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_trash).performClick();
        Ui.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Ui.idle();
        assertFalse(photo.exists());
        // After the deletion the same list drops the reuse cell without being reopened.
        assertEquals(List.of(1, 2, 0, 0), viewTypes(list));
    }
}
