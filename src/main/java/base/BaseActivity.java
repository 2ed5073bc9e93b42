/*
 * Base screen of the app: an AppCompatActivity that can cover itself with the PopupProgress
 * spinner while work runs. showLoading creates the popup once and shows it, hideLoading closes
 * it; repeated calls are harmless, and the popup is closed when the screen goes away.
 */
package base;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvenor.hairfitglobal.popup.PopupProgress;

public class BaseActivity extends AppCompatActivity {

    private PopupProgress progress = null;

    public void showLoading() {
        if (isFinishing()) return;
        if (progress == null) progress = new PopupProgress(this);
        if (!progress.isShowing()) progress.show();
    }

    public void hideLoading() {
        if (progress != null && progress.isShowing()) progress.dismiss();
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
