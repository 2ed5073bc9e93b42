/*
 * List adapter of the paged fragments (ExRecyclerFragment): rows as in SimpleItemAdapter, plus
 * the paging state. A REFRESH answer starts again from page 1, a LOAD_MORE answer appends the next
 * page, and an empty LOAD_MORE answer marks the last page. EndlessScrollListener asks nextPage
 * before requesting more, so one request at most is pending and none goes out after the last page
 * until resetPaging (or the next REFRESH).
 */
package adapter;

import java.util.List;

import com.dorvenor.hairfitglobal.type.TypeLoad;

import callback.ItemViewProvider;

import item.DyeItem;

public class BaseItemAdapter extends SimpleItemAdapter {
    private int page = 1;
    private boolean pending = false;
    private boolean lastPage = false;

    public BaseItemAdapter(ItemViewProvider provider) {
        super(provider);
    }

    public void setItems(List<DyeItem> items, TypeLoad load) {
        if (load == TypeLoad.REFRESH) {
            resetPaging();
        } else {
            pending = false;
            if (items.isEmpty()) lastPage = true;
            else page++;
        }
        setItems(items);
    }

    public void resetPaging() {
        page = 1;
        pending = false;
        lastPage = false;
    }

    /**
     * The page to request next, or -1 while a request is pending or after the last page.
     */
    public int nextPage() {
        if (pending || lastPage) return -1;
        pending = true;
        return page + 1;
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }
}
