/*
 * Gets one photo, either from a camera fragment or from the system image picker, and hands it to
 * TelririxPhotoFilterFragment for checking. onCreate checks the media type extra and the runtime
 * permissions, then either opens PermissionActivity (request 22 for camera, 23 for storage) or
 * goes straight to showPhotoSource. onActivityResult resumes after a granted permission, or takes
 * the picked image, stores a copy at the shared capture photo path and swaps in the filter
 * fragment. Both fragments report back through onResult and onBack. A true result from the filter
 * fragment ends the activity with RESULT_OK, and any unhandled activity result finishes it.
 */
package com.dorvenor.hairfitglobal.activity.telririx.photo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.activity.permission.PermissionActivity;
import com.dorvenor.hairfitglobal.activity.permission.type.TypePermission;
import com.dorvenor.hairfitglobal.popup.MessagePopup;
import com.dorvenor.hairfitglobal.type.TypeMedia;

import camera.CameraFragment;

import base.BaseActivity;

import listener.ResultListener;

import util.BitmapCache;
import util.CaptureHelper;

public class TelririxPhotoActivity extends BaseActivity implements ResultListener<Boolean> {
    private final String logTag = TelririxPhotoActivity.class.getSimpleName();
    /**
     * Compared against TypeMedia.CAMERA's value; every other non-empty value is handled as the
     * gallery path.
     */
    private String mediaType = null;
    /**
     * Optional and may be null; it is only passed on in the filter fragment's arguments.
     */
    private String callActivity = null;
    /**
     * Set only in camera mode by showPhotoSource, so volume keys are forwarded only while a camera
     * fragment exists.
     */
    CameraFragment cameraFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telririx_photo_activity);

        // Without the media type extra the activity cannot choose a source, so it closes before
        // reading any other extras.
        if (getIntent() == null || !getIntent().hasExtra(TypeMedia.class.getSimpleName())) {
            this.finish();
            return;
        }

        this.mediaType = getIntent().getStringExtra(TypeMedia.class.getSimpleName());
        if (TextUtils.isEmpty(this.mediaType)) {
            this.finish();
            return;
        }

        callActivity = getIntent().getStringExtra("callActivity");

        int requestCode;
        Intent intent;
        // Both request codes lead to the same handling in onActivityResult; the code only decides
        // which permission screen is requested.
        if (!isPermissionGranted()) {
            if (this.mediaType.equals(TypeMedia.CAMERA.getValue())) {
                requestCode = 22;
                intent = new Intent(this, PermissionActivity.class);
                intent.putExtra(TypePermission.class.getSimpleName(), (Parcelable) TypePermission.camera);
            } else {
                requestCode = 23;
                intent = new Intent(this, PermissionActivity.class);
                intent.putExtra(TypePermission.class.getSimpleName(), (Parcelable) TypePermission.storage);
            }
            startActivityForResult(intent, requestCode);
        } else {
            this.showPhotoSource();
        }
    }

    /**
     * Requires every permission in the set for the running API level: camera plus write and read
     * external storage below 33, and camera plus READ_MEDIA_IMAGES, VIDEO and AUDIO from 33. One
     * missing permission makes it false even in gallery mode, so gallery mode on API 34 with
     * camera denied still goes to the storage permission screen as request 23.
     */
    private boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT < 33) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        } else if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED
                || androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) !=
                PackageManager.PERMISSION_GRANTED
                || androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) !=
                PackageManager.PERMISSION_GRANTED
                || androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO) !=
                PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        return true;
    }

    private void retryPhotoSource() {
        this.showPhotoSource();
    }

    /**
     * Camera mode puts a CameraFragment into frame_layout with this activity as its listener. Any
     * other mode opens the picker over external images, limited to JPEG, as request 2. It runs
     * again from onBack and from the decode-failure popup, so the picker reopens for another
     * choice.
     */
    private void showPhotoSource() {
        try {
            if (TextUtils.isEmpty(this.mediaType)) {
                this.finish();
                return;
            }

            if (this.mediaType.equals(TypeMedia.CAMERA.getValue())) {
                this.cameraFragment = new CameraFragment();
                this.cameraFragment.setResultListener(this);

                this.getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, cameraFragment, CameraFragment.class.getSimpleName()).commit();
            } else {
                String[] mimetypes = {"image/jpeg"};
                Intent gallery = new Intent(Intent.ACTION_PICK);
                gallery.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                gallery.setType("vnd.android.cursor.dir/image");
                gallery.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                startActivityForResult(gallery, 2);
            }
        } catch (Exception e) {
            Log.e(this.logTag, "move to fragment error !!", e);
        }
    }

    /**
     * In gallery mode, back from the filter fragment reopens the picker instead of leaving, so
     * "retry" means picking again.
     */
    @Override
    public void onBack() {
        if (this.mediaType.equals(TypeMedia.CAMERA.getValue())) {
            this.onBackPressed();
        } else {
            this.showPhotoSource();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A denied or cancelled permission screen does not match here and reaches the final
        // branch, which finishes the activity.
        if ((requestCode == 22 || requestCode == 23) && resultCode == RESULT_OK) {
            this.showPhotoSource();
        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            try {
                Uri uri = data.getData();
                // The DATA column gives a file-system path for the picked URI, and that path is
                // needed for decoding below.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = this.getContentResolver().query(uri, filePathColumn, null, null, null);

                // A null cursor returns quietly, leaving the activity open with nothing shown.
                if (cursor == null) {
                    return;
                }

                cursor.moveToFirst();
                // Column 0 is DATA because it is the only column in the projection.
                String imagePath = cursor.getString(0);
                cursor.close();

                Bitmap bitmap = BitmapCache.getInstance().decodeBitmap(imagePath, 0);
                // If the image can't be decoded, a popup is shown and its action reopens the
                // picker through retryPhotoSource.
                if (bitmap == null) {
                    new MessagePopup(TelririxPhotoActivity.this, TelririxPhotoActivity.this.getString(R.string.msg_not_convert_image_for_experience), () -> retryPhotoSource()).show();
                    return;
                }

                // The filter fragment loads from this same photo path in onCreateView, so this
                // save must finish before that fragment is created.
                String newImagePath = CaptureHelper.CapturePaths.getPhotoPath(this);
                BitmapCache.getInstance().saveBitmap(bitmap, imagePath, newImagePath);

                Bundle extras = new Bundle();
                extras.putString(TypeMedia.class.getSimpleName(), this.mediaType);
                extras.putString("callActivity", callActivity);

                // The camera field stays null in gallery mode, so volume keys are not taken.
                TelririxPhotoFilterFragment filterFragment = new TelririxPhotoFilterFragment();
                filterFragment.setArguments(extras);
                filterFragment.setResultListener(this);

                this.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, filterFragment, Fragment.class.getSimpleName()).commit();
            } catch (Exception e) {
                Log.e(this.logTag, "gallery result error !!", e);
                new MessagePopup(this, getString(R.string.msg_not_convert_image_for_experience), () -> retryPhotoSource()).show();
            }
        }  else {
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys act as camera controls only while a camera fragment exists; they are then
        // consumed and not passed on.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            if (this.cameraFragment != null) {
                this.cameraFragment.onVolumeKeyDown();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * For each fragment the manager lists, false while a CameraFragment is present swaps in the
     * filter fragment. True while a TelririxPhotoFilterFragment is present, which SaveImageTask
     * sends after saving, ends the activity with RESULT_OK.
     */
    @Override
    public void onResult(Boolean value) {
        for (Fragment fragment : this.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CameraFragment && !value) {
                Bundle extras = new Bundle();
                extras.putString(TypeMedia.class.getSimpleName(), this.mediaType);
                extras.putString("callActivity", this.callActivity);

                TelririxPhotoFilterFragment filterFragment = new TelririxPhotoFilterFragment();
                filterFragment.setArguments(extras);
                filterFragment.setResultListener(this);

                // Unlike the gallery path, this replacement is tagged with the filter fragment's
                // own class name.
                this.getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frame_layout,
                        filterFragment, TelririxPhotoFilterFragment.class.getSimpleName()).commit();
            } else if (fragment instanceof TelririxPhotoFilterFragment && value) {
                this.setResult(RESULT_OK);
                this.finish();
            }
        }
    }

}
