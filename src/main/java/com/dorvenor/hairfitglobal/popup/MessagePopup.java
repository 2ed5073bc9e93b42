/*
 * Message dialog with one OK button. The action given to the constructor runs once the dialog
 * has closed, by OK or by the back key.
 */
package com.dorvenor.hairfitglobal.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.dorvenor.hairfitglobal.R;

public class MessagePopup extends Dialog {

    public MessagePopup(Context context, String message, Runnable onClose) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_message);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        findViewById(R.id.tv_ok).setOnClickListener(v -> dismiss());
        setOnDismissListener(dialog -> onClose.run());
    }
}
