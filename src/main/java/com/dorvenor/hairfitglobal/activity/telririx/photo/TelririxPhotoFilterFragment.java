/*
 * Shows the photo stored at the capture photo path and checks it against the telririx
 * requirements: one face, facing the front, with no hair over the eyebrows or behind the
 * shoulders. onCreateView loads and shows the image, then starts face detection. FaceDetector
 * reports back through accept, which either shows a face error or runs the hair-ratio checks that
 * mark rows in the checklist. Save or apply runs saveAndFinish, whose SaveImageTask writes a
 * scaled PNG to the filtered photo path in the background and then calls the listener with true
 * (a failed write shows a message instead).
 * Back and retry call the listener's onBack instead.
 */
package com.dorvenor.hairfitglobal.activity.telririx.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.State;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.popup.MessagePopup;
import com.dorvenor.hairfitglobal.type.TypeMedia;

import com.google.mlkit.vision.face.Face;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import face.FaceDetector;
import app.face.FaceListConsumer;
import app.face.HairRatioCalculator;
import app.face.ImageStore;

import base.BaseFragment;

import listener.ResultListener;

import util.AnalyticsTracker;
import util.CaptureHelper;
import util.StyleroomUtils;

public class TelririxPhotoFilterFragment extends BaseFragment implements FaceListConsumer {
    /**
     * Read from the arguments; camera mode changes the retry wording and hides apply from the
     * start.
     */
    private String mediaType = null;
    private String callActivity = null;

    /**
     * These views are filled by TelririxPhotoFilterFragment_ViewBinding and nulled by its unbind.
     */
    @BindView(R.id.layout_result)
    LinearLayout layoutResult;
    @BindView(R.id.tv_retry_mode)
    TextView tvRetryMode;
    @BindView(R.id.tv_retry)
    TextView tvRetry;
    @BindView(R.id.tv_apply)
    TextView tvApply;
    @BindView(R.id.layout_error_list)
    LinearLayout layoutErrorList;
    @BindView(R.id.layout_error_toast)
    FrameLayout layoutErrorToast;
    @BindView(R.id.tv_result_toast)
    TextView tvResultToast;
    /**
     * Index 0 is the front-face row, 1 the bangs row and 2 the back-hair row; the error methods
     * depend on this order.
     */
    @BindViews({R.id.layout_result_1, R.id.layout_result_2, R.id.layout_result_3})
    LinearLayout[] layoutResultSteps;
    @BindViews({R.id.tv_result_description_1, R.id.tv_result_description_2, R.id.tv_result_description_3})
    TextView[] tvResultDescriptions;
    @BindViews({R.id.iv_result_1, R.id.iv_result_2, R.id.iv_result_3})
    ImageView[] ivResultIcons;

    private GestureImageView imageView = null;
    /**
     * A separate mutable ARGB_8888 copy used for detection and hair segmentation, not the bitmap
     * on screen.
     */
    private Bitmap photoBitmap = null;

    boolean imageTouched = false;

    private ResultListener<Boolean> resultListener = null;
    /**
     * Set in accept before checkHairSegmentation, because HairRatioCalculator is built from it.
     */
    private Face faceInfo = null;
    /**
     * Set on the first save so repeated taps don't start a second SaveImageTask.
     */
    boolean processing = false;

    /**
     * Returns no view when the photo path is empty, the file is missing or it can't be decoded
     * (the last case also shows a toast). Arguments must carry the media type, since it is
     * dereferenced below.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String imagePath = CaptureHelper.CapturePaths.getPhotoPath(this.getContext());
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }

        File file = new File(imagePath);
        if (!file.exists()) {
            return null;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            Toast.makeText(this.getContext(), this.getString(R.string.load_image_error_message), Toast.LENGTH_LONG).show();
            return null;
        }

        this.mediaType = this.getArguments().getString(TypeMedia.class.getSimpleName());
        this.callActivity = this.getArguments().getString("callActivity");
        View view = inflater.inflate(R.layout.telririx_photo_filter_fragment, container, false);
        ButterKnife.bind(this, view);

        // These are the default requirement texts; the error methods overwrite single rows with
        // failure messages.
        this.tvResultDescriptions[0].setText(R.string.msg_photo_front_face_requirement);
        this.tvResultDescriptions[1].setText(R.string.msg_photo_bangs_requirement);
        this.tvResultDescriptions[2].setText(R.string.msg_photo_back_hair_requirement);

        if (this.mediaType.equals(TypeMedia.CAMERA.getValue())) {
            this.showRetakeMessage();
        }

        // configure the gesture settings of the preview image
        imageView = view.findViewById(R.id.gesture_image);
        imageView.getController().getSettings()
                .setMaxZoom(2.0f)
                .setDoubleTapZoom(-1.0f)
                .setPanEnabled(false)
                .setZoomEnabled(false)
                .setDoubleTapEnabled(false)
                .setRotationEnabled(false)
                .setRestrictRotation(false)
                .setOverscrollDistance(2.0f, 2.0f)
                .setOverzoomFactor(2.0f)
                .setFillViewport(true)
                .setFitMethod(Settings.Fit.INSIDE)
                .setGravity(Gravity.CENTER)
                .disableBounds();

        imageView.setImageBitmap(bitmap);
        imageView.getController().addOnStateChangeListener(new com.alexvasilkov.gestures.GestureController.OnStateChangeListener() {
            @Override
            public void onStateReset(State state, State prevState) {
            }

            @Override
            public void onStateChanged(State state) {
                imageTouched = true;
            }
        });

        TextView comment = view.findViewById(R.id.tv_comment);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Made before detection starts, because detection and the hair check both read this copy.
        this.photoBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        ImageView back = view.findViewById(R.id.btn_back);
        back.setOnClickListener(v -> {
            this.onBackClicked(v);
        });
        ImageView save = view.findViewById(R.id.btn_save);
        save.setOnClickListener(v -> {
            this.onSaveClicked(v);
        });

        // Runs last because accept may change the bound result views, which must exist by then.
        this.startFaceDetection(this.photoBitmap);
        return view;
    }

    private void startFaceDetection(Bitmap bitmap) {
        detectFace(bitmap);
    }

    private void detectFace(Bitmap bitmap) {
        Log.d("TelririxPhotoFilterFragment", "detectFace");
        // The consumer is registered before detect so the result reaches accept.
        FaceDetector.addConsumer(this);
        FaceDetector.detect(bitmap);
    }

    /**
     * Builds a processed image and measures hair ratios around the detected face, raising an error
     * when any ratio is above 0.1. The two checks are independent and both errors can show: left
     * 0.15 and right 0.05 give the front-hair error, while top 0.08 and bottom 0.02 pass the
     * shoulder check.
     */
    private void checkHairSegmentation(Bitmap bitmap) {
        Log.d("TelririxPhotoFilterFragment", "hairSegmentation");
        boolean writeToFile = false;

        Bitmap procImage = ImageStore.INSTANCE.processBitmap(this.getContext(), bitmap, writeToFile);
        HairRatioCalculator calculator = new HairRatioCalculator(procImage, faceInfo);
        final float HAIR_ERROR_RATIO = 0.1f;

        //앞머리검사
        {
            float leftRatio = calculator.getHairRatio(true);
            float rightRatio = calculator.getHairRatio(false);
            if (leftRatio > HAIR_ERROR_RATIO || rightRatio > HAIR_ERROR_RATIO) {
                showFrontHairError();
            }
        }

        //등머리검사
        {
            float topRatio = calculator.getShoulderHairRatio(true);
            float bottomRatio = calculator.getShoulderHairRatio(false);
            if (topRatio > HAIR_ERROR_RATIO || bottomRatio > HAIR_ERROR_RATIO) {
                showBackHairError();
            }
        }
    }

    /**
     * Writes the scaled bitmap as a PNG to the filtered photo path off the main thread; PNG is
     * lossless, so the quality value of 100 has no effect. Exceptions are logged and leave written
     * false.
     */
    private class SaveImageTask extends AsyncTask<Bitmap, Void, Void> {
        private boolean written = false;

        @Override
        protected Void doInBackground(Bitmap... bitmaps) {
            try {
                Log.d("TelririxPhotoFilterFragment", "save image task");
                String fileName = CaptureHelper.CapturePaths.getFilteredPhotoPath(getContext());
                File outputFile = new File(fileName);

                FileOutputStream out = new FileOutputStream(outputFile);
                boolean compressed = bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                written = compressed;
                Log.d("TelririxPhotoFilterFragment", "save image task end");
            } catch (Exception e) {
                Log.d("TelririxPhotoFilterFragment", "save image task error !!");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Runs on the main thread after the write. A true result is what makes the activity
            // finish with RESULT_OK; a failed write shows a message and allows another try.
            hideProgress();
            if (!written) {
                new MessagePopup(getContext(), getString(R.string.msg_not_save_captured_image), () -> processing = false).show();
                return;
            }
            StyleroomUtils.refreshMediaStore(getContext(), null);

            if (resultListener != null) {
                resultListener.onResult(true);
            }
        }
    }

    /**
     * What back does is left to the activity: it leaves in camera mode and reopens the picker in
     * gallery mode.
     */
    private void onBackClicked(View view) {
        AnalyticsTracker.getInstance().trackEvent("A_TelririxPhoto_Back");
        if (this.resultListener != null) {
            this.resultListener.onBack();
        }
    }

    private void onSaveClicked(View view) {
        AnalyticsTracker.getInstance().trackEvent("A_TelririxPhoto_Use");
        this.saveAndFinish();
    }

    /**
     * Reloads the stored photo from disk and limits its width to 1024 while keeping the aspect
     * ratio. For example, 3000x4000 gives a ratio of about 0.3413, a height of 1365.3 and a
     * 1024x1365 bitmap. A bitmap already 1024 wide or narrower is saved as it is.
     */
    private void saveAndFinish() {
        try {
            showProgress();

            // A second call returns here once a save is under way.
            if (processing) {
                return;
            }
            processing = true;

            String imagePath = CaptureHelper.CapturePaths.getPhotoPath(getContext());

            Bitmap bitmap = BitmapFactory.decodeFile(new File(imagePath).getAbsolutePath());
            final float MAX_WIDTH = 1024;
            float width = bitmap.getWidth();
            if (width > MAX_WIDTH) {
                float ratio = MAX_WIDTH / width;
                float height = bitmap.getHeight() * ratio;
                bitmap = Bitmap.createScaledBitmap(bitmap, (int)MAX_WIDTH, (int)height, true);
            }
            new SaveImageTask().execute(bitmap);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back-hair failure fills row 2. Apply stays visible so the user may still use the photo.
     */
    private void showBackHairError() {
        AnalyticsTracker.getInstance().trackEvent("A_TelririxPhoto_ErrorBackHair");
        this.layoutResult.setVisibility(View.VISIBLE);
        layoutErrorList.setVisibility(View.VISIBLE);
        layoutErrorToast.setVisibility(View.GONE);

        layoutResultSteps[2].setAlpha(1.0f);
        tvResultDescriptions[2].setText(R.string.msg_hair_behind_your_shoulders);
        ivResultIcons[2].setImageResource(R.drawable.icon_modify_image_error);
        tvRetryMode.setText(R.string.msg_more_realistic_virtual_experience);
        tvApply.setVisibility(View.VISIBLE);
    }

    /**
     * Front-face failure fills row 0 and hides apply, leaving retry as the way forward.
     */
    private void showFrontFaceError() {
        AnalyticsTracker.getInstance().trackEvent("A_TelririxPhoto_ErrorFrontFace");
        this.layoutResult.setVisibility(View.VISIBLE);
        layoutErrorList.setVisibility(View.VISIBLE);
        layoutErrorToast.setVisibility(View.GONE);

        layoutResultSteps[0].setAlpha(1.0f);
        tvResultDescriptions[0].setText(R.string.msg_retake_front_your_face);
        ivResultIcons[0].setImageResource(R.drawable.icon_modify_image_error);
        tvRetryMode.setText(R.string.msg_more_realistic_virtual_experience);
        tvApply.setVisibility(View.GONE);
    }

    /**
     * Front-hair failure fills row 1; like the back-hair case, it keeps apply available.
     */
    private void showFrontHairError() {
        AnalyticsTracker.getInstance().trackEvent("A_TelririxPhoto_ErrorFrontHair");
        this.layoutResult.setVisibility(View.VISIBLE);
        layoutErrorList.setVisibility(View.VISIBLE);
        layoutErrorToast.setVisibility(View.GONE);

        layoutResultSteps[1].setAlpha(1.0f);
        tvResultDescriptions[1].setText(R.string.msg_not_cover_your_eyebrows);
        ivResultIcons[1].setImageResource(R.drawable.icon_modify_image_error);
        tvRetryMode.setText(R.string.msg_more_realistic_virtual_experience);
        tvApply.setVisibility(View.VISIBLE);
    }

    private void showRetakeMessage() {
        this.tvRetryMode.setText(R.string.msg_retake_that_meets_requirements);
        this.tvRetry.setText(R.string.retake);
        this.tvApply.setVisibility(View.GONE);
    }

    /**
     * The no-face and multi-face cases use the toast area instead of the checklist, and both hide
     * apply.
     */
    private void showFaceNotFound() {
        AnalyticsTracker.getInstance().trackEvent("A_TelririxPhoto_ErrorFace");
        this.layoutResult.setVisibility(View.VISIBLE);
        layoutErrorList.setVisibility(View.GONE);
        layoutErrorToast.setVisibility(View.VISIBLE);

        tvRetryMode.setText(R.string.msg_meets_the_requirements);
        tvResultToast.setText(R.string.msg_face_not_recongnized);
        tvApply.setVisibility(View.GONE);
    }

    private void showMultiFaceError() {
        AnalyticsTracker.getInstance().trackEvent("A_TelririxPhoto_ErrorMultiFace");
        this.layoutResult.setVisibility(View.VISIBLE);
        layoutErrorList.setVisibility(View.GONE);
        layoutErrorToast.setVisibility(View.VISIBLE);

        tvRetryMode.setText(R.string.msg_meets_the_requirements);
        tvResultToast.setText(R.string.msg_only_one_face_in_photo);
        tvApply.setVisibility(View.GONE);

    }

    /**
     * An empty or null result, or a null first entry, means no face; more than one entry means
     * several faces. For one face, an absolute yaw or pitch above 20 shows the front-face error
     * and skips the hair check; yaw -25 fails, while yaw 10 with pitch 5 goes on to
     * checkHairSegmentation.
     */
    @Override
    public void accept(List<? extends Face> result) {
        Log.d("TelririxPhotoFilterFragment", "faceDetectDone");
        if (result == null || result.size() == 0 || result.get(0) == null) {
            this.showFaceNotFound();
        } else if (result.size() != 1) {
            this.showMultiFaceError();
        } else {
            this.faceInfo = result.get(0);
            if (Math.abs(result.get(0).getYaw()) > 20.f || Math.abs(result.get(0).getPitch()) > 20.f) {
                // show face error
                this.showFrontFaceError();

            } else {
                this.checkHairSegmentation(this.photoBitmap);
            }
        }
    }

    /**
     * Apply, shown only after a hair error, saves the same way as the save button.
     */
    @OnClick(R.id.tv_apply)
    void onClickApply() {
        AnalyticsTracker.getInstance().trackEvent("A_TelririxPhoto_Apply");
        saveAndFinish();
    }

    @OnClick(R.id.tv_retry)
    void onClickRetry() {
        AnalyticsTracker.getInstance().trackEvent("A_TelririxPhoto_Retry");
        if (this.resultListener != null) {
            this.resultListener.onBack();
        }
    }

    /**
     * Must be set before the user acts; without it, back, retry and a finished save do not reach
     * the activity.
     */
    public void setResultListener(ResultListener<Boolean> listener) {
        this.resultListener = listener;
    }
}
