/*
 * Picker cell that opens the camera. It inflates its layout into itself and reports each tap as
 * onCamera on the callback passed to its constructor.
 */
package com.dorvenor.hairfitglobal.activity.telririx.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.data.StyleModel;

import listitem.BindableView;

public class TelririxCameraItem extends RelativeLayout implements View.OnClickListener, BindableView<StyleModel> {
    StyleModel model;
    TelririxModelCallback listener;

    public TelririxCameraItem(Context context, TelririxModelCallback listener) {
        super(context);
        this.listener = listener;
        initView();
    }

    void initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.telririx_model_camera, this);
        // Inflating with this as the root returns this, so ButterKnife binds this cell.
        ButterKnife.bind(v);
        setOnClickListener(this);
    }

    @Override
    public void bind(int position, StyleModel item) {
        model = item;
    }

    @Override
    public void onClick(View view) {
        // Any tap on the cell lands here, since the click listener is set on the cell itself
        // rather than on a child view.
        listener.onCamera();
    }
}
