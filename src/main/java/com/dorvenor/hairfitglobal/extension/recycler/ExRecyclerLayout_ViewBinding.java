/*
 * Binds ExRecyclerLayout.recyclerView to the required child with id recycler_view, failing if it
 * is missing or has another type; unbind clears the field.
 */
package com.dorvenor.hairfitglobal.extension.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvenor.hairfitglobal.R;

public class ExRecyclerLayout_ViewBinding implements Unbinder {
  private ExRecyclerLayout target;

  public ExRecyclerLayout_ViewBinding(ExRecyclerLayout target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ExRecyclerLayout target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
