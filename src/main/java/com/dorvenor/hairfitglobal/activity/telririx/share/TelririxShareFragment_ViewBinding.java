/*
 * Butter Knife binding that connects the save and share text views to the fragment's click
 * handlers and detaches both on unbind.
 */
package com.dorvenor.hairfitglobal.activity.telririx.share;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvenor.hairfitglobal.R;

public class TelririxShareFragment_ViewBinding implements Unbinder {
  private TelririxShareFragment target;

  private View viewSave;

  private View viewShare;

  public TelririxShareFragment_ViewBinding(final TelririxShareFragment target, View source) {
    this.target = target;

    View view;
    // tv_save leads to OnClickSave, and the binding throws if that view is missing from the
    // fragment layout.
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'OnClickSave'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickSave();
      }
    });
    // tv_share leads to OnClickShare. Each button has its own debouncing listener.
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'OnClickShare'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickShare();
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes a repeated unbind fail fast instead of setting listeners on
    // views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewSave.setOnClickListener(null);
    viewSave = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
