/*
 * Screen that shows the telririx capture for sharing. On create it checks that the capture file
 * exists and finishes at once if it does not. It then needs storage access before it places
 * TelririxShareFragment. If the permissions are missing, it first opens PermissionActivity and
 * waits for its result, and only a successful result leads on to the fragment. Closing the screen
 * through the close button or Back is reported to analytics.
 */
package com.dorvenor.hairfitglobal.activity.telririx.share;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.activity.permission.PermissionActivity;
import com.dorvenor.hairfitglobal.activity.permission.type.TypePermission;

import java.io.File;

import base.BaseActivity;

import util.AnalyticsTracker;
import util.CaptureHelper;

public class TelririxShareActivity extends BaseActivity {
    private final String activityTag = "TelririxShareActivity";

    @OnClick(R.id.iv_close)
    void onClickClose() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telririx_share_activity);
        ButterKnife.bind(this);

        // The fragment reads this same path and deletes the file after decoding it, so a later
        // launch of this screen finds no capture and finishes.
        String capturePath = CaptureHelper.CapturePaths.getCapturePath(this);
        if (!new File(capturePath).exists()) {
            finish();
            return;
        }

        if (!hasStoragePermission()) {
            Intent intent = new Intent(this, PermissionActivity.class);
            intent.putExtra(TypePermission.class.getSimpleName(), (Parcelable) TypePermission.storage);
            // The request code 0x17 must match the case in onActivityResult. Any other code there
            // finishes the activity.
            startActivityForResult(intent, 0x17);
        } else {
            showFragment();
        }
    }

    private void showFragment() {
        // The tag is the simple name of Fragment ("Fragment"), not TelririxShareFragment.
        String fragmentTag = Fragment.class.getSimpleName();
        TelririxShareFragment fragment = new TelririxShareFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_layout, fragment, fragmentTag)
                .commit();
    }

    /**
     * Returns true only when every permission in the set for this API level is granted. Below 33
     * that is legacy external storage read and write. From 33 on it is the three media-read
     * permissions, so lacking any one of them sends the user to PermissionActivity.
     */
    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT < 33) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                return false;

            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                return false;

            return true;
        } else {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED)
                return false;

            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED)
                return false;

            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED)
                return false;

            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any outcome except RESULT_OK for 0x17 finishes the screen, because the fragment must not
        // be shown without storage access.
        switch (requestCode) {
            case 0x17:
                if (resultCode == RESULT_OK)
                    showFragment();
                else
                    finish();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The event is tracked before super, so it is recorded for both the close button and the
        // system Back key.
        AnalyticsTracker.getInstance()
                .track("A_TelririxShare_Close");

        super.onBackPressed();
    }
}
