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

import editmode.EditModeListener;

import fragment.BaseFragment;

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

	private boolean editEnabled = UserSettings.getInstance().isOverlayEnabled();

	private void initViews(View v) {
	}

	public void setListener(EditModeListener listener) {
		this.listener = listener;
	}

	/**
	 * Apply path: logs the event, then calls applyEdit before leaving edit mode and notifying the
	 * menu. Nothing reaches the host if setListener was never called.
	 */
	@OnClick
	void onClickEditOnOffCheck(View v) {
		AnalyticsTracker.getInstance().logEvent("A_TelririxEdit_FaceApply");
		if (listener != null) {
			listener.applyEdit();
			listener.setEditMode(false);
			listener.onEditMenuClick(v);
		}
	}

	/**
	 * Back path: the same sequence as the apply path but without applyEdit.
	 */
	@OnClick
	void onClickEditOnOffBack(View v) {
		AnalyticsTracker.getInstance().logEvent("A_TelririxEdit_FaceBack");
		if (listener != null) {
			listener.setEditMode(false);
			listener.onEditMenuClick(v);
		}
	}
}
