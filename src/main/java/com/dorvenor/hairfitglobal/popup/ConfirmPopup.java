/*
 * Question dialog with cancel and OK buttons: OK closes it and calls onConfirm, cancel or the
 * back key close it and call onCancel.
 */
package com.dorvenor.hairfitglobal.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.dorvenor.hairfitglobal.R;

public class ConfirmPopup extends Dialog {

    public interface Listener {
        void onConfirm();
        void onCancel();
    }

    public ConfirmPopup(Context context, String message, Listener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_confirm);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dismiss();
            listener.onConfirm();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> cancel());
        setOnCancelListener(dialog -> listener.onCancel());
    }
}
