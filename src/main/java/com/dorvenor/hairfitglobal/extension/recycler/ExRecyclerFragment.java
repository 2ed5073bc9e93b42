/*
 * Base fragment for paged lists: onCreateView inflates a layout, wires the swipe-to-refresh view
 * and the RecyclerView, and at once asks the subclass to loadData with REFRESH. A swipe goes
 * onRefresh, then reload, resetting paging before another REFRESH, and scrolling near the end
 * triggers loadData with LOAD_MORE. The subclass delivers results through showItems, which stops
 * the indicator and either replaces or appends the adapter's items.
 */
package com.dorvenor.hairfitglobal.extension.recycler;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.type.TypeLoad;

import java.util.List;

import base.BaseFragment;

import decoration.DividerDecoration;

import adapter.BaseItemAdapter;

import item.DyeItem;

import listener.EndlessScrollListener;
import adapter.HairSelectAdapter;

import util.DecorationFactory;

import callback.ItemViewProvider;

public abstract class ExRecyclerFragment extends BaseFragment implements ItemViewProvider {

    /**
     * Set in onCreateView; initRefreshLayout and setupRecyclerView look views up in it, so they
     * must run after the inflate.
     */
    private View rootView = null;

    protected SwipeRefreshLayout swipeRefreshLayout = null;
    public RecyclerView recyclerView = null;
    private EndlessScrollListener scrollListener = null;
    protected BaseItemAdapter adapter = null;

    protected abstract int getLayoutRes();
    protected abstract HairSelectAdapter createItemTouchListener(RecyclerView recyclerView);
    protected abstract List<RecyclerView.ItemDecoration> getItemDecorations();
    protected abstract RecyclerView.LayoutManager getChildLayoutManager();

    /**
     * Needs the adapter that setupRecyclerView creates.
     */
    protected DyeItem getItem(int position){
        return adapter.getItem(position);
    }

    private void initRefreshLayout() {
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_layout);

        // Layouts without swipe_layout leave the field null, which turns every setRefreshing call
        // into a no-op.
        if(swipeRefreshLayout == null) return;

        // The indicator starts on because onCreateView issues a REFRESH load right after this
        // setup.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setColorSchemeResources(R.color.main_color, R.color.color_858585);
        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
    }

    private void onRefresh() {
        reload();
    }

    /**
     * The indicator is stopped even if the adapter is missing. A REFRESH empties the adapter
     * before the new items go in, so they replace the old list; other actions are passed to the
     * adapter as they are.
     */
    public void showItems(List<DyeItem> items, TypeLoad action) {
        setRefreshing(false);

        if(adapter == null) return;

        if(action == TypeLoad.REFRESH)
            adapter.clear();

        adapter.setItems(items, action);
    }

    /**
     * The EndlessScrollListener is built with the same layout manager instance installed on the
     * list. An existing adapter is kept rather than replaced.
     */
    protected void setupRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        if(createItemTouchListener(recyclerView) != null)
            recyclerView.addOnItemTouchListener(createItemTouchListener(recyclerView));

        addItemDecorations();

        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);

        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadData(TypeLoad.LOAD_MORE);
            }
        };

        recyclerView.addOnScrollListener(scrollListener);

        if(adapter == null) adapter = new BaseItemAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        RecyclerView.LayoutManager layout = getChildLayoutManager();
        // A null from the subclass falls back to a new LinearLayoutManager given
        // LinearLayoutManager.VERTICAL.
        if(layout == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            layout = layoutManager;
        }

        return layout;
    }

    protected void setRefreshing(boolean isRefreshing){
        if(swipeRefreshLayout == null) return;
        swipeRefreshLayout.setRefreshing(isRefreshing);
    }

    /**
     * Hook run once per onCreateView, after the first REFRESH load has been requested; empty by
     * default.
     */
    public void onInitialized() {

    }

    protected void reload() {
        // Without an adapter the reload is skipped and the indicator is not turned on.
        if(adapter == null) {
            Log.d("ExRecyclerFragment", "adapter is null");
            return;
        }
        setRefreshing(true);
        // Paging is reset before the REFRESH load is requested.
        adapter.resetPaging();

        loadData(TypeLoad.REFRESH);
    }

    public void notifyDataChanged(){
        // Requires setupRecyclerView to have created the adapter.
        adapter.notifyChanged();
    }

    protected abstract void loadData(TypeLoad action);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of 0 selects ex_recycler_fragment; the view is not attached to container
        // here, since the fragment system adds it.
        rootView = inflater.inflate(getLayoutRes() == 0 ? R.layout.ex_recycler_fragment : getLayoutRes(), container, false);
        initRefreshLayout();
        setupRecyclerView();
        loadData(TypeLoad.REFRESH);

        onInitialized();
        return rootView;
    }

    protected void addItemDecorations() {
        for (int i = 0; i < recyclerView.getItemDecorationCount(); i++) {
            recyclerView.removeItemDecorationAt(i);
        }

        List<RecyclerView.ItemDecoration> decorations = getItemDecorations();
        // A null or empty list gets a single vertical DividerDecoration; otherwise each decoration
        // is added in list order.
        if (decorations == null || decorations.isEmpty()){
            recyclerView.addItemDecoration(new DividerDecoration(DecorationFactory.createDivider(getContext(), LinearLayoutManager.VERTICAL)));
        }
        else {
            for (RecyclerView.ItemDecoration decoration : decorations)
                recyclerView.addItemDecoration(decoration);
        }
    }


}
