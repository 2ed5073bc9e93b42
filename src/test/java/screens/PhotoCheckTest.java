package screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.activity.telririx.photo.TelririxPhotoActivity;
import com.dorvenor.hairfitglobal.activity.telririx.photo.TelririxPhotoFilterFragment;
import com.dorvenor.hairfitglobal.type.TypeMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import app.face.FaceTracker;
import app.face.HairRatioCalculator;
import app.face.ImageStore;
import camera.CameraDevice;
import camera.CameraFragment;

@RunWith(RobolectricTestRunner.class)
public class PhotoCheckTest {
    static Bitmap load(String n) { return BitmapFactory.decodeFile("src/test/resources/photos/" + n + ".png"); }

    private static boolean waitFor(BooleanSupplier c) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15_000; !c.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idle();
        return c.getAsBoolean();
    }

    @Before
    public void init() {
        assertTrue(OpenCVLoader.initDebug());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
    }

    private View check(Bitmap picture) throws Exception {
        File f = File.createTempFile("pic", ".png");
        try (FileOutputStream o = new FileOutputStream(f)) { picture.compress(Bitmap.CompressFormat.PNG, 100, o); }
        System.setProperty(CameraDevice.IMAGE_PROPERTY, f.getPath());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TelririxPhotoActivity.class)
                .putExtra(TypeMedia.class.getSimpleName(), TypeMedia.CAMERA.getValue()).putExtra("callActivity", "TelririxActivity");
        TelririxPhotoActivity photo = Robolectric.buildActivity(TelririxPhotoActivity.class, start).setup().get();
        photo.getSupportFragmentManager().findFragmentByTag(CameraFragment.class.getSimpleName()).getView().findViewById(R.id.btn_shutter).performClick();
        assertTrue(waitFor(() -> { Fragment fr = photo.getSupportFragmentManager().findFragmentByTag(TelririxPhotoFilterFragment.class.getSimpleName());
            return fr != null && fr.getView() != null && fr.getView().findViewById(R.id.layout_result).getVisibility() == View.VISIBLE; }));
        return photo.getSupportFragmentManager().findFragmentByTag(TelririxPhotoFilterFragment.class.getSimpleName()).getView();
    }

    private void dump(String name, Bitmap b) throws Exception {
        View v = check(b);
        StringBuilder s = new StringBuilder("DBG " + name + ": ");
        for (int id : new int[]{R.id.tv_result_toast, R.id.tv_result_description_1, R.id.tv_result_description_2, R.id.tv_result_description_3, R.id.tv_retry_mode})
            s.append(((TextView) v.findViewById(id)).getText()).append(" | ");
        s.append(" toast=" + v.findViewById(R.id.layout_error_toast).getVisibility() + " list=" + v.findViewById(R.id.layout_error_list).getVisibility() + " apply=" + v.findViewById(R.id.tv_apply).getVisibility());
        try {
            com.google.mlkit.vision.face.Face face = FaceTracker.INSTANCE.getDetectedFaces().get(0);
            s.append(" n=" + FaceTracker.INSTANCE.getDetectedFaces().size() + " yaw=" + face.getYaw() + " pitch=" + face.getPitch());
            HairRatioCalculator c = new HairRatioCalculator(ImageStore.INSTANCE.processBitmap(RuntimeEnvironment.getApplication(), b.copy(Bitmap.Config.ARGB_8888, true), false), face);
            s.append(" hair " + c.getHairRatio(true) + "/" + c.getHairRatio(false) + " shoulder " + c.getShoulderHairRatio(true) + "/" + c.getShoulderHairRatio(false));
        } catch (Exception e) { s.append(e); }
        System.out.println(s);
    }

    static Bitmap paint(Bitmap src, int color, Rect... rects) {
        Bitmap b = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas c = new Canvas(b); Paint p = new Paint(); p.setColor(color);
        for (Rect r : rects) c.drawRect(r, p);
        return b;
    }

    @Test
    public void explore() throws Exception {
        Bitmap a = load("astronaut");
        dump("astronaut", a);
        dump("coffee", load("coffee"));
        Bitmap two = Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(two); c.drawBitmap(a, 0, 0, null); c.drawBitmap(a, 512, 0, null);
        dump("two", two);
        Bitmap turned = a.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(turned).drawBitmap(a, new Rect(188, 88, 260, 114), new Rect(170, 88, 242, 114), null);
        dump("turned", turned);
        int skin = a.getPixel(225, 130);
        dump("forehead", paint(a, skin, new Rect(180, 60, 270, 90)));
        dump("shoulders", paint(a, Color.WHITE, new Rect(0, 180, 512, 512)));
        dump("both", paint(a, Color.WHITE, new Rect(0, 180, 512, 512)));
    }
}
