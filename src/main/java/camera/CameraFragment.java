/*
 * Camera screen of TelririxPhotoActivity: a shutter and a back button over the camera. The
 * shutter, and the volume keys through onVolumeKeyDown, take a picture from the CameraDevice,
 * save it to CaptureHelper's photo path and report onResult(false), which the activity turns into
 * the photo check; back reports onBack. One capture runs at a time; a failed one shows a message.
 */
package camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.popup.MessagePopup;

import java.io.IOException;

import base.BaseFragment;

import listener.ResultListener;

import util.CaptureHelper;

public class CameraFragment extends BaseFragment {
    private ResultListener<Boolean> resultListener = null;
    private boolean capturing = false;

    public void setResultListener(ResultListener<Boolean> listener) {
        this.resultListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_fragment, container, false);
        view.findViewById(R.id.btn_shutter).setOnClickListener(v -> takePicture());
        view.findViewById(R.id.iv_back).setOnClickListener(v -> {
            if (resultListener != null) resultListener.onBack();
        });
        return view;
    }

    public void onVolumeKeyDown() {
        takePicture();
    }

    private void takePicture() {
        if (capturing || getContext() == null) return;
        capturing = true;
        showLoading();
        Bitmap picture = null;
        try {
            byte[] data = CameraDevice.takePicture();
            picture = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            Log.e("CameraFragment", "take picture error !!", e);
        }
        if (picture == null) {
            onPictureSaved(false);
            return;
        }
        CaptureHelper.getInstance().saveBitmap(picture, CaptureHelper.CapturePaths.getPhotoPath(getContext()), this::onPictureSaved);
    }

    private void onPictureSaved(Boolean success) {
        hideLoading();
        if (!isAdded()) return;
        if (!success) {
            // The next capture is allowed once the message is closed.
            new MessagePopup(getContext(), getString(R.string.msg_not_capture_image), () -> capturing = false).show();
            return;
        }
        capturing = false;
        if (resultListener != null) resultListener.onResult(false);
    }
}
