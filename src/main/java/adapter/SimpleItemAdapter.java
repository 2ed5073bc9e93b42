/*
 * List adapter of ExRecyclerLayout: holds the DyeItem rows; each row's view comes from the
 * ItemViewProvider by the row's view type and is bound with the row's data through BindableView.
 * clearItems only empties the list (the caller sets the new items next), clear also redraws.
 */
package adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import callback.ItemViewProvider;

import item.DyeItem;

import listitem.BindableView;

public class SimpleItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ItemViewProvider provider;
    private final List<DyeItem> items = new ArrayList<>();

    public SimpleItemAdapter(ItemViewProvider provider) {
        this.provider = provider;
    }

    public DyeItem getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<DyeItem> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
    }

    public void clear() {
        clearItems();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(provider.createItemView(viewType)) {};
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.itemView instanceof BindableView)
            ((BindableView) holder.itemView).bind(position, items.get(position).getData());
    }
}
