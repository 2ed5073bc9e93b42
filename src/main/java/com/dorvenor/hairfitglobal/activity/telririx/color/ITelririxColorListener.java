/*
 * Reports colour menu taps and Dye choices; it is Parcelable so an implementation can be placed in
 * a Bundle.
 */
package com.dorvenor.hairfitglobal.activity.telririx.color;

import android.os.Parcelable;
import android.view.View;

import com.dorvenor.hairfitglobal.data.Dye;

public interface ITelririxColorListener extends Parcelable {
	public void onColorMenuClick(View v);

	public void onDyeSelected(Dye dye);
}
