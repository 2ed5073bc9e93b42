/*
 * Grid cell for the model picker that shows either the reusable captured photo or a StyleModel's
 * picture. The mode is fixed at construction: a non-empty imagePath makes it the reuse cell, and
 * otherwise bind supplies the model. Taps on the cell body report reuse or model selection to the
 * TelririxModelCallback, and taps on the trash icon report deletion.
 */
package com.dorvenor.hairfitglobal.activity.telririx.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.data.StyleModel;
import com.dorvenor.hairfitglobal.view.DynamicSquareImageView;

import java.io.File;

import app.style.StyleModelManager;

import util.ImageLoader;

import listitem.BindableView;

public class TelririxModelRecyclerItem extends RelativeLayout implements View.OnClickListener, BindableView<StyleModel> {
	@BindView(R.id.iv_model) DynamicSquareImageView ivModel;
	@BindView(R.id.iv_trash) ImageView ivTrash;
	@BindView(R.id.layout_selected) FrameLayout layoutSelected;

	String imagePath;
	StyleModel model;
	TelririxModelCallback listener;

	public TelririxModelRecyclerItem(Context context, String imagePath, TelririxModelCallback listener) {
		super(context);
		this.imagePath = imagePath;
		this.listener = listener;
		initView();
	}

	void initView() {
		// Inflating with this as the root returns this, so ButterKnife fills this item's own
		// annotated fields.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.telririx_model_item, this);
		ButterKnife.bind(v);
		setOnClickListener(this);
	}

	@Override
	public void bind(int position, StyleModel item) {
		model = item;
		// The overlay is hidden first because a cell can be rebound to another model; each branch
		// below re-shows it only for the current selection.
		layoutSelected.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(imagePath))
			showLocalImage();
		else
			loadImage();
	}

	@OnClick(R.id.iv_trash)
	void onClickTrash() {
		listener.onTrash();
	}

	private void showLocalImage() {
		File f = new File(imagePath);
		ivModel.setImageURI(Uri.fromFile(f));
		ivTrash.setVisibility(View.VISIBLE);

		// The reuse cell counts as selected when the manager's model path equals its file path.
		if (TextUtils.equals(StyleModelManager.getInstance().getModelPath(), imagePath))
			layoutSelected.setVisibility(View.VISIBLE);
	}

	private void loadImage() {
		if (model == null) {
			return;
		}

		if (model.isExistLocalImageFile())
			ImageLoader.getInstance().load(getContext(), this.ivModel, model.getLocalImagePath(), true);
		else
			ImageLoader.getInstance().load(getContext(), this.ivModel, model.getImgUrl(), true);

		// Selection is compared by reference, so the overlay shows only when the manager holds
		// this very StyleModel instance.
		if (StyleModelManager.getInstance().getSelectedModel() == model) {
			layoutSelected.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		if (!TextUtils.isEmpty(imagePath))
			listener.onReUse();
		else
			listener.onModelSelect(model);
	}
}
