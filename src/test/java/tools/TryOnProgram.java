/*
 * The program the start command runs (not a test: surefire's *Test pattern skips it): launches
 * TelririxActivity with the extras Launcher took from the command line, lets its start-up run for
 * the given seconds and writes a PNG of the window.
 */
package tools;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dorvenor.hairfitglobal.activity.telririx.TelririxActivity;
import com.dorvenor.hairfitglobal.data.CelebHairstyle;
import com.google.gson.Gson;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;

import util.ServiceFactory;

/**
 * The class runs under the JUnit runner because Robolectric needs one. NATIVE graphics gives real
 * pixels, and the qualifiers fix a 360x640 dp xhdpi screen, which is 720x1280 px at the 2x
 * density.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TryOnProgram {

    @Test
    public void run() throws Exception {
        // Without the base URL property set by Launcher the app has no server, so the run is
        // skipped rather than failed. A skipped run still makes Launcher exit with 1.
        Assume.assumeTrue("started by tools.Launcher", System.getProperty(ServiceFactory.BASE_URL_PROPERTY) != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TelririxActivity.class);
        // Only extras given on the command line are set. Launcher stored each name=value argument
        // as the system property "launch.name".
        for (String name : new String[] {"hairIdx", "catalogIdx", "userGender", "hairGender"}) {
            String value = System.getProperty("launch." + name);
            if (value != null) intent.putExtra(name, value);
        }
        String celebFile = System.getProperty("launch.celebHairstyles");
        if (celebFile != null) {
            try (Reader reader = new FileReader(celebFile)) {
                // The file must hold a JSON array of CelebHairstyle objects. A read or parse error
                // throws, which fails the run and gives exit code 1.
                CelebHairstyle[] celebs = new Gson().fromJson(reader, CelebHairstyle[].class);
                intent.putParcelableArrayListExtra("celebHairstyles", new ArrayList<>(Arrays.asList(celebs)));
            }
        }
        TelririxActivity activity = Robolectric.buildActivity(TelririxActivity.class, intent).setup().get();
        // The default run time is 10 seconds. The loop pumps the main looper every 50 ms, about
        // 200 times in 10 s, so work posted back from other threads gets to run. A non-numeric
        // value throws NumberFormatException.
        long end = System.currentTimeMillis() + 1000L * Long.parseLong(System.getProperty("launch.seconds", "10"));
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and the view draws itself into it.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The default path is relative to the working directory. Parent folders are created so the
        // write also works in a fresh checkout.
        File out = new File(System.getProperty("launch.out", "target/telririx.png")).getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot " + shot.getWidth() + "x" + shot.getHeight() + " -> " + out);
    }
}
