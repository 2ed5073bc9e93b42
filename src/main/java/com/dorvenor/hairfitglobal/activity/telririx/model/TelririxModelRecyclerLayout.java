/*
 * Recycler container for the model picker: a two-column vertical staggered grid whose cells are
 * chosen by view type. It also offers methods to replace the whole item list or to drop one entry.
 * The callback must be set through setListener before cells are created,
 * because each cell captures the listener in its constructor.
 */
package com.dorvenor.hairfitglobal.activity.telririx.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.extension.recycler.ExRecyclerLayout;

import java.util.ArrayList;
import java.util.List;

import adapter.HairSelectAdapter;

import decoration.GridSpacingItemDecoration;

import item.DyeItem;

import util.CaptureHelper;

public class TelririxModelRecyclerLayout extends ExRecyclerLayout {
	TelririxModelCallback listener;

	public TelririxModelRecyclerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout();
	}

	public void setListener(TelririxModelCallback listener) {
		this.listener = listener;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.base_recycler_layout;
	}

	@Override
	protected List<RecyclerView.ItemDecoration> getChildItemDecoration() {
		List<RecyclerView.ItemDecoration> decorations = new ArrayList<>();
		int spanCount = 2;
		int spacing = 0;
		boolean includeEdge = true;
		decorations.add(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
		return decorations;
	}

	@Override
	protected RecyclerView.LayoutManager getChildLayoutManager() {
		return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
	}

	/**
	 * No item touch listener is supplied for this grid.
	 */
	@Override
	protected HairSelectAdapter createItemTouchListener(RecyclerView recyclerView) {
		return null;
	}

	// view types: 1 camera, 2 gallery, 3 reusable captured image, otherwise a model
	@Override
	public View createItemView(int viewType) {
		if (viewType == 1)
			return new TelririxCameraItem(getContext(), listener);
		else if (viewType == 2)
			return new TelririxGalleryItem(getContext(), listener);
		else if (viewType == 3) {
			// The reuse cell receives the capture path at creation; the default branch passes
			// null, which makes TelririxModelRecyclerItem display a bound StyleModel instead.
			String imagePath = CaptureHelper.CapturePaths.getReuseImagePath(getContext());
			return new TelririxModelRecyclerItem(getContext(), imagePath, listener);
		} else
			return new TelririxModelRecyclerItem(getContext(), null, listener);
	}

	/**
	 * Empties the adapter before setItems so no earlier entries remain next to the new list.
	 */
	public void replaceItems(List<DyeItem> items) {
		adapter.clearItems();
		setItems(items);
	}

	/**
	 * Removes the entry at position and refreshes. With camera and gallery at 0 and 1, position 2
	 * is the reuse cell whenever one is present.
	 */
	public void removeItem(int position) {
		adapter.removeItem(position);
		adapter.refresh();
	}
}
