/*
 * Draws the divider drawable in the gap after every item but the last: a vertical line in a
 * horizontal list, a horizontal line in a vertical one.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Paints the divider into the gap that SpaceItemDecoration reserves, using its space, isLast and
 * isHorizontal so that drawing and offsets agree; onDraw runs before the items are drawn, so the
 * line sits beneath them.
 */
public class DividerDecoration extends SpaceItemDecoration {

    private final Drawable divider;

    public DividerDecoration(Drawable divider) {
        // The gap is the divider's larger intrinsic side, e.g. a 2×40 drawable gives space 2; a
        // drawable with no intrinsic size (-1) gives 0.
        super(divider);
        this.divider = divider;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        boolean horizontal = isHorizontal(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (horizontal) {
                // The margin and translation keep the line just after the child, also while the
                // child is animated.
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                // The line fills the list's height inside its padding.
                divider.setBounds(left, parent.getPaddingTop(), left + space, parent.getHeight() - parent.getPaddingBottom());
            } else {
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + space);
            }
            divider.draw(canvas);
        }
    }
}
