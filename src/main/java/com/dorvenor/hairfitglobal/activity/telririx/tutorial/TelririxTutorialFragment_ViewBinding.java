/*
 * Connects the inflated tutorial layout to the fragment when ButterKnife.bind runs. It finds the
 * three tutorial layouts by id and sends each one's clicks to onClickTutorial. It fills
 * layoutTutorialList in the fixed order 1, 4, 5, which the fragment's step index relies on. A
 * missing id makes the Utils lookups throw, with the quoted member name in the message.
 */
package com.dorvenor.hairfitglobal.activity.telririx.tutorial;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvenor.hairfitglobal.R;

public class TelririxTutorialFragment_ViewBinding implements Unbinder {
  private TelririxTutorialFragment target;
  private View viewTutorial1;
  private View viewTutorial4;
  private View viewTutorial5;

  public TelririxTutorialFragment_ViewBinding(final TelririxTutorialFragment fragment, View view) {
    target = fragment;
    viewTutorial1 = Utils.findRequiredView(view, R.id.layout_tutorial_1, "method 'onClickTutorial'");
    // DebouncingOnClickListener ignores a click that arrives while an earlier click is still being
    // handled, so a fast double tap does not advance two steps.
    viewTutorial1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onClickTutorial(v);
      }
    });
    viewTutorial4 = Utils.findRequiredView(view, R.id.layout_tutorial_4, "method 'onClickTutorial'");
    viewTutorial4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onClickTutorial(v);
      }
    });
    viewTutorial5 = Utils.findRequiredView(view, R.id.layout_tutorial_5, "method 'onClickTutorial'");
    viewTutorial5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onClickTutorial(v);
      }
    });
    // The order of this array must match the @BindViews order, because the fragment treats each
    // position as a step number.
    fragment.layoutTutorialList = Utils.arrayOf(
        Utils.findRequiredViewAsType(view, R.id.layout_tutorial_1, "field 'layoutTutorialList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(view, R.id.layout_tutorial_4, "field 'layoutTutorialList'", RelativeLayout.class),
        Utils.findRequiredViewAsType(view, R.id.layout_tutorial_5, "field 'layoutTutorialList'", RelativeLayout.class));
  }

  @Override
  public void unbind() {
    TelririxTutorialFragment target = this.target;
    // A second unbind throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutTutorialList = null;

    viewTutorial1.setOnClickListener(null);
    viewTutorial1 = null;
    viewTutorial4.setOnClickListener(null);
    viewTutorial4 = null;
    viewTutorial5.setOnClickListener(null);
    viewTutorial5 = null;
  }
}
