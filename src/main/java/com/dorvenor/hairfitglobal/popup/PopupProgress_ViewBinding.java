/*
 * Binds PopupProgress.imageProgress and imgCircle to required children with ids img_progress and
 * img_circle, failing if either is missing or is not an ImageView.
 */
package com.dorvenor.hairfitglobal.popup;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvenor.hairfitglobal.R;

public class PopupProgress_ViewBinding implements Unbinder {
  private PopupProgress target;

  public PopupProgress_ViewBinding(PopupProgress target, View source) {
    this.target = target;

    target.imageProgress = Utils.findRequiredViewAsType(source, R.id.img_progress, "field 'imageProgress'", ImageView.class);
    target.imgCircle = Utils.findRequiredViewAsType(source, R.id.img_circle, "field 'imgCircle'", ImageView.class);
  }

  @Override
  public void unbind() {
    PopupProgress target = this.target;
    // unbind clears both fields and the target; calling it a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageProgress = null;
    target.imgCircle = null;
  }
}
