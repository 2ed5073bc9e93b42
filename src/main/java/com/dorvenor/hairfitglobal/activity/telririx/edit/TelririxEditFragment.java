/*
 * Edit-panel fragment that inflates its layout, binds its click handlers and turns its two buttons
 * into calls on an EditModeListener supplied by the host.
 */
package com.dorvenor.hairfitglobal.activity.telririx.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvenor.hairfitglobal.R;

import edit.EditModeListener;

import base.BaseFragment;

import app.style.UserSettings;

import util.AnalyticsTracker;

public class TelririxEditFragment extends BaseFragment {
	EditModeListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.telririx_edit_fragment, container, false);
		ButterKnife.bind(this, v);

		initViews(v);

		return v;
	}

	private boolean overlayEnabled = UserSettings.getInstance().isOverlayEnabled();

	private void initViews(View v) {
	}

	public void setListener(EditModeListener listener) {
		this.listener = listener;
	}

	/**
	 * Apply path: logs the event, then saves the edited points before leaving face editing and edit
	 * mode. Nothing reaches the host if setListener was never called.
	 */
	@OnClick(R.id.iv_edit_onoff_check)
	void onClickEditOnOffCheck(View v) {
		AnalyticsTracker.getInstance().logEvent("A_TelririxEdit_FaceApply");
		if (listener != null) {
			listener.onEditSaved();
			listener.onFaceEditToggled(false);
			listener.onEditCancelled(v);
		}
	}

	/**
	 * Back path: the same sequence as the apply path but without saving.
	 */
	@OnClick(R.id.iv_edit_onoff_back)
	void onClickEditOnOffBack(View v) {
		AnalyticsTracker.getInstance().logEvent("A_TelririxEdit_FaceBack");
		if (listener != null) {
			listener.onFaceEditToggled(false);
			listener.onEditCancelled(v);
		}
	}
}
