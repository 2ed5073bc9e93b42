/*
 * Leaves a fixed gap after every item but the last, along the list's orientation (to the right in
 * a horizontal list, below in a vertical one). Built from a pixel size or from a divider drawable,
 * whose thickness is then the gap.
 */
package decoration;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    protected final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    public SpaceItemDecoration(Drawable divider) {
        this(Math.max(0, Math.max(divider.getIntrinsicWidth(), divider.getIntrinsicHeight())));
    }

    static boolean isHorizontal(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    static boolean isLast(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        return position == RecyclerView.NO_POSITION || adapter == null || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.setEmpty();
        } else if (isHorizontal(parent)) {
            outRect.set(0, 0, space, 0);
        } else {
            outRect.set(0, 0, 0, space);
        }
    }
}
