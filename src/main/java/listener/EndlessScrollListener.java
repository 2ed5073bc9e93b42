/*
 * Scroll listener of the paged lists: while the list scrolls forward and its last visible row
 * comes within a few rows of the end, it asks the list's BaseItemAdapter for the next page and,
 * when one may be requested, calls onLoadMore with it.
 */
package listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseItemAdapter;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 3;
    private final RecyclerView.LayoutManager layoutManager;

    public EndlessScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        if ((dx <= 0 && dy <= 0) || !(view.getAdapter() instanceof BaseItemAdapter)) return;
        int total = layoutManager.getItemCount();
        if (lastVisiblePosition() + VISIBLE_THRESHOLD < total) return;
        int page = ((BaseItemAdapter) view.getAdapter()).nextPage();
        if (page > 0) onLoadMore(page, total, view);
    }

    /** The paged lists all use a LinearLayoutManager. */
    private int lastVisiblePosition() {
        return layoutManager instanceof LinearLayoutManager
                ? ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() : RecyclerView.NO_POSITION;
    }
}
