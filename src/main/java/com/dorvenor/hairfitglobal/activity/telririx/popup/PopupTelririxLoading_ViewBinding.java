/*
 * Butter Knife binding for the loading popup, which looks up the required img_progress view as an
 * ImageView.
 */
package com.dorvenor.hairfitglobal.activity.telririx.popup;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvenor.hairfitglobal.R;

public class PopupTelririxLoading_ViewBinding implements Unbinder {
  public PopupTelririxLoading_ViewBinding(PopupTelririxLoading target, View source) {
    Utils.findRequiredViewAsType(source, R.id.img_progress, "field 'imageProgress'", ImageView.class);
    throw null;
  }

  /**
   * No listener or reference is kept, so there is nothing to clear.
   */
  @Override
  public void unbind() {
  }
}
