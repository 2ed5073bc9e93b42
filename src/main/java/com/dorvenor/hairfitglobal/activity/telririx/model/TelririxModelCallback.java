/*
 * Events a model picker cell reports: camera, gallery, reuse, trash, or a chosen StyleModel.
 */
package com.dorvenor.hairfitglobal.activity.telririx.model;

import com.dorvenor.hairfitglobal.data.StyleModel;

public interface TelririxModelCallback {
	void onCamera();
	void onGallery();
	void onReUse();
	void onTrash();
	void onModelSelect(StyleModel model);
}
