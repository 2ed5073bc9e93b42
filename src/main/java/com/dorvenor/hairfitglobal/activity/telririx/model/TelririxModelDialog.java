/*
 * Bottom sheet that lists camera and gallery entries, an optional reusable capture and every
 * stored StyleModel, then reports the user's choice through Listener. Construction configures the
 * window, inflates the layout, routes the grid's TelririxModelCallback events into this dialog's
 * handlers and loads the items. Every choice logs an analytics event, notifies the listener and
 * dismisses. Closing by back press or by the cancel icon follows the same path through
 * onCloseClick.
 */
package com.dorvenor.hairfitglobal.activity.telririx.model;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dorvenor.hairfitglobal.R;
import com.dorvenor.hairfitglobal.data.StyleModel;
import com.dorvenor.hairfitglobal.popup.ConfirmPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.style.StyleModelManager;

import item.DyeItem;

import util.AnalyticsTracker;
import util.CaptureHelper;

public class TelririxModelDialog extends BottomSheetDialog {
	public interface Listener {
		void onCamera();
		void onGallery();
		void onReUse();
		void onModelSelected(StyleModel model);
		void onClose();
	}

	TelririxModelRecyclerLayout recyclerLayout;
	Context context;
	Listener listener;

	public TelririxModelDialog(Context context, Listener listener) {
		super(context, R.style.AppTheme_TransparentDialog);
		this.listener = listener;
		setupWindow(context);
	}

	@Override
	public void onBackPressed() {
		// Back press goes through onCloseClick so the listener hears onClose and the close event
		// is logged.
		onCloseClick();
	}

	void setupWindow(Context context) {
		this.context = context;

		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		// Replaces the window attributes with new params that dim the content behind at 0.6
		// strength.
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.6f;
		getWindow().setAttributes(lpWindow);
		// Android requires window features to be requested before setContentView, so this call
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.telririx_model_popup);
		recyclerLayout = findViewById(R.id.layout_model_recycler);
		recyclerLayout.setListener(new TelririxModelCallback() {
			@Override
			public void onCamera() {
				onCameraClick();
			}

			@Override
			public void onGallery() {
				onGalleryClick();
			}

			@Override
			public void onReUse() {
				onReUseClick();
			}

			@Override
			public void onTrash() {
				showDeleteConfirm();
			}

			@Override
			public void onModelSelect(StyleModel model) {
				onModelClick(model);
			}
		});
		findViewById(R.id.cancel).setOnClickListener(this::onCancelClick);

		loadModels();
	}

	void showDeleteConfirm() {
		new ConfirmPopup(getContext(),
				getContext().getString(R.string.hairfit_reuse_delete_message),
				new ConfirmPopup.Listener() {
					@Override
					public void onConfirm() {
						AnalyticsTracker.getInstance().logEvent("A_TelririxMode_ReUseTrash");
						CaptureHelper.deleteFile(new File(CaptureHelper.CapturePaths.getReuseImagePath(getContext())));
						// Position 2 holds the reuse cell because loadModels adds it straight
						// after camera and gallery, and only when the file existed.
						recyclerLayout.removeItem(2);
					}

					@Override
					public void onCancel() {
					}
				}).show();
	}

	void loadModels() {
		List<DyeItem> items = new ArrayList<>();

		{
			DyeItem cameraItem = new DyeItem<>();
			cameraItem.setViewType(1);
			items.add(cameraItem);
		}
		{
			DyeItem galleryItem = new DyeItem<>();
			galleryItem.setViewType(2);
			items.add(galleryItem);
		}

		// The reuse cell is added only if the captured file exists. For example, with the file
		// present and 3 models, the list is camera, gallery, reuse, then the models at positions 3
		// to 5.
		String imagePath = CaptureHelper.CapturePaths.getReuseImagePath(getContext());
		File file = new File(imagePath);
		if (file.exists()) {
			DyeItem localItem = new DyeItem<>();
			localItem.setViewType(3);
			items.add(localItem);
		}

		int count = StyleModelManager.getInstance().getModelCount();
		for (int i = 0; i < count; i++) {
			StyleModel model = StyleModelManager.getInstance().getModel(i);
			DyeItem item = new DyeItem<>();
			item.setData(model);
			// View type 0 falls to the default branch of createItemView, which builds a model cell
			// bound to this StyleModel.
			item.setViewType(0);
			items.add(item);
		}
		recyclerLayout.replaceItems(items);
	}

	private void onCancelClick(View v) {
		onCloseClick();
	}

	void onCloseClick() {
		AnalyticsTracker.getInstance().logEvent("A_TelririxMode_Close");
		listener.onClose();
		dismiss();
	}

	void onCameraClick() {
		AnalyticsTracker.getInstance().logEvent("A_TelririxMode_Camera");
		listener.onCamera();
		dismiss();
	}

	void onGalleryClick() {
		AnalyticsTracker.getInstance().logEvent("A_TelririxMode_Gallery");
		listener.onGallery();
		dismiss();
	}

	void onReUseClick() {
		AnalyticsTracker.getInstance().logEvent("A_TelririxMode_ReUse");
		listener.onReUse();
		dismiss();
	}

	void onModelClick(StyleModel model) {
		// Exceptions while building the analytics params are swallowed, so a failure there does
		// not stop the selection from reaching the listener.
		try {
			HashMap<String, String> props = new HashMap<>();
			props.put("idx", String.valueOf(model.getIdx()));
			AnalyticsTracker.getInstance().logEventWithParams("A_TelririxMode_Model", props);
		} catch (Exception e) {
		}
		listener.onModelSelected(model);
		dismiss();
	}
}
