/*
 * Full-screen notice dialog showing one page per id in a horizontally paging
 * PopupNoticeTelririxRecycler, with an indicator bar per page and a "don't show again" check. The
 * constructor builds everything: it dims the window, binds views, fixes the content aspect, fills
 * the pager and draws the indicator. Swiping reports the page through onPageSelected, and the
 * detail button moves to the next page or finishes. Closing or finishing saves the current time
 * through StyleroomUtils only when the check mark is visible. The back key is ignored, so the
 * dialog only ends through its buttons.
 */
package com.dorvenor.hairfitglobal.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.extension.ExRatioRectangleLayout;

import java.util.ArrayList;
import java.util.List;

import item.DyeItem;

import util.StyleroomUtils;

public class PopupNoticeTelririx extends Dialog {


    @BindView(R.id.iv_check) ImageView imgCheck;
    @BindView(R.id.layout_contents) ExRatioRectangleLayout layoutContents;
    @BindView(R.id.layout_recycler) PopupNoticeTelririxRecycler layoutRecycler;
    @BindView(R.id.layout_indicator) LinearLayout layoutIndicator;
    @BindView(R.id.tv_detail) TextView tvDetail;

    /**
     * Written only by updateIndicator; onClickOk reads it to pick the next page or to finish.
     */
    private int currentPage= 0;
    private ArrayList<Integer> pageIds;


    /**
     * pageIds must be non-null: init and every indicator update call size on it.
     */
    public PopupNoticeTelririx(Context context, ArrayList<Integer> pageIds) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.pageIds = pageIds;
        init();
    }


    private void init() {
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Dims whatever is behind the dialog to 60 percent.
        lpWindow.dimAmount = 0.6f;
        getWindow().setAttributes(lpWindow);
        setContentView(R.layout.popup_notice_telririx);
        ButterKnife.bind(this);
        // Height becomes width divided by this value, so a width of 1000 gives a height of (int)
        // 1292.3, that is 1292.
        layoutContents.setRatio(0.77380952380952380952380952380952f);
        bindPages();
        updateIndicator(0, pageIds.size());
    }

    private void onPageSelected(Integer currentSelected) {
        updateIndicator(currentSelected, pageIds.size());
    }

    /**
     * Rebuilds every bar on each call, each with weight 1 so they share the width equally. With
     * size 3 and currentSelected 1, the middle bar is white and the others translucent. The label
     * reads "Next" before the last page and "Done" on it.
     */
    private void updateIndicator(int currentSelected, int size) {
        currentPage = currentSelected;
        layoutIndicator.removeAllViews();
        for(int i=0; i<size; i++){
            ImageView imgIndicator = new ImageView(getContext());
            int color = (i == currentSelected) ? R.color.white : R.color.white_33ffffff;
            imgIndicator.setBackgroundColor(getContext().getResources().getColor(color));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            layoutIndicator.addView(imgIndicator, params);
        }
        tvDetail.setText(currentSelected < size - 1 ? "Next" : "Done");
    }


    /**
     * Each page is a DyeItem carrying only its page id. The paging listener is attached after the
     * items are set.
     */
    void bindPages(){
        List<DyeItem> items = new ArrayList<>();
        for(int i=0; i<pageIds.size(); i++){
            DyeItem<Integer> item = new DyeItem<>();
            item.setPageId(pageIds.get(i));
            items.add(item);
        }
        layoutRecycler.setPageItems(items);
        layoutRecycler.setPagingListener(this::onPageSelected);
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * The check state is the visibility of imgCheck itself; the close and Done handlers read it.
     */
    @OnClick(R.id.layout_check) void onClickCheck(){
        imgCheck.setVisibility(imgCheck.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * The indicator is updated here directly rather than waiting for the scroll callback. From the
     * page before the last, the pager moves to the last page and the label becomes "Done"; the
     * next press saves the time if checked and dismisses.
     */
    @OnClick(R.id.tv_detail) void onClickOk(View view){
        if(currentPage < pageIds.size() - 1){
            layoutRecycler.setCurrentItem(currentPage + 1);
            updateIndicator(currentPage + 1, pageIds.size());
        }
        else{
            if(imgCheck.getVisibility() == View.VISIBLE){
                StyleroomUtils.saveNoticeTime(getContext(), System.currentTimeMillis());
            }
            dismiss();
        }
    }

    /**
     * Same saving rule as Done, but it dismisses from any page.
     */
    @OnClick({R.id.iv_close, R.id.tv_close}) void onClickClose(View view){
        if(imgCheck.getVisibility() == View.VISIBLE){
            StyleroomUtils.saveNoticeTime(getContext(), System.currentTimeMillis());
        }
        dismiss();
    }

}
