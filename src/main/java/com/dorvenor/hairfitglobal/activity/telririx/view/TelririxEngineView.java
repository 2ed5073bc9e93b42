/*
 * The try-on engine view: shows a preset model or the user's photo with a hairstyle placed on the
 * face, and reports each result through EngineCallback. A model brings its face outline (FACE
 * feature points) and body/face images; a photo gets its outline from FaceTracker, its person mask
 * from MaskGenerator (smoothed by ImageStore.applyBlur), its hair mask from ImageStore.processBitmap
 * and its bald face from FaceCropper. Hair layers are placed by the similarity transform that best
 * maps the hair's front points onto the outline at ImageStore.landmarkIndices; the back layer goes
 * under the person, shadows, hair and crown over it, and the dye tints back, hair and crown.
 */
package com.dorvenor.hairfitglobal.activity.telririx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorvenor.hairfitglobal.data.Dye;
import com.dorvenor.hairfitglobal.data.Point;
import com.dorvenor.hairfitglobal.data.StyleHair;
import com.dorvenor.hairfitglobal.data.StyleModel;
import com.dorvenor.hairfitglobal.data.StyleModelFeature;

import java.util.ArrayList;
import java.util.List;

import app.circles.CirclesDrawingView;
import app.circles.EngineCallback;
import app.face.BitmapExtensionsKt;
import app.face.BlurUtil;
import app.face.FaceCropper;
import app.face.FacePart;
import app.face.FaceTracker;
import app.face.GeometryKt;
import app.face.HairMaskType;
import app.face.ImageStore;
import app.face.MaskGenerator;
import app.style.UserSettings;

/**
 * Every load and setter calls the callback without a null check, so setEngineCallback must come
 * first; each setter redraws the full composition from the fields of the current load.
 */
public class TelririxEngineView extends FrameLayout {
    /** Layer files in drawing order of their indices below (the names StyleHairManager saves). */
    private static final String[] HAIR_FILES = {"style_back.png", "style_body_shadow.png",
            "style_face_shadow.png", "style_hair.png", "style_crown.png"};
    /**
     * Indices into hairLayers and tinted, matching the positions in HAIR_FILES.
     */
    private static final int BACK = 0, BODY_SHADOW = 1, FACE_SHADOW = 2, HAIR = 3, CROWN = 4;
    /** CirclesDrawingView and the hair placement read outline points up to index 29. */
    private static final int MIN_OUTLINE = 30;

    private final ImageView imageView;
    private final CirclesDrawingView circlesView;
    private EngineCallback callback;

    private Bitmap base, body, faceImage, person, personMask, baldLayer, blurredBase, shown;
    private List<PointF> outline;
    private boolean isPhoto, baldOn, blurOn, editing;
    private Bitmap[] hairLayers = new Bitmap[HAIR_FILES.length];
    /**
     * Starts as the same array as hairLayers; tint always returns a new array, so later tints
     * never change hairLayers.
     */
    private Bitmap[] tinted = hairLayers;
    private List<PointF> hairPoints;
    private String dyeColor;
    /** Counts loads, so the asynchronous steps of an older photo load are dropped. */
    private int loadId;

    public TelririxEngineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after imageView, so the point editor lies over the picture; hidden until
        // setFaceEditOn.
        circlesView = new CirclesDrawingView(context);
        circlesView.setVisibility(GONE);
        addView(circlesView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEngineCallback(EngineCallback callback) {
        this.callback = callback;
    }

    public void loadModel(StyleModel model, boolean anim) {
        // Raising loadId also drops the pending steps of a photo load still running.
        loadId++;
        Bitmap img = model == null ? null : BitmapFactory.decodeFile(model.getLocalImagePath());
        // A missing or undecodable model fails before anything is reset, so the previous picture
        // stays.
        if (img == null) {
            callback.onLoadingDone(false);
            callback.onEngineFinished(false, false);
            return;
        }
        ImageStore.INSTANCE.reset();
        ImageStore.INSTANCE.setOriginalBitmap(img);
        isPhoto = false;
        base = img;
        body = BitmapFactory.decodeFile(model.getLocalBodyImagePath());
        faceImage = BitmapFactory.decodeFile(model.getLocalFaceImagePath());
        // Clears the photo-only layers, so no person, bald face or blur from an earlier photo is
        // drawn over the model; hair and dye stay and are placed on the new outline.
        person = personMask = baldLayer = blurredBase = null;
        baldOn = blurOn = false;
        StyleModelFeature face = model.getFaceFeature();
        // A model without a FACE feature gets a null outline: no hair is drawn and
        // onEngineFinished reports no face.
        outline = toPointFs(face == null ? null : face.getPoints());
        show(anim);
        callback.onLoadingDone(true);
        callback.onEngineFinished(true, hasFace());
    }

    public void loadPhoto(String path, boolean anim, List<PointF> facePoints) {
        // Each asynchronous step below compares its id with loadId, so only the newest load
        // reaches preparePhoto.
        final int id = ++loadId;
        Bitmap img = path == null ? null : BitmapFactory.decodeFile(path);
        if (img == null) {
            callback.onPhotoError(null);
            return;
        }
        // Works on a mutable ARGB_8888 copy of the decoded file.
        Bitmap photo = img.copy(Bitmap.Config.ARGB_8888, true);
        ImageStore.INSTANCE.reset();
        ImageStore.INSTANCE.setOriginalBitmap(photo);
        // Setting the callback replaces the one of any earlier load; null faces mean no face was
        // found.
        FaceTracker.INSTANCE.setCallback(faces -> {
            if (id == loadId) onFaces(id, photo, faces != null, facePoints, anim);
        });
        FaceTracker.INSTANCE.detectFaces(photo);
    }

    private void onFaces(int id, Bitmap photo, boolean found, List<PointF> facePoints, boolean anim) {
        if (!found) {
            callback.onPhotoError(null);
            return;
        }
        // Given points replace the detected outline (FaceCropper reads them through FaceTracker too).
        if (facePoints != null && !facePoints.isEmpty()) FaceTracker.INSTANCE.updateFacePoints(facePoints);
        // Only the first detected face is used.
        List<PointF> pts = FaceTracker.INSTANCE.getFacePoints(FaceTracker.INSTANCE.getDetectedFaces().get(0));
        MaskGenerator generator = new MaskGenerator();
        generator.setListener(mask -> {
            // The mask may be null; the photo then shows without person cut-out, blur or back
            // layer.
            if (id == loadId) preparePhoto(photo, pts, mask, anim);
        });
        generator.segment(photo);
    }

    private void preparePhoto(Bitmap photo, List<PointF> pts, Bitmap mask, boolean anim) {
        // Reports through onEditSettingsSaved and onEngineFinished only; onLoadingDone is for
        // models and hair.
        isPhoto = true;
        base = photo;
        body = faceImage = blurredBase = null;
        outline = pts;
        personMask = person = null;
        if (mask != null) {
            // The blurred mask is read back only after applyBlur has run on this mask.
            ImageStore.INSTANCE.applyBlur(mask);
            personMask = ImageStore.INSTANCE.getBlurredBitmap();
            person = BitmapExtensionsKt.applyMask(photo, personMask);
        }
        // The hair mask is made from its own mutable copy of the photo, not from base.
        Bitmap hairMask = ImageStore.INSTANCE.processBitmap(getContext(), photo.copy(Bitmap.Config.ARGB_8888, true), true);
        baldLayer = null;
        // A failing FaceCropper leaves baldLayer null, so the photo still loads and setForeheadOn
        // later reports failure.
        try {
            // The bald face covers only what the hair mask calls hair.
            Bitmap bald = new FaceCropper(photo).render(0.5f, HairMaskType.Upper, FacePart.Cheek, true).getFirst();
            baldLayer = BitmapExtensionsKt.applyMask(bald, hairMask);
        } catch (RuntimeException e) {
            Log.w("TelririxEngineView", "bald face not made", e);
        }
        // Saved user settings turn the toggles on only where their layer exists.
        baldOn = UserSettings.getInstance().isEnabled() && baldLayer != null;
        blurOn = UserSettings.getInstance().isOverlayEnabled() && personMask != null;
        show(anim);
        callback.onEditSettingsSaved(baldOn, blurOn);
        callback.onEngineFinished(true, true);
    }

    public void setHair(StyleHair hair) {
        // Missing files decode to null and are skipped by drawLayer.
        Bitmap[] layers = new Bitmap[HAIR_FILES.length];
        boolean any = false;
        for (int i = 0; i < layers.length; i++) {
            layers[i] = BitmapFactory.decodeFile(hair.getLocalStyleHairImagePath(HAIR_FILES[i]));
            any |= layers[i] != null;
        }
        List<PointF> pts = hair.getLayer() == null || hair.getLayer().getFront() == null ? null
                : toPointFs(hair.getLayer().getFront().getPoints());
        // hairMatrix reads the first n front points, n being the number of landmark indices, so
        // fewer points reject the hair.
        boolean ok = any && pts != null && pts.size() >= ImageStore.INSTANCE.getLandmarkIndices().size();
        if (ok) {
            try {
                tinted = tint(layers, dyeColor);
            } catch (RuntimeException e) {
                dyeColor = null;
                tinted = layers;
            }
            // A rejected hair leaves the previous hair and its tint in place.
            hairLayers = layers;
            hairPoints = pts;
            redraw();
        }
        callback.onLoadingDone(ok);
    }

    public void setColor(Dye dye) {
        // A null dye or colour gives an untinted copy, which removes the colour.
        String hex = dye == null ? null : dye.getHexColor();
        boolean ok = true;
        try {
            // Always tints from the untinted hairLayers, so colours never stack: red, then blue
            // gives blue on the original layers.
            tinted = tint(hairLayers, hex);
            dyeColor = hex;
            redraw();
        } catch (RuntimeException e) {
            // On failure the previous tint and dyeColor stay.
            ok = false;
        }
        callback.onColorApplied(ok);
    }

    public void setForeheadOn(boolean on) {
        // Models, and photos without a bald face, always report failure and keep their state.
        boolean ok = isPhoto && baldLayer != null;
        if (ok) {
            baldOn = on;
            redraw();
        }
        callback.onBaldApplied(ok, on);
    }

    public void setBackgroundBlurOn(boolean on) {
        // Needs a photo with a person mask, as compose draws the sharp person over the blurred
        // base.
        boolean ok = isPhoto && personMask != null;
        if (ok) {
            blurOn = on;
            redraw();
        }
        callback.onBlurApplied(ok, on);
    }

    public void setImageFullOn(boolean on) {
        // The ImageStore flag on means the full image, off means the face crop in redraw.
        ImageStore.INSTANCE.setEnabled(on);
        redraw();
    }

    public void setFaceEditOn(boolean on) {
        // Without a picture or a full outline editing stays off even when asked.
        editing = on && base != null && hasFace();
        circlesView.setVisibility(editing ? VISIBLE : GONE);
        if (editing) showCircles();
    }

    /** The outline as edited (image coordinates), or the current outline when not editing. */
    public List<PointF> getEditedFacePoints() {
        List<PointF> pts = editing ? circlesView.getResultPoints() : null;
        // Null or empty edited points fall back to a copy of the outline, so callers never hold
        // the engine's own points.
        return pts != null && !pts.isEmpty() ? pts : outline == null ? null : toCopy(outline);
    }

    public Bitmap getCaptureImage() {
        if (shown == null) return null;
        // While editing, the capture is the point editor as drawn, at view size.
        if (editing && circlesView.getWidth() > 0) {
            Bitmap b = Bitmap.createBitmap(circlesView.getWidth(), circlesView.getHeight(), Bitmap.Config.ARGB_8888);
            circlesView.draw(new Canvas(b));
            return b;
        }
        // An immutable copy, so the caller's bitmap is separate from the one shown.
        return shown.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (editing) showCircles();
    }

    /** Needs a laid-out view; onSizeChanged calls it again once the size is known. */
    private void showCircles() {
        // Width 0 means not laid out yet.
        if (getWidth() == 0) return;
        // Sized by hand to this view before the points are set.
        circlesView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        circlesView.layout(0, 0, getWidth(), getHeight());
        circlesView.setPoints(base, outline);
    }

    private void show(boolean anim) {
        redraw();
        if (anim) {
            imageView.setAlpha(0f);
            // Fades the new picture in over 300 ms.
            imageView.animate().alpha(1f).setDuration(300);
        }
    }

    /** Composes the layers; a photo in face view is cut to the box around the outline. */
    private void redraw() {
        // Nothing loaded yet.
        if (base == null) return;
        Bitmap full = compose();
        shown = full;
        if (isPhoto && hasFace() && !ImageStore.INSTANCE.getEnabled()) {
            RectF r = GeometryKt.getScaledBounds(outline, 2.2f, 2.0f);
            // Clamps the box to the bitmap: left -40 becomes 0, a right edge past the width
            // becomes the width.
            Rect rect = new Rect(Math.max(0, (int) r.left), Math.max(0, (int) r.top),
                    Math.min(full.getWidth(), (int) r.right), Math.min(full.getHeight(), (int) r.bottom));
            // A box that is empty after clamping shows the full image.
            if (rect.width() > 0 && rect.height() > 0) shown = BitmapExtensionsKt.crop(full, rect);
        }
        imageView.setImageBitmap(shown);
    }

    private Bitmap compose() {
        // The output has base's size; every other layer is drawn in base coordinates.
        Bitmap out = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Rect all = new Rect(0, 0, out.getWidth(), out.getHeight());
        Matrix m = hairMatrix();
        // Blurred once per load and kept; loads reset blurredBase to null.
        if (blurOn && blurredBase == null) blurredBase = BlurUtil.blur(getContext(), base.copy(Bitmap.Config.ARGB_8888, true), 25);
        canvas.drawBitmap(blurOn ? blurredBase : base, 0, 0, paint);
        // A photo without a person mask has nothing to put the back layer under.
        if (!isPhoto || person != null) drawLayer(canvas, m, BACK, paint);
        if (person != null) canvas.drawBitmap(person, 0, 0, paint);
        // Model body and face images are stretched over the whole base.
        if (body != null) canvas.drawBitmap(body, null, all, paint);
        if (faceImage != null) canvas.drawBitmap(faceImage, null, all, paint);
        // The bald face sits over the person and under the shadows and hair.
        if (baldOn && baldLayer != null) canvas.drawBitmap(baldLayer, 0, 0, paint);
        drawLayer(canvas, m, BODY_SHADOW, paint);
        drawLayer(canvas, m, FACE_SHADOW, paint);
        drawLayer(canvas, m, HAIR, paint);
        drawLayer(canvas, m, CROWN, paint);
        return out;
    }

    private void drawLayer(Canvas canvas, Matrix m, int layer, Paint paint) {
        // A null matrix, with no hair or no face, skips every hair layer.
        if (m != null && tinted[layer] != null) canvas.drawBitmap(tinted[layer], m, paint);
    }

    /**
     * Least-squares similarity (scale, rotation, shift) taking the hair's front points onto the
     * outline points at ImageStore.landmarkIndices; null without hair or outline.
     */
    private Matrix hairMatrix() {
        // Hair point i is paired with outline point idx[i].
        List<Integer> idx = ImageStore.INSTANCE.getLandmarkIndices();
        int n = idx.size();
        if (hairPoints == null || !hasFace() || hairPoints.size() < n) return null;
        // Centroids of both point sets; dividing each term by n keeps the sums in the coordinate
        // range.
        float pcx = 0, pcy = 0, qcx = 0, qcy = 0;
        for (int i = 0; i < n; i++) {
            PointF p = hairPoints.get(i), q = outline.get(idx.get(i));
            pcx += p.x / n;
            pcy += p.y / n;
            qcx += q.x / n;
            qcy += q.y / n;
        }
        // den sums the squared lengths of the centred hair points, sa their dot products and sb
        // their cross products with the centred outline points.
        float den = 0, sa = 0, sb = 0;
        for (int i = 0; i < n; i++) {
            PointF p = hairPoints.get(i), q = outline.get(idx.get(i));
            float px = p.x - pcx, py = p.y - pcy, qx = q.x - qcx, qy = q.y - qcy;
            den += px * px + py * py;
            sa += px * qx + py * qy;
            sb += px * qy - py * qx;
        }
        // den is 0 only when all used hair points coincide.
        if (den == 0) return null;
        // a is scale times cos, b scale times sin: hair (0,0),(2,0) onto outline (10,10),(10,14)
        // gives den 2, sa 0, sb 4, so a 0, b 2.
        float a = sa / den, b = sb / den;
        Matrix m = new Matrix();
        // The shift sends the hair centroid onto the outline centroid; in the example it is
        // (10,10), and (2,0) maps to (10,14).
        m.setValues(new float[]{a, -b, qcx - a * pcx + b * pcy, b, a, qcy - b * pcx - a * pcy, 0, 0, 1});
        return m;
    }

    /** Tints the hair-coloured layers (back, hair, crown); a null colour leaves them as they are. */
    private static Bitmap[] tint(Bitmap[] layers, String hex) {
        // Shallow array copy: untinted entries share bitmaps with layers, replaced ones never
        // touch layers.
        Bitmap[] out = layers.clone();
        if (hex == null) return out;
        // The two shadow layers are never tinted.
        for (int i : new int[]{BACK, HAIR, CROWN}) {
            if (out[i] != null) out[i] = BitmapExtensionsKt.tintColor(out[i], hex);
        }
        return out;
    }

    private boolean hasFace() {
        // Fewer than MIN_OUTLINE points count as no face.
        return outline != null && outline.size() >= MIN_OUTLINE;
    }

    private static List<PointF> toPointFs(List<Point> points) {
        // A null list stays null, which hasFace treats as no face.
        if (points == null) return null;
        List<PointF> out = new ArrayList<>();
        for (Point p : points) out.add(new PointF(p.getX(), p.getY()));
        return out;
    }

    private static List<PointF> toCopy(List<PointF> points) {
        List<PointF> out = new ArrayList<>();
        for (PointF p : points) out.add(new PointF(p.x, p.y));
        return out;
    }
}
