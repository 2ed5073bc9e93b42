/*
 * The file rules of CaptureHelper: names that must meet are one file, the download directories are
 * the ones StyleHair/StyleModel read (ending with a separator), and saveBitmap/deleteDirectory
 * really write and remove files.
 */
package util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.dorvenor.hairfitglobal.data.StyleHair;
import com.dorvenor.hairfitglobal.data.StyleModel;
import com.google.gson.Gson;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import util.CaptureHelper.CapturePaths;

/**
 * Robolectric runs this on the host, and native graphics mode gives real pixel storage, so a
 * bitmap written to a file and decoded again keeps its colours for comparison.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CapturePathsTest {

    /**
     * The application of the Robolectric environment; every path below is resolved against this
     * one context.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void namesThatMeetAreOneFile() {
        // Getters that must name one file are compared for equality, so a photo saved under one
        // name is read back under the other; share and photo must stay apart.
        assertEquals(CapturePaths.getPhotoPath(ctx), CapturePaths.getReuseImagePath(ctx));
        assertEquals(CapturePaths.getPhotoPath(ctx), CapturePaths.getFilteredPhotoPath(ctx));
        assertEquals(CapturePaths.getSharePath(ctx), CapturePaths.getCapturePath(ctx));
        assertNotEquals(CapturePaths.getPhotoPath(ctx), CapturePaths.getSharePath(ctx));
        // Different indexes give different hair capture files, so captures 1 and 2 never overwrite
        // each other.
        assertNotEquals(CapturePaths.getHairCapturePath(ctx, 1), CapturePaths.getHairCapturePath(ctx, 2));
    }

    @Test
    public void downloadDirectoriesAreWhatTheDataClassesRead() {
        String hairDir = CapturePaths.styleHairPath(ctx, 7);
        String modelDir = CapturePaths.styleModelPath(ctx, 7);
        // Both directories end in a separator so a bare file name can be appended to them
        // directly, as the data classes do below.
        assertTrue(hairDir.endsWith(File.separator) && modelDir.endsWith(File.separator));
        assertNotEquals(hairDir, modelDir);
        // StyleHair with index 7 must build its image path as the hair directory for 7 plus the
        // file name.
        assertEquals(hairDir + "style_hair.png", new StyleHair(7).getLocalStyleHairImagePath("style_hair.png"));
        // A StyleModel parsed from JSON holding only idx 7 must put model.jpg in the model
        // directory for 7, so its path depends on idx alone.
        StyleModel model = new Gson().fromJson("{'idx': 7}", StyleModel.class);
        assertEquals(modelDir + "model.jpg", model.getLocalImagePath());
        // java.io.File drops a trailing separator, so the parent of hairDir + "x" equals hairDir
        // itself only if appended names land directly in that directory.
        assertEquals(new File(hairDir + "x").getParent(), new File(hairDir).getPath());
    }

    @Test
    public void savedCaptureIsReadBackUnderTheOtherNameAndDirectoriesGoWhole() throws Exception {
        // A 40x30 bitmap filled with one fully opaque colour, so any pixel read back can be
        // compared as a plain int.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        // done stays null until the save callback runs; each of up to 500 rounds sleeps 10 ms
        // (about 5 s in all) and idles the main looper, so a callback posted to the main thread
        // gets to run.
        AtomicReference<Boolean> done = new AtomicReference<>();
        CaptureHelper.getInstance().saveBitmap(bitmap, CapturePaths.getSharePath(ctx), done::set);
        for (int i = 0; i < 500 && done.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // TRUE means the save reported success; null here would mean the callback never came.
        assertEquals(Boolean.TRUE, done.get());
        // Read back through getCapturePath, which equals the share path the bitmap was saved to.
        Bitmap read = BitmapFactory.decodeFile(CapturePaths.getCapturePath(ctx));
        assertEquals(40, read.getWidth());
        assertEquals(0xFF3366CC, read.getPixel(5, 5));

        String dir = CapturePaths.styleHairPath(ctx, 9);
        // A nested folder holding a file makes the tree non-empty, so deleteDirectory must remove
        // the contents as well as the top directory itself.
        assertTrue(CaptureHelper.getInstance().createDirectory(dir + "sub"));
        assertTrue(new File(dir + "sub", "a.png").createNewFile());
        CaptureHelper.getInstance().deleteDirectory(dir);
        assertFalse(new File(dir).exists());
    }
}
