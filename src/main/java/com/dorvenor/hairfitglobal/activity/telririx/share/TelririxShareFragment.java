/*
 * Shows the cropped telririx capture in a zoomable GestureImageView and lets the user save or
 * share it. Both buttons set shareRequested and then call applyWatermarkAndSave. That method
 * snapshots the view, stamps a watermark near the bottom-right corner and hands the bitmap to
 * SaveImageTask. The task writes a PNG off the main thread and then shares it or publishes it to
 * the gallery. The saved flag skips re-rendering: a second save only shows a toast, and a share
 * reuses the file. The flag is cleared once the gesture controller reports a new state.
 */
package com.dorvenor.hairfitglobal.activity.telririx.share;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alexvasilkov.gestures.Settings;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.popup.MessagePopup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import base.BaseFragment;

import util.DecorationFactory;
import helper.ShareHelper;

import util.AnalyticsTracker;
import util.CaptureHelper;

public class TelririxShareFragment extends BaseFragment {
    private GestureImageView imageView;
    /**
     * Read by SaveImageTask.onPostExecute to choose between sharing and saving, so it must be set
     * before applyWatermarkAndSave runs.
     */
    private boolean shareRequested = false;
    /**
     * True only after a successful gallery save. A share never sets it.
     */
    boolean saved = false;

    public TelririxShareFragment() {
        imageView = null;
    }

    @OnClick(R.id.tv_share)
    void OnClickShare() {

        AnalyticsTracker.getInstance().track("A_TelririxShare_Share");

        shareRequested = true;
        applyWatermarkAndSave();
    }

    @OnClick(R.id.tv_save)
    void OnClickSave() {

        AnalyticsTracker.getInstance().track("A_TelririxShare_Save");

        shareRequested = false;
        applyWatermarkAndSave();
    }

    /**
     * Copies the file at filePath into the shared Pictures collection through MediaStore. Below
     * Android Q it does nothing and returns false. Any exception is logged and also yields false.
     */
    private boolean saveToGallery(String filePath) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // Twelve digits, two each for year, month, day, hour, minute and second, so names
                // collide only within the same second.
                String timeStamp = new SimpleDateFormat("yyMMddHHmmss", Locale.KOREA).format(new Date());
                ContentResolver contentResolver = getContext().getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "betripCapture_" + timeStamp + ".png");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                // Thrown so that a failed insert takes the same catch path and returns false.
                if (uri == null)
                    throw new NullPointerException();

                File originFile = new File(filePath);
                // Both streams are closed on the error paths too.
                try (OutputStream stream = Objects.requireNonNull(contentResolver.openOutputStream(uri));
                     FileInputStream inputStream = new FileInputStream(originFile)) {
                    int bytesRead = 0;
                    byte[] buffer = new byte[1024];
                    // Copies 1 KB at a time until read returns -1 at end of file.
                    while ((bytesRead = inputStream.read(buffer)) > 0) {
                        stream.write(buffer, 0, bytesRead);
                    }
                }

                result = true;
            } catch (Exception e) {
                Log.d("TelririxShareFragment", "save to gallery error !!", e);
            }
        }

        return result;
    }

    private void applyWatermarkAndSave() {
        try {
            if (saved) {
                if (shareRequested) {
                    // Key 2016 gives the same path SaveImageTask wrote, so sharing an already
                    // saved image reuses that file.
                    String filePath = CaptureHelper.getInstance().getOutputPath(getActivity(), 2016);
                    ShareHelper.getInstance().shareImage(getContext(), filePath);
                } else {
                    Toast.makeText(getContext(), getString(R.string.msg_already_saved), Toast.LENGTH_SHORT).show();
                }
            } else {
                showLoading();

                // The cache is destroyed and rebuilt so the snapshot shows the current zoom and
                // pan, not an earlier one.
                imageView.destroyDrawingCache();
                imageView.buildDrawingCache();
                Bitmap originalBitmap = imageView.getDrawingCache();
                Bitmap.Config config = originalBitmap.getConfig();
                if (config == null)
                    config = Bitmap.Config.ARGB_8888;
                // A mutable copy is drawn on, so the view's own cache bitmap is left untouched.
                Bitmap copyBitmap = originalBitmap.copy(config, true);

                Canvas canvas = new Canvas(copyBitmap);
                Resources resources = getContext().getResources();
                Bitmap watermarkBitmap = BitmapFactory.decodeResource(resources, R.drawable.img_watermark);

                // This leaves a 32 px margin on the right and bottom. For example, a 1080-wide
                // canvas with a 200-wide watermark gives x = 1080 - 200 - 32 = 848.
                int x = canvas.getWidth() - watermarkBitmap.getWidth() - 32;
                int y = canvas.getHeight() - watermarkBitmap.getHeight() - 32;

                canvas.drawBitmap(watermarkBitmap, x, y, null);

                new SaveImageTask().execute(copyBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        String path = CaptureHelper.CapturePaths.getCapturePath(getContext());
        // If decoding fails, a null view is returned after the toast.
        Bitmap original = BitmapFactory.decodeFile(path);
        if (original == null) {
            Toast.makeText(getContext(), getString(R.string.load_image_error_message), Toast.LENGTH_LONG).show();
            return null;
        }
        // 상단 60dp 제외
        int topOffset = DecorationFactory.dpToPx(getContext(), 60);
        // For example, at density 3.0, 60 dp is 180 px. A 1080x1920 capture then becomes a
        // 1080x1740 bitmap starting at row 180.
        Bitmap cropped = Bitmap.createBitmap(original, 0, topOffset, original.getWidth(), original.getHeight() - topOffset);
        File file = new File(path);
        // Deleted once decoded, so the cropped bitmap held in memory is the only copy left.
        file.delete();

        View root = inflater.inflate(R.layout.telririx_share_fragment, container, false);
        ButterKnife.bind(this, root);

        imageView = root.findViewById(R.id.gesture_image);
        imageView.getController().getSettings()
                .setMaxZoom(2.0f)
                .setDoubleTapZoom(-1.0f)
                .setPanEnabled(true)
                .setZoomEnabled(true)
                .setDoubleTapEnabled(false)
                .setRotationEnabled(true)
                .setRestrictRotation(false)
                .setOverscrollDistance(2.0f, 2.0f)
                .setOverzoomFactor(2f)
                .setFillViewport(true)
                .setFitMethod(Settings.Fit.HORIZONTAL)
                .setGravity(Gravity.TOP)
                .disableBounds();

        imageView.setImageBitmap(cropped);

        imageView.getController().addOnStateChangeListener(
                new com.alexvasilkov.gestures.GestureController.OnStateChangeListener() {
                    @Override
                    public void onStateReset(com.alexvasilkov.gestures.State oldState, com.alexvasilkov.gestures.State newState) {}

                    // 다시 저장이 가능하게 함
                    @Override
                    public void onStateChanged(com.alexvasilkov.gestures.State state) {
                        saved = false;
                    }
                }
        );

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return root;
    }

    /**
     * filePath and written are set in doInBackground and read in onPostExecute, which hides the
     * loading indicator shown by applyWatermarkAndSave.
     */
    private class SaveImageTask extends AsyncTask<Bitmap, Void, Void> {
        private String filePath;
        private boolean written = false;

        @Override
        protected Void doInBackground(Bitmap... params) {
            try {
                Log.d("TelririxShareFragment", "save image task");
                filePath = CaptureHelper.getInstance().getOutputPath(getActivity(), 2016);

                File fileCacheItem = new File(filePath);
                FileOutputStream out = new FileOutputStream(fileCacheItem);
                // PNG is lossless, so the quality value of 100 has no effect.
                boolean compressed = params[0].compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                written = compressed;
                Log.d("TelririxShareFragment", "save image task end");
            } catch (Exception e) {
                Log.d("TelririxShareFragment", "save image task error !!");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            hideLoading();
            // A file that could not be written is neither shared nor published.
            if (!written) {
                new MessagePopup(getContext(), getString(R.string.msg_not_save_captured_image), () -> {
                }).show();
                return;
            }
            if (shareRequested) {
                ShareHelper.getInstance().shareImage(getContext(), filePath);
            } else {
                // From Q on, the file is copied into MediaStore. Earlier versions instead ask the
                // media scanner to index the file where it was written.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (!saveToGallery(filePath)) {
                        new MessagePopup(getContext(), getString(R.string.msg_not_save_to_pictures_folder), () -> {
                        }).show();

                        // Returning here leaves saved false, so the user can press save again.
                        return;
                    }
                } else {
                    getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
                }
                saved = true;
                Toast.makeText(getContext(), getString(R.string.msg_image_saved), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
