/*
 * Results of the try-on engine (TelririxEngineView) for its host: loading ends, each toggle's
 * outcome, the bald/blur settings applied to a photo, a photo without a face, and the end of a load.
 */
package app.circles;

public interface EngineCallback {
    void onLoadingDone(boolean success);

    void onBlurApplied(boolean success, boolean isOn);

    void onBaldApplied(boolean success, boolean isOn);

    void onColorApplied(boolean success);

    void onEditSettingsSaved(boolean isOn, boolean isOverlay);

    void onPhotoError(String msg);

    void onEngineFinished(boolean success, boolean hasUnit);
}
