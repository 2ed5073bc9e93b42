/*
 * A Dialog subclass with only a protected constructor and no members of its own.
 */
package com.dorvenor.hairfitglobal.activity.telririx.popup;

import android.app.Dialog;

public class PopupTelririxLoading extends Dialog {
    protected PopupTelririxLoading() {
        super(null);
    }
}
