/*
 * The vision pipeline on real photos, through the app's own callers (FaceTracker, MaskGenerator,
 * HairInference, ImageStore, HairRatioCalculator, BlurUtil, SegmenterFactory) over the stand-ins
 * in stubs/: astronaut.png is a portrait (face about x 177-271, y 66-185), coffee.png has no face.
 */
package app.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.circles.CirclesDrawingView;
import app.segmentation.SegmentationMask;
import app.segmentation.SegmenterFactory;

/**
 * Robolectric with native graphics gives real bitmap decoding and pixel reads. Callbacks posted to
 * the main looper run only when a test drains it with shadowOf(...).idle().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisionStandInsTest {

    /**
     * The Robolectric application is the Context handed to ImageStore, HairInference, BlurUtil and
     * CirclesDrawingView below.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test. initDebug returns false when the OpenCV native library cannot be
     * loaded, so every test then fails at this assertion.
     */
    @Before
    public void loadOpenCv() {
        // As TelririxActivity does at start.
        assertTrue(OpenCVLoader.initDebug());
    }

    private static Bitmap photo(String name) throws Exception {
        // The resource is read from the test classpath under /photos. The copy turns whatever the
        // decoder produced into a mutable ARGB_8888 bitmap, so the code under test may draw on it.
        try (InputStream in = VisionStandInsTest.class.getResourceAsStream("/photos/" + name)) {
            return BitmapFactory.decodeStream(in).copy(Bitmap.Config.ARGB_8888, true);
        }
    }

    /** Runs detectFaces and returns what the callback got, checking it ran on the main thread. */
    private static List<? extends Face> detect(Bitmap bitmap) {
        // Records each callback call. A null face list is stored as the string "null", so it can
        // be told apart from no call at all.
        List<Object> calls = new ArrayList<>();
        FaceTracker.INSTANCE.setCallback(faces -> {
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            calls.add(faces == null ? "null" : faces);
        });
        // idle() runs whatever detection posted to the main looper, so the callback has fired
        // before its calls are counted.
        FaceTracker.INSTANCE.detectFaces(bitmap);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one answer per detection: a second call or none fails here.
        assertEquals(1, calls.size());
        // The identity check works because the only "null" ever added is the interned literal
        // above.
        return calls.get(0) == "null" ? null : (List<? extends Face>) calls.get(0);
    }

    /**
     * Starts as a zero-size rectangle at the first point and grows to cover every point. An empty
     * list throws IndexOutOfBoundsException.
     */
    private static RectF bounds(List<PointF> pts) {
        RectF r = new RectF(pts.get(0).x, pts.get(0).y, pts.get(0).x, pts.get(0).y);
        for (PointF p : pts) r.union(p.x, p.y);
        return r;
    }

    /**
     * The bounds checks leave a margin of a few tens of pixels on each side, so small shifts in
     * the detected contour still pass.
     */
    @Test
    public void detectsTheFaceOfThePortraitAndNoneInThePictureWithout() throws Exception {
        List<? extends Face> faces = detect(photo("astronaut.png"));
        assertEquals(1, faces.size());
        List<PointF> outline = FaceTracker.INSTANCE.getFacePoints(faces.get(0));
        assertEquals(36, outline.size());
        RectF r = bounds(outline);
        assertTrue(r.toString(), r.left > 150 && r.left < 200 && r.right > 250 && r.right < 300);
        assertTrue(r.toString(), r.top > 30 && r.top < 90 && r.bottom > 160 && r.bottom < 215);
        // Point 0 is the top, point 9 the right side, point 18 the chin (clockwise).
        assertTrue(outline.get(9).x > outline.get(27).x && outline.get(18).y > outline.get(0).y);
        // The angle at index 2 must stay under 10 in magnitude for this nearly frontal portrait.
        assertTrue(Math.abs(FaceTracker.INSTANCE.getHeadAngles(faces.get(0)).get(2)) < 10);
        // These two getters take no face, so they read what the tracker kept from the detection
        // above; the two lists must have the same length.
        assertEquals(FaceTracker.INSTANCE.getRotatedFacePoints().size(),
                FaceTracker.INSTANCE.getAllContourPoints().size());

        // A picture without a face gives null rather than an empty list.
        assertNull(detect(photo("coffee.png")));
    }

    @Test
    public void hairRatioFollowsTheMaskAroundTheDetectedFace() throws Exception {
        Bitmap portrait = photo("astronaut.png");
        Face face = detect(portrait).get(0);
        // These are the two extremes. An opaque white mask must give exactly 1, and a fresh
        // bitmap, which starts fully transparent, must give exactly 0.
        Bitmap full = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        full.eraseColor(Color.WHITE);
        Bitmap empty = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        assertEquals(1f, new HairRatioCalculator(full, face).getHairRatio(true), 1e-6);
        assertEquals(0f, new HairRatioCalculator(empty, face).getHairRatio(false), 1e-6);
        assertTrue(new HairRatioCalculator(full, face).getShoulderHairRatio(false) > 0.9f);
        // With the portrait's real mask from ImageStore, the ratio must fall in [0, 0.5).
        float eyes = new HairRatioCalculator(ImageStore.INSTANCE.processBitmap(context, portrait, false), face)
                .getHairRatio(true);
        assertTrue(String.valueOf(eyes), eyes >= 0f && eyes < 0.5f);
    }

    @Test
    public void maskGeneratorMakesThePersonOpaqueAndTheBackgroundClear() throws Exception {
        // Holds the mask the listener receives. idle() below runs whatever segment posted to the
        // main looper before the mask is checked.
        AtomicReference<Bitmap> mask = new AtomicReference<>();
        MaskGenerator generator = new MaskGenerator();
        generator.setListener(mask::set);
        generator.segment(photo("astronaut.png"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(mask.get());
        // The probe coordinates below assume this 512-pixel width.
        assertEquals(512, mask.get().getWidth());
        assertTrue(Color.alpha(mask.get().getPixel(224, 120)) > 200);   // face
        assertTrue(Color.alpha(mask.get().getPixel(150, 400)) > 200);   // suit
        assertEquals(0, Color.alpha(mask.get().getPixel(330, 60)));     // wall beside the head
        assertEquals(0, Color.alpha(mask.get().getPixel(490, 20)));     // corner
    }

    @Test
    public void segmenterFactoryGivesAWorkingSegmenter() throws Exception {
        // The result is read straight from the Task, so the segmenter must already have completed
        // it; getResult on an unfinished Task throws IllegalStateException.
        Task<SegmentationMask> task = SegmenterFactory.create(new SelfieSegmenterOptions.Builder().b(2).build())
                .segment(InputImage.fromBitmap(photo("coffee.png"), 0));
        SegmentationMask mask = task.getResult();
        // The mask keeps the input size, 600x400, with 4 bytes per pixel: 4 * 600 * 400 = 960000
        // bytes.
        assertEquals(600, mask.getWidth());
        assertEquals(400, mask.getHeight());
        assertEquals(4 * 600 * 400, mask.getBuffer().capacity());
    }

    @Test
    public void hairMaskDiffersBetweenHairAndSkin() throws Exception {
        Bitmap small = Bitmap.createScaledBitmap(photo("astronaut.png"), 256, 256, true);
        // HairInference gets a mutable copy of the 256x256 image along with the size 256.
        Bitmap hair = HairInference.inferHair(context, small.copy(Bitmap.Config.ARGB_8888, true), 256);
        // Hair beside the forehead against the cheek, at half scale.
        assertTrue(Color.red(hair.getPixel(82, 30)) > Color.red(hair.getPixel(112, 62)) + 60);

        Bitmap mask = ImageStore.INSTANCE.processBitmap(context, photo("astronaut.png"), true);
        assertEquals(512, mask.getWidth());
        // In the full-size mask, points beside the head must be at least 60 more opaque than
        // points on the face.
        assertTrue(Color.alpha(mask.getPixel(165, 60)) > Color.alpha(mask.getPixel(225, 125)) + 60);
        assertTrue(Color.alpha(mask.getPixel(290, 70)) > Color.alpha(mask.getPixel(200, 120)) + 60);
    }

    @Test
    public void blurSoftensASharpEdge() {
        // A 40x20 bitmap: black in columns 0-19 and white in columns 20-39, with a sharp edge
        // between x 19 and 20.
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLACK);
        for (int y = 0; y < 20; y++) for (int x = 20; x < 40; x++) b.setPixel(x, y, Color.WHITE);
        // The two pixels at the edge must each move toward the other side but stay on their own
        // side of 128: left into (40, 128) and right into (128, 215).
        Bitmap out = BlurUtil.blur(context, b, 4);
        int left = Color.red(out.getPixel(19, 10)), right = Color.red(out.getPixel(20, 10));
        assertTrue(left + " " + right, left > 40 && left < 128 && right > 128 && right < 215);
        // The end columns lie 20 and 19 pixels from the edge and must keep their pure 0 and 255.
        assertEquals(0, Color.red(out.getPixel(0, 10)));
        assertEquals(255, Color.red(out.getPixel(39, 10)));
    }

    @Test
    public void engineEdges_quarterTurnAllRenderUnreadableFile() throws Exception {
        // a quarter turn of a wide bitmap keeps its size: the turned middle, clear sides
        Bitmap wide = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        // The content turned by π/2 is 20 wide and 40 tall, centred in the kept 40x20 frame, so it
        // covers columns 10-29. That makes (20,10) red and (2,10) transparent 0.
        Bitmap turned = BitmapExtensionsKt.rotate(wide, Math.PI / 2, true);
        assertEquals(40 + "x" + 20, turned.getWidth() + "x" + turned.getHeight());
        assertEquals(Color.RED, turned.getPixel(20, 10));
        assertEquals(0, turned.getPixel(2, 10));

        Bitmap portrait = photo("astronaut.png");
        // The returned list is not used; the call runs only for what the tracker keeps from it.
        detect(portrait);
        // render returns a pair, and its first bitmap, for HairMaskType.All, must be as wide as
        // the portrait.
        Bitmap all = new FaceCropper(portrait).render(0.5f, HairMaskType.All, FacePart.Cheek, true).getFirst();
        assertEquals(portrait.getWidth(), all.getWidth());

        CirclesDrawingView edit = new CirclesDrawingView(context);
        // A path to a file that does not exist must leave the view with no result points instead
        // of throwing.
        edit.setBitmap("target/no-such-photo.png");
        assertTrue(edit.getResultPoints().isEmpty());
    }
}
