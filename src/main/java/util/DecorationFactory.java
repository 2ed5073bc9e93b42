/*
 * Sizes and drawables for the list decorations: dp to pixel conversion for the screen density,
 * spacing in pixels, and a 1 dp divider line for a list of the given orientation.
 */
package util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorvenor.hairfitglobal.R;

public class DecorationFactory {

    /** e.g. 10 dp is 30 px at a density of 3. */
    public static int dpToPx(Context ctx, int dp) {
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }

    public static int createSpacing(Context ctx, int dp) {
        return dpToPx(ctx, dp);
    }

    /**
     * Items of a HORIZONTAL list are separated by a vertical line (its width is the thickness),
     * those of a VERTICAL list by a horizontal one (its height is the thickness).
     */
    public static Drawable createDivider(Context ctx, int orientation) {
        int thickness = Math.max(1, dpToPx(ctx, 1));
        GradientDrawable line = new GradientDrawable();
        line.setColor(ContextCompat.getColor(ctx, R.color.color_858585));
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            line.setSize(thickness, 0);
        } else {
            line.setSize(0, thickness);
        }
        return line;
    }
}
