/*
 * One page of the notice popup: a page-sized image view showing the page's drawable, the page id
 * PopupNoticeTelririx puts into each DyeItem.
 */
package com.dorvenor.hairfitglobal.popup;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import listitem.BindableView;

public class LoadingView extends ImageView implements BindableView<Integer> {

    public LoadingView(Context context) {
        super(context);
        // Each page fills the paging list, so one page shows at a time.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void bind(int position, Integer pageId) {
        setImageResource(pageId);
    }
}
