/*
 * Asks the runtime permissions of the TypePermission extra and ends with RESULT_OK when every one
 * is granted, else RESULT_CANCELED. The sets follow the callers' checks: camera is the camera plus
 * storage (media from API 33), storage is storage (media) alone.
 */
package com.dorvenor.hairfitglobal.activity.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dorvenor.hairfitglobal.activity.permission.type.TypePermission;

/**
 * Ends with a result only; it has no layout of its own and finishes in onCreate or once the system
 * answers.
 */
public class PermissionActivity extends AppCompatActivity {
    /**
     * Request code of the one request; answers with any other code are left to the superclass.
     */
    private static final int REQUEST_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is keyed by the enum's simple class name; without it the caller gets
        // RESULT_CANCELED at once.
        TypePermission type = getIntent().getParcelableExtra(TypePermission.class.getSimpleName());
        if (type == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // A recreated activity (saved state present) does not ask again, so one launch shows the
        // system dialog once.
        if (savedInstanceState == null)
            ActivityCompat.requestPermissions(this, permissionsOf(type), REQUEST_PERMISSIONS);
    }

    private static String[] permissionsOf(TypePermission type) {
        // Below API 33 the two legacy storage permissions, from 33 the three media-read
        // permissions.
        String[] storage = Build.VERSION.SDK_INT < 33
                ? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}
                : new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};
        // camera puts CAMERA in front of the storage set: on API 33 it asks four permissions,
        // storage asks three.
        if (type != TypePermission.camera) return storage;
        String[] all = new String[storage.length + 1];
        all[0] = Manifest.permission.CAMERA;
        System.arraycopy(storage, 0, all, 1, storage.length);
        return all;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) return;
        // An empty answer, as when the request is interrupted, counts as refused.
        boolean granted = grantResults.length > 0;
        // One denied permission makes the whole answer RESULT_CANCELED.
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
        setResult(granted ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
