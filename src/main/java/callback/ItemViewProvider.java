/*
 * Gives the adapters a new row view for a row's view type.
 */
package callback;

import android.view.View;

public interface ItemViewProvider {
    View createItemView(int viewType);
}
