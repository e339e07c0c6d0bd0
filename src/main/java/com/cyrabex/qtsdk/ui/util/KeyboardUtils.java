/*
 * Shows or hides the soft keyboard for a given view through the system InputMethodManager. Both
 * methods log an error and return without doing anything when either the context or the view is
 * null.
 */
package com.cyrabex.qtsdk.ui.util;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyrabex.qtsdk.core.log.Logger;

public class KeyboardUtils {

    public static void showSoftKeyboard(Context context, View view) {
        if (null == context || null == view) {
            Logger.error("params error: context is %s, view is %s.",
                    context, view);
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (view != null) {
            // SHOW_FORCED makes this an explicit request to show the keyboard, not an implicit
            // one.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    public static void hideSoftKeyboard(Context context, View view) {
        if (null == context || null == view) {
            Logger.error("params error: context is %s, view is %s.",
                    context, view);
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context
                .INPUT_METHOD_SERVICE);

        // Hiding works on the token of the view's application window, not on the view itself, so
        // any view in that window can be passed.
        IBinder windowToken = view.getApplicationWindowToken();
        Logger.debug("closeSoftKeyBoard(): window token is %s.", windowToken);
        // Flag 0 adds no extra conditions to the hide request.
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

}
