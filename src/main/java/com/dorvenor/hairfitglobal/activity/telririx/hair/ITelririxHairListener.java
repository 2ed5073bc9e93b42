/*
 * Hair picker callbacks for a chosen StyleHair or a reset; Parcelable so an implementation fits in
 * a Bundle.
 */
package com.dorvenor.hairfitglobal.activity.telririx.hair;

import android.os.Parcelable;

import com.dorvenor.hairfitglobal.data.StyleHair;

public interface ITelririxHairListener extends Parcelable {

	public void onHairSelected(StyleHair hair);

	public void onHairReset();
}
