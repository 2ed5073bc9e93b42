/*
 * Wires the style room screen's views into TelririxActivity. The constructor looks up each view
 * by resource id under the source view, casts it to the declared widget type and stores it in the
 * activity's fields. It then attaches click listeners that forward to the activity's handler
 * methods. Each lookup runs once, in order, during construction, so the layout must already
 * contain every id before this object is built. Views that carry a listener are also kept in this
 * binding's own fields.
 */
package com.dorvenor.hairfitglobal.activity.telririx;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.activity.telririx.view.TelririxEngineView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TelririxActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the bound fields; each anonymous listener calls back into it.
   */
  private TelririxActivity target;

  /**
   * References to the views that get click listeners below, one per handler; views bound only as
   * fields are not kept here.
   */
  private View viewBack;

  private View viewCamera;

  private View viewShare;

  private View viewFullView;

  private View viewColorIcon;

  private View viewEditIcon;

  private View viewBlurIcon;

  private View viewBaldIcon;

  public TelririxActivity_ViewBinding(TelririxActivity target, View source) {
    this.target = target;

    View view;
    // Plain field bindings use findRequiredViewAsType, which locates and casts in a single call.
    target.telririxEngineView = Utils.findRequiredViewAsType(source, R.id.layout_telririx, "field 'telririxEngineView'", TelririxEngineView.class);
    target.layoutTutorial = Utils.findRequiredViewAsType(source, R.id.layout_tutorial, "field 'layoutTutorial'", FrameLayout.class);
    // A view that is both a field and a click source is found once with findRequiredView, cast separately
    // into the field, and the same uncast reference then receives the listener.
    view = Utils.findRequiredView(source, R.id.btn_camera, "field 'btnCamera' and method 'onClickCamera'");
    target.btnCamera = Utils.castView(view, R.id.btn_camera, "field 'btnCamera'", ImageView.class);
    viewCamera = view;
    // Clicks arrive through DebouncingOnClickListener's doClick; this handler ignores the clicked
    // view and calls the no-argument onClickCamera.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "field 'btnShare' and method 'onClickShare'");
    target.btnShare = Utils.castView(view, R.id.btn_share, "field 'btnShare'", ImageView.class);
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare();
      }
    });
    target.layoutLeftButtons = Utils.findRequiredViewAsType(source, R.id.layout_left_buttons, "field 'layoutLeftButtons'", LinearLayout.class);
    target.ivColor = Utils.findRequiredViewAsType(source, R.id.iv_color, "field 'ivColor'", ImageView.class);
    target.tvColor = Utils.findRequiredViewAsType(source, R.id.tv_color, "field 'tvColor'", TextView.class);
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    target.ivBlur = Utils.findRequiredViewAsType(source, R.id.iv_blur, "field 'ivBlur'", ImageView.class);
    target.tvBlur = Utils.findRequiredViewAsType(source, R.id.tv_blur, "field 'tvBlur'", TextView.class);
    target.ivBald = Utils.findRequiredViewAsType(source, R.id.iv_bald, "field 'ivBald'", ImageView.class);
    target.tvBald = Utils.findRequiredViewAsType(source, R.id.tv_bald, "field 'tvBald'", TextView.class);
    target.layoutFullView = Utils.findRequiredViewAsType(source, R.id.layout_full_view, "field 'layoutFullView'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_full_view, "field 'ivFullView' and method 'onClickFullView'");
    target.ivFullView = Utils.castView(view, R.id.iv_full_view, "field 'ivFullView'", ImageView.class);
    viewFullView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFullView();
      }
    });
    target.layoutHairList = Utils.findRequiredViewAsType(source, R.id.layout_hair_list, "field 'layoutHairList'", FrameLayout.class);
    target.layoutColorList = Utils.findRequiredViewAsType(source, R.id.layout_color_list, "field 'layoutColorList'", FrameLayout.class);
    target.layoutEdit = Utils.findRequiredViewAsType(source, R.id.layout_edit, "field 'layoutEdit'", FrameLayout.class);
    // The back button has no field in the activity, so only a listener is attached and the view is
    // kept in viewBack.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_color_icon, "method 'onClickColorMode'");
    viewColorIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The mode toggles pass the clicked view p0 through, so the activity's handler receives
        // the icon layout that was tapped.
        target.onClickColorMode(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_edit_icon, "method 'onClickEditMode'");
    viewEditIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditMode(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_blur_icon, "method 'onClickBlurOnOff'");
    viewBlurIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBlurOnOff(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_bald_icon, "method 'onClickBaldOnOff'");
    viewBaldIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBaldOnOff(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TelririxActivity target = this.target;
    // A second unbind throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.telririxEngineView = null;
    target.layoutTutorial = null;
    target.btnCamera = null;
    target.btnShare = null;
    target.layoutLeftButtons = null;
    target.ivColor = null;
    target.tvColor = null;
    target.ivEdit = null;
    target.tvEdit = null;
    target.ivBlur = null;
    target.tvBlur = null;
    target.ivBald = null;
    target.tvBald = null;
    target.layoutFullView = null;
    target.ivFullView = null;
    target.layoutHairList = null;
    target.layoutColorList = null;
    target.layoutEdit = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewCamera.setOnClickListener(null);
    viewCamera = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewFullView.setOnClickListener(null);
    viewFullView = null;
    viewColorIcon.setOnClickListener(null);
    viewColorIcon = null;
    viewEditIcon.setOnClickListener(null);
    viewEditIcon = null;
    viewBlurIcon.setOnClickListener(null);
    viewBlurIcon = null;
    viewBaldIcon.setOnClickListener(null);
    viewBaldIcon = null;
  }
}
