/*
 * Displays one dye in the telririx color list: a thumbnail, the dye's name and a selection
 * overlay, all inflated from telririx_color_item_view into this layout. The list calls bind for
 * each position, and bind fills every view from the Dye, so a recycled view shows only the newly
 * bound dye's state.
 */
package ui.telririx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.data.Dye;

import util.ImageLoader;

import listitem.BindableView;

public class TelririxColorItemView extends RelativeLayout implements BindableView<Dye> {

  private ImageView colorView = null;
  private FrameLayout selectLayout = null;
  private TextView nameView;
  private Dye dye = null;

  public TelririxColorItemView(Context context) {
    super(context);
    initViews();
  }

  private void initViews() {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.telririx_color_item_view, this);
    colorView = view.findViewById(R.id.iv_color);
    selectLayout = view.findViewById(R.id.layout_select_color);
    nameView = view.findViewById(R.id.tv_color_name);
  }

  private void applySelection(boolean selected) {
    selectLayout.setVisibility(selected ? VISIBLE : GONE);
    // Both branches set the overlay visibility and the text color, so a view reused from a
    // selected dye loses its highlight when it is bound to an unselected one.
    nameView.setTextColor(getResources().getColor(selected ? R.color.hair_sel : R.color.hair_nor));
  }

  @Override
  public void bind(int position, Dye dye) {
    this.dye = dye;
    // For example, an image value of "a.png" loads "a.png?d=100x100".
    String file = String.format("%s?d=100x100", dye.getImage());
    ImageLoader.getInstance().load(getContext(), colorView, file, true);
    nameView.setText(dye.getDyeName());
    // The highlight follows the dye's own selected flag, which the fragment sets before asking the
    // list to redraw.
    applySelection(dye.isSelected());
  }
}
