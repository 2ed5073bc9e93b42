/*
 * Base list view that inflates a layout holding a RecyclerView, binds it with ButterKnife, then
 * installs a layout manager and a SimpleItemAdapter. Subclasses supply the layout resource, an
 * optional item touch listener and an optional layout manager, and feed data through setItems.
 * inflateLayout must run before setItems, because the adapter only exists after setupRecyclerView.
 */
package com.dorvenor.hairfitglobal.extension.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvenor.hairfitglobal.R;

import java.util.List;

import adapter.SimpleItemAdapter;

import item.DyeItem;

import adapter.HairSelectAdapter;

import callback.ItemViewProvider;

public abstract class ExRecyclerLayout extends FrameLayout implements ItemViewProvider {

    private View emptyView = null;
    /**
     * Assigned nowhere in this class, so setRefreshing does nothing until a subclass sets it.
     */
    protected SwipeRefreshLayout swipeRefreshLayout = null;

    /**
     * Filled by ButterKnife.bind in inflateLayout through ExRecyclerLayout_ViewBinding, and null
     * before that call.
     */
    @BindView(R.id.recycler_view) protected RecyclerView recyclerView = null;
    public SimpleItemAdapter adapter = null;

    public ExRecyclerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract HairSelectAdapter createItemTouchListener(RecyclerView recyclerView);
    protected abstract List<RecyclerView.ItemDecoration> getChildItemDecoration();
    protected abstract RecyclerView.LayoutManager getChildLayoutManager();

    /**
     * The refresh indicator is stopped first, so it clears even when the adapter has not been
     * created yet and the items are dropped.
     */
    protected void setItems(List<DyeItem> items) {
        setRefreshing(false);

        if(adapter == null) return;

        adapter.setItems(items);
    }

    /**
     * Needs recyclerView already bound; inflateLayout calls this only after binding. The
     * subclass's listener is handed to recyclerView.addOnItemTouchListener only when
     * createItemTouchListener returns non-null.
     */
    protected void setupRecyclerView() {
        if(createItemTouchListener(recyclerView) != null)
            recyclerView.addOnItemTouchListener(createItemTouchListener(recyclerView));

        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives this layout as its ItemViewProvider, so subclasses supply item
        // views by overriding createItemView.
        adapter = new SimpleItemAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View createItemView(int viewType) {
        // Default gives no item view; subclasses that show items override it.
        return null;
    }

    protected RecyclerView.LayoutManager getLayoutManager(){
        RecyclerView.LayoutManager layout = getChildLayoutManager();
        // A subclass returning null gets a new LinearLayoutManager set up with
        // LinearLayoutManager.VERTICAL.
        if(layout == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            layout = layoutManager;
        }

        return layout;
    }

    protected abstract int getLayoutRes();
    public void inflateLayout() {
        // A resource id of 0 selects the default refresh_recycler_layout. Inflating into this view
        // returns this view, so ButterKnife binds this layout's own fields, and the binding must
        // come before setupRecyclerView, which reads recyclerView.
        if (getLayoutRes() == 0)
            ButterKnife.bind(LayoutInflater.from(getContext()).inflate(R.layout.refresh_recycler_layout, this));
        else
            ButterKnife.bind(LayoutInflater.from(getContext()).inflate(getLayoutRes(), this));

        setupRecyclerView();
    }

    protected void setRefreshing(boolean isRefreshing){
        if(swipeRefreshLayout == null) return;
        swipeRefreshLayout.setRefreshing(isRefreshing);
    }
}
