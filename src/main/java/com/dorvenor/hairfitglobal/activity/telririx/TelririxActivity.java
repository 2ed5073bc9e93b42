/*
 * Runs a hair try-on screen where TelririxEngineView draws a preset model or the user's photo
 * with a chosen hairstyle, dye, bald and background-blur setting. onCreate reads the launch extras
 * into fields and UserSettings, then installs the hair list, color list and edit fragments. It
 * then loads the first image source that works, fetching the model list first when none is cached.
 * Hair and color picks show loading and pass the work to the engine view, whose EngineCallback
 * hides loading and, for celeb hairstyles, saves a capture of each hair. Edit mode, the color list
 * and a selected preset model block the other buttons through view visibility and alpha. Shared
 * state lives in the StyleModelManager, StyleHairManager and UserSettings singletons, and camera
 * or gallery results come back through onActivityResult to reload the saved photo.
 */
package com.dorvenor.hairfitglobal.activity.telririx;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import base.BaseActivity;

import app.circles.EngineCallback;

import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.activity.telririx.color.ITelririxColorListener;
import com.dorvenor.hairfitglobal.activity.telririx.edit.TelririxEditFragment;
import com.dorvenor.hairfitglobal.activity.telririx.hair.ITelririxHairListener;
import com.dorvenor.hairfitglobal.activity.telririx.model.TelririxModelDialog;
import com.dorvenor.hairfitglobal.activity.telririx.photo.TelririxPhotoActivity;
import com.dorvenor.hairfitglobal.activity.telririx.share.TelririxShareActivity;
import com.dorvenor.hairfitglobal.activity.telririx.tutorial.TelririxTutorialFragment;
import com.dorvenor.hairfitglobal.activity.telririx.view.TelririxEngineView;
import com.dorvenor.hairfitglobal.data.CelebHairstyle;
import com.dorvenor.hairfitglobal.data.Dye;
import com.dorvenor.hairfitglobal.data.StyleHair;
import com.dorvenor.hairfitglobal.data.StyleModel;
import com.dorvenor.hairfitglobal.extension.recycler.ExRecyclerFragment;
import com.dorvenor.hairfitglobal.popup.MessagePopup;
import com.dorvenor.hairfitglobal.popup.PopupNoticeTelririx;
import com.dorvenor.hairfitglobal.type.TypeMedia;

import edit.EditModeListener;

import app.face.HairInference;
import app.face.ImageStore;

import org.opencv.android.OpenCVLoader;

import app.style.StyleHairManager;
import app.style.StyleModelManager;
import app.style.UserSettings;

import telririx.TelririxCatalogHairsFragment;
import telririx.TelririxCelebHairstylesFragment;
import telririx.TelririxHairsFragment;

import ui.telririx.TelririxColorsFragment;

import util.AnalyticsTracker;
import util.CaptureHelper;
import util.ColorListProvider;
import util.StyleroomUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TelririxActivity extends BaseActivity {

    // request codes
    private static final int REQUEST_CAMERA_CODE = 3;
    /**
     * onActivityResult handles this code and REQUEST_CAMERA_CODE the same way, reloading the saved
     * photo on RESULT_OK.
     */
    private static final int REQUEST_GALLERY_CODE = 4;
    /**
     * Share is started with this code, but onActivityResult takes no action for it.
     */
    private static final int REQUEST_SHARE_CODE = 5;

    /**
     * Every visual change in this activity goes through this view, and its results come back
     * through the EngineCallback set in setupEngineCallback.
     */
    @BindView(R.id.layout_telririx)
    TelririxEngineView telririxEngineView;
    @BindView(R.id.btn_camera)
    ImageView btnCamera;
    @BindView(R.id.btn_share)
    ImageView btnShare;
    /**
     * Bald icon and label; setBaldIcon swaps the drawable and setBaldDim sets the alpha of both.
     */
    @BindView(R.id.iv_bald)
    ImageView ivBald;
    @BindView(R.id.tv_bald)
    TextView tvBald;
    @BindView(R.id.iv_blur)
    ImageView ivBlur;
    @BindView(R.id.tv_blur)
    TextView tvBlur;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.tv_color)
    TextView tvColor;
    /**
     * Container of the full view toggle; it is hidden while a preset model is selected or while
     * edit or color mode is open.
     */
    @BindView(R.id.layout_full_view)
    FrameLayout layoutFullView;
    @BindView(R.id.layout_left_buttons)
    LinearLayout layoutLeftButtons;
    /**
     * The visibility of this container is the edit-mode flag that isEditShown reads.
     */
    @BindView(R.id.layout_edit)
    FrameLayout layoutEdit;
    @BindView(R.id.iv_edit)
    ImageView ivEdit;
    @BindView(R.id.iv_full_view)
    ImageView ivFullView;
    /**
     * The visibility of this container is the color-mode flag that isColorListShown reads.
     */
    @BindView(R.id.layout_color_list)
    FrameLayout layoutColorList;
    @BindView(R.id.iv_color)
    ImageView ivColor;
    @BindView(R.id.layout_hair_list)
    FrameLayout layoutHairList;
    /**
     * Hosts TelririxTutorialFragment; showTutorial makes it visible and the tutorial listener
     * hides it again.
     */
    @BindView(R.id.layout_tutorial)
    FrameLayout layoutTutorial;

    /**
     * Category id for TelririxHairsFragment, parsed from the hairIdx extra; it stays 0 when the
     * extra is missing or not a number.
     */
    private int hairIdx = 0;
    /**
     * A value above 0 selects TelririxCatalogHairsFragment, unless celeb hairstyles were passed.
     */
    private int catalogIdx = 0;
    /**
     * When non-empty, this list selects the celeb fragment and turns on the per-hair captures in
     * captureHairImage.
     */
    private ArrayList<CelebHairstyle> celebHairstyles = null;

    /**
     * Read from ImageStore when the activity object is built, before onCreate runs, and flipped by
     * onClickFullView.
     */
    private boolean fullViewOn = ImageStore.INSTANCE.getEnabled();
    /**
     * Set by onPhotoError so that only the first error popup appears; showModel and showPhoto
     * clear it for the next load.
     */
    private boolean errorShown = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsTracker.getInstance().logEvent("P_Telririx"); // Analytics

        // The reset runs before readIntentExtras, so the gender and hair type written there are
        // not cleared by it.
        UserSettings.getInstance().reset();

        setContentView(R.layout.telririx_activity);

        // Binding has to follow setContentView and come before initialize, which uses the bound
        // views.
        ButterKnife.bind(this);

        // Extras are read before initialize because setupHairList chooses its fragment from
        // celebHairstyles, catalogIdx and hairIdx.
        readIntentExtras(getIntent());

        initialize();

        // With no models cached, fetchModels loads the list and calls loadInitialModel from its
        // callback; otherwise the first image loads right away.
        if (StyleModelManager.getInstance().getModelCount() == 0) {
            fetchModels();
        } else {
            loadInitialModel();
        }

        // A null result is only logged, and setup carries on.
        if (HairInference.loadModel(this) == null) { /// Force Loading TFUtil
            Log.d("TelririxActivity", "TFUtil.loadTfHair Fail");
        }
        // A failed OpenCV initialization is also only logged.
        if (!OpenCVLoader.initDebug()) { /// Force Loading OpenCV
            Log.d("TelririxActivity", "OpenCVLoader.initDebug Fail");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only camera and gallery results with RESULT_OK reload the photo; a cancelled pick or a
        // share result leaves the current image in place.
        if ((requestCode == REQUEST_CAMERA_CODE || requestCode == REQUEST_GALLERY_CODE) && resultCode == RESULT_OK) {
            restoreCapture();
        }
    }


    /**
     * Any parse failure, including a missing extra, is swallowed and the field keeps its default;
     * for example, hairIdx "12" gives 12, while "abc" or no extra keeps 0.
     */
    private void readIntentExtras(Intent intent) {
        // The selection is cleared first, so the hair list starts without an earlier pick.
        StyleHairManager.getInstance().clearSelection();
        String hairIdxStr = intent.getStringExtra("hairIdx");
        try {
            hairIdx = Integer.parseInt(hairIdxStr);
        } catch (Exception e) {
        }
        String catalogIdxStr = intent.getStringExtra("catalogIdx");
        try {
            catalogIdx = Integer.parseInt(catalogIdxStr);
        } catch (Exception e) {
        }
        // If the parcel read fails, celebHairstyles stays null and setupHairList falls back to the
        // catalog or category list.
        try {
            celebHairstyles = intent.getParcelableArrayListExtra("celebHairstyles");
        } catch (Exception e) {}

        // Gender and hair type are passed on as given, so null is passed when an extra is absent.
        String userGender = intent.getStringExtra("userGender");
        UserSettings.getInstance().setGender(userGender);
        Log.e(getClass().getName(), "##@@##  userGender : " + userGender);

        String hairGender = intent.getStringExtra("hairGender");
        UserSettings.getInstance().setHairType(hairGender);
        Log.e(getClass().getName(), "##@@##  hairGender : " + hairGender);
    }


    /**
     * Sends the system back key down the same path as the on-screen back button.
     */
    @Override
    public void onBackPressed() { // system back button
        onClickBack();
    }

    @OnClick(R.id.btn_back)
    void onClickBack() {
        AnalyticsTracker.getInstance().logEvent("A_Telririx_Back"); // Analytics

        // Returns RESULT_OK with an empty path, while finishWithPath in setupHairList returns the
        // selected capture ids.
        Intent intent = new Intent();
        intent.putExtra("path", "");
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.layout_bald_icon)
    void onClickBaldOnOff(View v) { // bald on/off
        // The toggle does nothing while edit mode or the color list is open, or while a preset
        // model is selected.
        if (isEditShown() || isColorListShown() || StyleModelManager.getInstance().hasSelectedModel()) {
            return;
        }
        // The new state is stored in UserSettings before the engine and icon change, so initialize
        // and onEditSettingsSaved read the same value.
        boolean enabled = !UserSettings.getInstance().isEnabled();

        AnalyticsTracker.getInstance().logEvent(enabled ? "A_TelririxEdit_BaldOn" : "A_TelririxEdit_BaldOff"); //// Analytics

        UserSettings.getInstance().setEnabled(enabled);
        telririxEngineView.setForeheadOn(enabled);
        setBaldIcon(enabled);
    }

    @OnClick(R.id.layout_blur_icon)
    void onClickBlurOnOff(View v) { // blur on/off
        // Gated like the bald toggle; this flips the overlay setting that drives background blur.
        if (isEditShown() || isColorListShown() || StyleModelManager.getInstance().hasSelectedModel()) {
            return;
        }
        boolean enabled = !UserSettings.getInstance().isOverlayEnabled();

        AnalyticsTracker.getInstance().logEvent(enabled ? "A_TelririxEdit_BlurOn" : "A_TelririxEdit_BlurOff"); //// Analytics

        UserSettings.getInstance().setOverlayEnabled(enabled);
        telririxEngineView.setBackgroundBlurOn(enabled);
        setBlurIcon(enabled);
    }

    @OnClick(R.id.btn_camera)
    void onClickCamera() { // camera >> photo
        AnalyticsTracker.getInstance().logEvent("A_Telririx_Mode"); //// Analytics

        // The chooser offers a preset model, reuse of the last photo, the camera or the gallery.
        showModelDialog();
    }

    /**
     * Opens and closes the color list; the color fragment reaches this same handler through
     * onColorMenuClick.
     */
    @OnClick(R.id.layout_color_icon)
    void onClickColorMode(View v) { // color mode
        if (isEditShown()) {
            return;
        }

        // Used only for analytics; any failure, such as no selected hair, is swallowed so the mode
        // still toggles.
        try {
            StyleHair hair = StyleHairManager.getInstance().getSelectedHair();

            HashMap<String, String> params = new HashMap<>();
            params.put("idx", String.valueOf(hair.getIdx()));
            params.put("name", hair.getName());

            AnalyticsTracker.getInstance().logEvent("A_Telririx_Color", params); //// Analytics
        } catch (Exception e) {}

        // the tag "1" marks the button that closes the color list
        boolean on = !TextUtils.equals(v.getTag().toString(), "1");
        // A view tagged "1" gives on = false and hides the list; any other tag shows it.
        setColorMode(on);
    }

    @OnClick(R.id.layout_edit_icon)
    void onClickEditMode(View v) { // edit mode
        // Refused while the color list is open or a preset model is selected; onEditSaved reloads
        // the stored photo path, so editing works on a user photo.
        if (isColorListShown() || StyleModelManager.getInstance().hasSelectedModel()) {
            return;
        }

        try {
            StyleHair hair = StyleHairManager.getInstance().getSelectedHair();

            HashMap<String, String> params = new HashMap<>();
            params.put("idx", String.valueOf(hair.getIdx()));
            params.put("name", hair.getName());

            AnalyticsTracker.getInstance().logEvent("A_Telririx_Edit", params); //// Analytics
        } catch (Exception e) {}

        // Edit mode is only entered here; the edit fragment's onEditCancelled leaves it.
        setEditMode(true);
    }

    @OnClick(R.id.iv_full_view)
    void onClickFullView() { // full view on/off image
        // Blocked while edit or color mode is open, and both of those modes also hide this button.
        if (isEditShown() || isColorListShown()) {
            return;
        }
        // The toggled state is kept only in this field, not in UserSettings.
        fullViewOn = !fullViewOn;

        AnalyticsTracker.getInstance().logEvent(fullViewOn ? "A_Telririx_FullOn" : "A_Telririx_FullOff"); //// Analytics

        setFullViewIcon(fullViewOn);
        telririxEngineView.setImageFullOn(fullViewOn);
    }

    @OnClick(R.id.btn_share)
    void onClickShare() { // share
        // Unlike the other handlers, share has no mode gating, and it checks the hair for null
        // before logging.
        try {
            HashMap<String, String> params = new HashMap<>();
            StyleHair hair = StyleHairManager.getInstance().getSelectedHair();
            if (hair != null) {
                params.put("idx", String.valueOf(hair.getIdx()));
                params.put("name", hair.getName());
            }
            AnalyticsTracker.getInstance().logEvent("A_Telririx_Share", params); //// Analytics
        } catch (Exception e) {}

        // The capture and save run even if analytics fails.
        captureForShare();
    }


    /**
     * Opens the photo screen in gallery mode; a RESULT_OK return reloads the saved photo path
     * through restoreCapture.
     */
    private void openGallery() {
        Intent photoIntent = new Intent(this, TelririxPhotoActivity.class);
        photoIntent.putExtra(TypeMedia.class.getSimpleName(), TypeMedia.GALLERY.getValue());
        photoIntent.putExtra("callActivity", getClass().getSimpleName());
        startActivityForResult(photoIntent, REQUEST_GALLERY_CODE);
    }

    // saves the current result image of the selected hair, only for celeb hairstyles
    private void captureHairImage() {
        if (celebHairstyles==null||celebHairstyles.isEmpty()) return;

        // Nothing is saved when the engine has no capture image.
        Bitmap captureImage = telririxEngineView.getCaptureImage();
        if (captureImage == null) {
            return;
        }
        // An index of -1 means no hair is selected; the path is still built, but no file is
        // written.
        int idx = StyleHairManager.getInstance().getSelectedIndex();
        String capturePath = CaptureHelper.CapturePaths.getHairCapturePath(this, idx);

        if (idx != -1) {
            File f = new File(capturePath);
            // Any earlier capture for this index is deleted first, so the new save replaces it.
            if (f.exists()) {
                Log.d("TelririxActivity", "@@@@  capturePath is exist. so file delete!!");
                f.delete();
            }

            // On success the callback adds the path to the selected ids, which finishWithPath
            // later returns to the caller.
            CaptureHelper.getInstance().saveBitmap(captureImage, capturePath, (success)->onCaptureResult(capturePath,success));
        }
    }

    /**
     * Being static, it touches no activity state and only records the saved path in
     * StyleHairManager.
     */
    private static void onCaptureResult(String capturePath, Boolean success) {
        if (success) {
            Log.d("TelririxActivity", "@@@@  captureFourCutImage is success. capturePath : " + capturePath);
            StyleHairManager.getInstance().addSelectedId(capturePath);
        } else {
            Log.d("TelririxActivity", "@@@@  captureFourCutImage is failure.");
        }
    }

    /**
     * Dismiss callbacks for the two share popups; nothing else happens when they close.
     */
    private static void onCaptureMissingDismiss() {
    }

    private static void onSaveFailedDismiss() {
    }

    /**
     * Captures the engine image and saves it to the share path, then onCaptureSaved opens the
     * share screen.
     */
    private void captureForShare() {
        final Bitmap captureImage = telririxEngineView.getCaptureImage();
        if (captureImage == null) {
            // With no image there is nothing to share, so a popup explains this and no loading is
            // shown.
            new MessagePopup(this, getString(R.string.msg_not_capture_image), TelririxActivity::onCaptureMissingDismiss).show();
            return;
        }

        // Loading stays up until onCaptureSaved hides it, whatever the outcome.
        showLoading();
        String capturePath = CaptureHelper.CapturePaths.getSharePath(this);
        CaptureHelper.getInstance().saveBitmap(captureImage, capturePath, this::onCaptureSaved);
    }

    private void onCaptureSaved(Boolean success) {
        hideLoading();
        if (success) {
            // No extras are passed; the image was already written to CaptureHelper's share path.
            startActivityForResult(new Intent(this, TelririxShareActivity.class), REQUEST_SHARE_CODE);
        } else {
            new MessagePopup(this, getString(R.string.msg_not_save_captured_image), TelririxActivity::onSaveFailedDismiss).show();
        }
    }

    /**
     * Builds the color listener and installs the color fragment once ColorListProvider has
     * finished loading colors.
     */
    private void setupColorList() {
        ITelririxColorListener listener = new ITelririxColorListener() {
            @Override
            public void onDyeSelected(Dye dye) {
                // applyColor shows loading and hands the dye to the engine, whose onColorApplied
                // saves a fresh capture on success.
                applyColor(dye);
            }

            @Override
            public void onColorMenuClick(View v) {
                // Menu clicks reuse onClickColorMode, so the view's "1" tag decides whether the
                // list opens or closes.
                onClickColorMode(v);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            // writeToParcel writes nothing, so a parcelled listener carries no data.
            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        };
        ColorListProvider.getInstance().loadColors(this, (success) -> showColorFragment(listener, success));
    }

    /**
     * The engine callback is installed first, then the hair, color and edit fragments, and last
     * the three icons are set from fullViewOn and UserSettings.
     */
    private void initialize() {
        setupEngineCallback();
        setupHairList();
        setupColorList();
        setupEditFragment();

        setFullViewIcon(fullViewOn);
        setBlurIcon(UserSettings.getInstance().isOverlayEnabled());
        setBaldIcon(UserSettings.getInstance().isEnabled());
    }


    /**
     * Every engine result path hides loading, matching the showLoading calls in applyHair,
     * applyColor, showModel, showPhoto and onEditSaved.
     */
    private void setupEngineCallback() {
        telririxEngineView.setEngineCallback(new EngineCallback() {
            @Override
            public void onLoadingDone(boolean success) {
                hideLoading();
            }

            // Blur, bald and color results each refresh the per-hair capture when they succeed.
            @Override
            public void onBlurApplied(boolean success, boolean isOn) {
                hideLoading();
                Log.d("TelririxActivity", "##@@## onApplyBgBlur() ##@@##");
                if (success) {
                    captureHairImage();
                }
            }

            @Override
            public void onBaldApplied(boolean success, boolean isOn) {
                hideLoading();
                Log.d("TelririxActivity", "##@@## onApplyBald() ##@@##");
                if (success) {
                    captureHairImage();
                }
            }

            @Override
            public void onColorApplied(boolean success) {
                hideLoading();
                Log.d("TelririxActivity", "##@@## onApplyColor() ##@@##");
                if (success) {
                    captureHairImage();
                }
            }

            // Keeps UserSettings and the bald and blur icons in step with the values the engine
            // reports.
            @Override
            public void onEditSettingsSaved(boolean isOn, boolean isOverlay) {
                UserSettings.getInstance().setEnabled(isOn);
                setBaldIcon(isOn);
                UserSettings.getInstance().setOverlayEnabled(isOverlay);
                setBlurIcon(isOverlay);
            }

            @Override
            public void onPhotoError(String msg) {
                // show the error only once per loaded photo or model
                if (errorShown) {
                    return;
                }
                errorShown = true;

                // The saved photo is deleted so that loadInitialModel and restoreCapture, which
                // both check that the file exists, do not reload it; delete errors are ignored.
                try {
                    CaptureHelper.deleteFile(new File(CaptureHelper.CapturePaths.getPhotoPath(TelririxActivity.this)));
                } catch (Exception e) {
                }
                // An empty or null message falls back to the generic use-another-picture text.
                String message = TextUtils.isEmpty(msg) ? getString(R.string.msg_use_another_picture) : msg;
                // Closing the popup opens the model chooser so that a new model or photo can be
                // picked.
                new MessagePopup(TelririxActivity.this, message, TelririxActivity.this::showModelDialog).show();
            }

            @Override
            public void onEngineFinished(boolean success, boolean hasUnit) {
                hideLoading();
                // Clears the capture ids collected for the earlier image, then shows the tutorial
                // from its second step when a unit was found and it has not been shown before.
                StyleHairManager.getInstance().clearSelectedIds();
                if (hasUnit && !StyleroomUtils.isTutorialShown(TelririxActivity.this)) {
                    showTutorial(true);
                }
            }
        });
    }

    private void showTutorial(boolean startFromSecondStep){
        // The overlay is made visible before the fragment is committed, and replace swaps out any
        // tutorial fragment already there.
        layoutTutorial.setVisibility(View.VISIBLE);

        TelririxTutorialFragment.ITelririxTutorialListener tutorialListener = new TelririxTutorialFragment.ITelririxTutorialListener() {
            @Override
            public void onTutorialFinished() {
                layoutTutorial.setVisibility(View.GONE);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        };
        TelririxTutorialFragment tutorialFragment = new TelririxTutorialFragment();
        tutorialFragment.setListener(tutorialListener);
        tutorialFragment.setStartFromSecondStep(startFromSecondStep);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_tutorial, tutorialFragment).commit();
    }

    /**
     * Chooses the hair list source: a non-empty celeb list first, then a catalog id above 0,
     * otherwise the hairIdx category. For example, catalogIdx 3 with no celeb list picks the
     * catalog fragment, and catalogIdx 0 falls through to the category.
     */
    private void setupHairList() {
        ITelririxHairListener listener = new ITelririxHairListener() {
            @Override
            public void onHairSelected(StyleHair hair) {
                showLoading();

                // Loading stays up during the download, and onHairReady applies the hair when it
                // ends.
                StyleHairManager.getInstance().downloadHair(hair, (success) -> onHairReady(success));
            }

            @Override /// 'EXP' item
            public void onHairReset() {
                AnalyticsTracker.getInstance().logEvent("A_Telririx_CutFrame");

                // Closing the popup ends the activity and returns the collected capture paths.
                new MessagePopup(TelririxActivity.this, getString(R.string.can_applied_exp_hair), this::finishWithPath).show();
            }

            // Works from the manager's selected hair rather than the download flag; when no hair
            // is selected, nothing happens.
            private void onHairReady(Boolean success) {
                StyleHair hair = StyleHairManager.getInstance().getSelectedHair();
                if (hair != null) {
                    // The color button gets alpha 0.5 for hairs whose isColor is false.
                    setColorDim(hair.isColor());
                    applyHair(hair);
                    // The capture runs 1000 ms later, posted through a new Handler, instead of
                    // right after applyHair.
                    new Handler().postDelayed(this::captureCurrentHair, 1000);
                }
            }

            private void captureCurrentHair() { // runs 1000 milliseconds after the hair was applied
                Log.d("TelririxActivity", "##@@## setCurrentHair() callback ##@@##");
                captureHairImage();
            }

            private void finishWithPath() {
                Intent intent = new Intent();

                // Returns whatever getSelectedIds holds, which onCaptureResult fills with saved
                // capture paths.
                intent.putExtra("path", StyleHairManager.getInstance().getSelectedIds());
                setResult(RESULT_OK, intent);

                finish();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        };

        ExRecyclerFragment f;
        if (celebHairstyles!=null && celebHairstyles.size()>0){
            TelririxCelebHairstylesFragment fragment = new TelririxCelebHairstylesFragment();
            fragment.celebHairstyles = celebHairstyles;
            fragment.setHairListener(listener);
            f = fragment;
        } else if (catalogIdx > 0){
            TelririxCatalogHairsFragment fragment = new TelririxCatalogHairsFragment();
            fragment.catalogId = catalogIdx;
            fragment.setHairListener(listener);
            f = fragment;
        } else {
            TelririxHairsFragment fragment = new TelririxHairsFragment();
            fragment.categoryId = hairIdx;
            fragment.setHairListener(listener);
            f = fragment;
        }

        // replace swaps out any fragment already in the hair list container.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_hair_list, f).commit();
    }

    /**
     * Called from the color load callback; the fragment is attached whatever the success value.
     */
    private void showColorFragment(ITelririxColorListener listener, Boolean success) {
        TelririxColorsFragment f = new TelririxColorsFragment();
        f.setListener(listener);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_color_list, f).commit();
    }

    /**
     * The listener turns face editing on the engine on or off; on save it stores the edited face
     * points and reloads the photo with them.
     */
    private void setupEditFragment() {
        EditModeListener listener = new EditModeListener() {
            @Override
            public void onFaceEditToggled(boolean on) {
                telririxEngineView.setFaceEditOn(on);
            }

            @Override
            public void onEditSaved() {
                List<PointF> pts = telririxEngineView.getEditedFacePoints();
                // The points are stored before the reload, so later loads through loadInitialModel
                // or the model path reuse them.
                StyleModelManager.getInstance().setFacePoints(pts);

                showLoading();
                telririxEngineView.loadPhoto(StyleModelManager.getInstance().getModelPath(), true, pts);
            }

            @Override
            public void onEditCancelled(View v) {
                // Cancel only leaves edit mode; no points are stored.
                setEditMode(false);
            }
        };

        TelririxEditFragment fragment = new TelririxEditFragment();
        fragment.setListener(listener);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_edit, fragment).commit();
    }


    /**
     * View visibility doubles as state: these two checks gate the toggles in the click handlers.
     */
    private boolean isEditShown() {
        return layoutEdit.getVisibility() == View.VISIBLE;
    }

    private boolean isColorListShown() {
        return layoutColorList.getVisibility() == View.VISIBLE;
    }

    /**
     * Entering hides the left buttons, camera and share, dims color, blur and bald, and turns face
     * editing on in the engine; leaving reverses each step.
     */
    private void setEditMode(boolean on) {
        layoutEdit.setVisibility(on ? View.VISIBLE : View.GONE);
        layoutLeftButtons.setVisibility(on ? View.GONE : View.VISIBLE);

        setColorDim(!on);
        setBlurDim(!on);
        setBaldDim(!on);
        // Full view comes back on exit only when no preset model is selected.
        setFullViewVisible(!StyleModelManager.getInstance().hasSelectedModel() && !on);
        btnCamera.setVisibility(on ? View.GONE : View.VISIBLE);
        btnShare.setVisibility(on ? View.GONE : View.VISIBLE);

        telririxEngineView.setFaceEditOn(on);
    }

    private void setColorMode(boolean on) {
        layoutColorList.setVisibility(on ? View.VISIBLE : View.GONE);

        // Edit keeps alpha 0.5 unless a model path exists and the list is closed; with a photo
        // path and on = false it gets 1, and without a path it stays 0.5 even after closing.
        setEditDim(StyleModelManager.getInstance().hasModelPath() && !on);
        // Blur and bald stay dimmed for a preset model, whose taps they refuse.
        setBlurDim(!StyleModelManager.getInstance().hasSelectedModel() && !on);
        setBaldDim(!StyleModelManager.getInstance().hasSelectedModel() && !on);
        setFullViewVisible(!StyleModelManager.getInstance().hasSelectedModel() && !on);
    }

    private void setEditDim(boolean on) {
        // Full alpha 1 when on and 0.5 when off; the other dim helpers below use the same values
        // for their icon and label.
        float alpha = on ? 1.f : 0.5f;
        ivEdit.setAlpha(alpha);
        tvEdit.setAlpha(alpha);
    }

    private void setColorDim(boolean on) {
        float alpha = on ? 1.f : 0.5f;
        ivColor.setAlpha(alpha);
        tvColor.setAlpha(alpha);
    }

    private void setBlurDim(boolean on) {
        float alpha = on ? 1.f : 0.5f;
        ivBlur.setAlpha(alpha);
        tvBlur.setAlpha(alpha);
    }

    private void setBaldDim(boolean on) {
        float alpha = on ? 1.f : 0.5f;
        ivBald.setAlpha(alpha);
        tvBald.setAlpha(alpha);
    }

    private void setFullViewVisible(boolean on) {
        layoutFullView.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    /**
     * Loading is shown before the dye goes to the engine, and onColorApplied hides it.
     */
    private void applyColor(Dye dye) {
        showLoading();
        telririxEngineView.setColor(dye); // >> TelririxEngineView
    }

    /**
     * Loading is shown before the hair goes to the engine, and the engine callback hides it when
     * the load ends.
     */
    private void applyHair(StyleHair hair) {
        showLoading();
        telririxEngineView.setHair(hair); // >> TelririxEngineView
    }

    /**
     * A preset model dims blur, bald and edit and hides full view, which matches the click
     * handlers that refuse these actions while a model is selected.
     */
    private void showModel(StyleModel m, boolean useAnimation) {
        errorShown = false;
        setBlurDim(false);
        setBaldDim(false);
        setEditDim(false);
        setFullViewVisible(false);
        showLoading();
        telririxEngineView.loadModel(m, useAnimation);
    }

    /**
     * A user photo gets the opposite setup: all three toggles at full alpha and full view shown.
     */
    private void showPhoto(String path, boolean useAnimation, List<PointF> facePoints) {
        errorShown = false;
        setBlurDim(true);
        setBaldDim(true);
        setEditDim(true);
        setFullViewVisible(true);
        showLoading();
        telririxEngineView.loadPhoto(path, useAnimation, facePoints);
    }

    // the notice is shown again once 7 days or more have passed
    private boolean isTutorialDue() {
        // A stored time of 0 means the notice has never been shown, so it is due.
        long lastTime = StyleroomUtils.getNoticeShownTime(this);
        if (lastTime == 0) {
            return true;
        }

        Calendar last = Calendar.getInstance();
        last.setTime(new Date(lastTime));

        Calendar now = Calendar.getInstance();
        now.setTime(new Date(System.currentTimeMillis()));

        return now.getTimeInMillis() - last.getTimeInMillis() >= 7L * 24 * 60 * 60 * 1000;
    }

    private void showModelDialog() {
        TelririxModelDialog d = new TelririxModelDialog(this, new TelririxModelDialog.Listener() {
            @Override
            public void onModelSelected(StyleModel model) {
                onModelChosen(model);
            }

            @Override
            public void onReUse() {
                restoreCapture();
            }

            // When the notice is due, the camera opens only after the tutorial dialog is
            // dismissed.
            @Override
            public void onCamera() {
                if (!isTutorialDue()){
                    openCamera();
                    return;
                }
                showTutorialDialog(this::openCameraOnDismiss);
            }

            // Matches the OnDismissListener signature, so the dialog that closed is passed in and
            // ignored.
            private void openCameraOnDismiss(DialogInterface dialog){
                openCamera();
            }

            @Override
            public void onGallery() {
                if (!isTutorialDue()) {
                    openGallery();
                    return;
                }
                showTutorialDialog(this::openGalleryOnDismiss);
            }

            private void openGalleryOnDismiss(DialogInterface dialog){
                openGallery();
            }

            @Override
            public void onClose() {
            }
        });
        // setCancelable(false) blocks closing the dialog with the back key or a touch outside it.
        d.setCancelable(false);
        d.show();
    }

    /**
     * Shows three tutorial images; the dismiss listener passed in goes on to the camera or
     * gallery.
     */
    private void showTutorialDialog(DialogInterface.OnDismissListener onDismiss){
        if (!isTutorialDue()) return;
        ArrayList<Integer> resIds = new ArrayList<>();
        resIds.add(R.drawable.img_telririx_tutorial_1);
        resIds.add(R.drawable.img_telririx_tutorial_2);
        resIds.add(R.drawable.img_telririx_tutorial_3);

        Dialog dialog = new PopupNoticeTelririx(this, resIds);
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
    }

    private void fetchModels() {
        showLoading();
        // The list is fetched with onModelsLoaded as the callback, and loading stays up until an
        // image is shown or the chooser opens.
        StyleModelManager.getInstance().fetchModelList(this::onModelsLoaded);
    }

    /**
     * The Void result is ignored, and the initial load goes ahead either way.
     */
    private void onModelsLoaded(Void result) {
        loadInitialModel();
    }

    /**
     * Tries image sources in order: the selected model when its gender matches the user, then the
     * stored model path, then the last captured photo, then a default model by gender, and finally
     * the chooser dialog.
     */
    private void loadInitialModel() {
        StyleModel m = StyleModelManager.getInstance().getSelectedModel();
        String gender = UserSettings.getInstance().getGender();
        if (m != null && TextUtils.equals(m.getGender(), gender)) {
            showModel(m, false);
            return;
        }

        String path = StyleModelManager.getInstance().getModelPath();
        if (!TextUtils.isEmpty(path)) {
            // A stored path whose file is gone is cleared, and the search falls through to the
            // captured photo.
            if (!new File(path).exists()) {
                StyleModelManager.getInstance().setModelPath(null);
            } else {
                showPhoto(path, false, StyleModelManager.getInstance().getFacePoints());
                return;
            }
        }

        /// restore user's last photo or load default model
        path = CaptureHelper.CapturePaths.getPhotoPath(this);
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            // The captured photo becomes the model path, so the next load takes the stored-path
            // branch above.
            StyleModelManager.getInstance().setModelPath(path);
            showPhoto(path, true, StyleModelManager.getInstance().getFacePoints());
        } else {
            if (StyleModelManager.getInstance().getModelCount() > 0) {
                StyleModel femaleModel = StyleModelManager.getInstance().getFemaleModel();
                // Female users get the female model, and everyone else gets the male one.
                StyleModel defaultModel = UserSettings.getInstance().isFemale() ? femaleModel : StyleModelManager.getInstance().getMaleModel();
                // Once selection completes, onModelApplied shows the selected model with
                // animation.
                StyleModelManager.getInstance().selectModel(defaultModel, this::onModelApplied);
            } else {
                // With no models and no photo, loading is hidden and the user has to pick a source
                // in the chooser.
                hideLoading();
                showModelDialog();
            }
        }
    }

    /**
     * Shows the manager's selected model without checking the success flag; onModelSelected does
     * the same for chooser picks.
     */
    private void onModelApplied(Boolean success) {
        showModel(StyleModelManager.getInstance().getSelectedModel(), true);
    }

    private void openCamera() {
        Intent photoIntent = new Intent(this, TelririxPhotoActivity.class);
        photoIntent.putExtra(TypeMedia.class.getSimpleName(), TypeMedia.CAMERA.getValue());
        photoIntent.putExtra("callActivity", getClass().getSimpleName());
        startActivityForResult(photoIntent, REQUEST_CAMERA_CODE);
    }

    /**
     * Reloads the captured photo as a new image; face points are cleared first, so showPhoto gets
     * the cleared value from getFacePoints.
     */
    private void restoreCapture() {
        final String path = CaptureHelper.CapturePaths.getPhotoPath(this);
        if (new File(path).exists()) {
            StyleModelManager.getInstance().setFacePoints(null);
            StyleModelManager.getInstance().setModelPath(path);
            showPhoto(path, true, StyleModelManager.getInstance().getFacePoints());
        }
    }

    private void onModelChosen(StyleModel m) {
        // Loading is shown before selection, and showModel keeps it up while the engine loads.
        showLoading();
        StyleModelManager.getInstance().selectModel(m, this::onModelSelected);
    }

    private void onModelSelected(Boolean success) {
        showModel(StyleModelManager.getInstance().getSelectedModel(), true);
    }


    private void setBaldIcon(boolean on) {
        ivBald.setImageResource(on ? R.drawable.icon_bald_on : R.drawable.icon_bald_off);
    }

    private void setBlurIcon(boolean on) {
        ivBlur.setImageResource(on ? R.drawable.icon_blur_on : R.drawable.icon_blur_off);
    }

    private void setFullViewIcon(boolean on) {
        // The on state shows the full_off drawable and the off state shows full_on.
        ivFullView.setImageResource(on ? R.drawable.icon_telririx_full_off : R.drawable.icon_telririx_full_on);
    }
}
