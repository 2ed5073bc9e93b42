/*
 * Base fragment of the app's screens. Loading and progress are the hosting BaseActivity's
 * PopupProgress, so a fragment and its activity share one spinner.
 */
package base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public void showLoading() {
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).showLoading();
    }

    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).hideLoading();
    }

    public void showProgress() {
        showLoading();
    }

    public void hideProgress() {
        hideLoading();
    }
}
