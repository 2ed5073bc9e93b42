/*
 * Horizontal paging list for the notice popup, built on ExRecyclerLayout. The constructor inflates
 * base_recycler_layout and binds the list, then attaches a PagerSnapHelper to it. Each item is rendered by a
 * new LoadingView. setPagingListener reports the current position whenever the scroll state
 * changes, and setCurrentItem moves the list to a given page.
 */
package com.dorvenor.hairfitglobal.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.extension.recycler.ExRecyclerLayout;

import java.util.ArrayList;
import java.util.List;

import decoration.SpaceItemDecoration;

import item.DyeItem;

import adapter.HairSelectAdapter;

import util.DecorationFactory;

import callback.PageSelectedListener;

public class PopupNoticeTelririxRecycler extends ExRecyclerLayout {
    final String tag = "PopupNoticeTelririxRecycler";
    private PagerSnapHelper snapHelper;

    public PopupNoticeTelririxRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating here ensures recyclerView and adapter exist before the popup calls
        // setPageItems.
        inflateLayout();
    }

    private int getCurrentItem(){
        // The cast holds because getChildLayoutManager always returns a LinearLayoutManager; a
        // negative position such as -1 is reported as page 0.
        int position = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        return position < 0 ? 0 : position;
    }

    @Override
    protected HairSelectAdapter createItemTouchListener(RecyclerView recyclerView) {
        // Returning null makes setupRecyclerView skip adding a subclass item touch listener.
        return null;
    }

    @Override
    public View createItemView(int viewType) {
        // Every view type gets a fresh LoadingView.
        return new LoadingView(getContext());
    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();
        // Created after super.inflateLayout so recyclerView is bound and non-null when it is
        // passed to attachToRecyclerView.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected List<RecyclerView.ItemDecoration> getChildItemDecoration() {
        List<RecyclerView.ItemDecoration> list = new ArrayList<>();
        list.add(new SpaceItemDecoration(DecorationFactory.createDivider(getContext(), LinearLayoutManager.HORIZONTAL)));
        return list;
    }

    @Override
    protected RecyclerView.LayoutManager getChildLayoutManager() {
        // Horizontal and not reversed, which also satisfies the cast in getCurrentItem.
        return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.base_recycler_layout;
    }

    public void setPageItems(List<DyeItem> items){
        // Old pages are cleared first, then setItems adds the new ones and stops any refresh
        // indicator.
        adapter.clear();
        setItems(items);
    }

    public void setCurrentItem(int position){
        recyclerView.smoothScrollToPosition(position);
    }


    public void setPagingListener(PageSelectedListener<Integer> listener){
        // Each call adds another listener, and every state change reports the page, so the same
        // page can be reported several times per swipe.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                listener.onPageSelected(getCurrentItem());
            }
        });
    }

}
