/*
 * Tells whether a server envelope reports success (code 200). A failed envelope is logged and its
 * message shown to the user when there is one.
 */
package util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dorvenor.hairfitglobal.data.Result;

public class ResultChecker {

    public static final int CODE_SUCCESS = 200;

    public static boolean isSuccess(Context ctx, Result result) {
        if (result != null && result.getCode() == CODE_SUCCESS) {
            return true;
        }

        String message = (result == null) ? "no response" : result.getMessage();
        Log.w("ResultChecker", "request failed: " + (result == null ? "-" : result.getCode()) + " " + message);
        if (ctx != null && result != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
