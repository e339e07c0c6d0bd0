/*
 * Shows short or long toasts through one lazily created Toast that every call reuses, changing
 * only its duration and text. On API levels 24 and 25, the first creation replaces the toast's
 * internal handler with ToastHandler by reflection. That handler calls the internal show and hide
 * methods itself and catches the exceptions they throw. Reflection failures are printed and leave
 * the toast unhooked.
 */
package com.cyrabex.qtsdk.ui.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import com.cyrabex.qtsdk.core.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ToastUtils {

    /**
     * The only Toast instance. Once set, it is never replaced, so repeated calls update the toast
     * already on screen instead of stacking new ones.
     */
    private static volatile Toast toast;


    /**
     * Ensures the reflective hook is installed at most once per process.
     */
    private static volatile boolean toastHooked = false;

    @SuppressLint("ShowToast")
    public static void showLongToast(Context context, String text) {

        if (null == context) {
            return;
        }

        if (null == text) {
            return;
        }

        // Must run before the null check that follows, because the shared toast is created here on
        // first use.
        initToast(context);

        if (toast == null) {
            Logger.error("create Toast error: the context is %s.", context);
            return;
        }
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setText(text);
        toast.show();
    }

    @SuppressLint("ShowToast")
    public static void showShortToast(Context context, String text) {
        if (null == context) {
            return;
        }

        if (null == text) {
            return;
        }

        initToast(context);

        if (toast == null) {
            Logger.error("create Toast error: the context is %s.", context);
            return;
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setText(text);
        toast.show();


    }

    @SuppressLint("ShowToast")
    private static void initToast(Context context) {
        if (null != toast) {
            return;
        }

        // Built from the application context so that the shared toast does not hold on to the
        // caller's Activity.
        toast = Toast.makeText(context.getApplicationContext(),
                "", Toast.LENGTH_LONG);

        // Covers API 24 up to, but not including, 26, which means API 24 and 25.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                && !toastHooked) {
            hookToast(toast);
            toastHooked = true;
        }
    }

    // 将 Toast 内部 TN 对象的 mHandler 替换为 ToastHandler
    private static void hookToast(Toast toast) {
        try {
            // Reads the toast's internal TN object through its private field. A missing field
            // throws NoSuchFieldException, which is caught below.
            Field tnField = toast.getClass().getDeclaredField("mTN");
            if (null == tnField) {
                tnField = toast.getClass().getDeclaredField("TN");
            }

            if (null == tnField) {
                return;
            }

            tnField.setAccessible(true);

            final Object TN = tnField.get(toast);

            if (null == TN) {
                return;
            }

            Field handlerField = TN.getClass().getDeclaredField("mHandler");

            if (null == handlerField) {
                return;
            }


            Logger.debug("TN class is %s.", TN.getClass());

            handlerField.setAccessible(true);
            // From here on, show and hide messages sent to TN are handled by ToastHandler instead
            // of TN's own handler.
            handlerField.set(TN, new ToastHandler(TN));

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * Wraps the TN object and calls its private handleShow(IBinder) and handleHide() methods by
     * reflection. If either method is not found, the lookup error is printed, and any message that
     * needs a missing method is ignored.
     */
    private static class ToastHandler extends Handler {
        ToastHandler(Object target) {
            this.target = target;
            try {
                // showMethod is looked up first, so if handleShow is missing, hideMethod is never
                // looked up either and both stay null.
                showMethod = this.target.getClass().getDeclaredMethod("handleShow", IBinder.class);

                showMethod.setAccessible(true);

                Logger.debug("handleShow method is %s", showMethod);

                hideMethod = this.target.getClass().getDeclaredMethod("handleHide");

                hideMethod.setAccessible(true);

                Logger.debug("handleHide method is %s", hideMethod);


            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }


        }

        private Object target;
        private Method showMethod;
        private Method hideMethod;

        @Override
        public void handleMessage(Message msg) {

            IBinder token;
            // Message codes used here: 0 shows the toast with the window token carried in msg.obj,
            // 1 hides it, and 2 cancels it, which also runs handleHide.
            switch (msg.what) {
                case 0:
                    token = (IBinder) msg.obj;
                    Logger.debug("handleMessage(): token is %s", token);
                    if (null != showMethod) {
                        try {
                            // Exceptions thrown inside handleShow arrive wrapped in
                            // InvocationTargetException and are printed, not rethrown, so a failed
                            // show does not crash the looper thread.
                            showMethod.invoke(target, token);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (WindowManager.BadTokenException e) {
                            e.printStackTrace();
                            Logger.error(e, "show toast error.");
                        }
                    }
                    break;
                case 1:
                    Logger.debug("handleMessage(): hide");
                    if (null != hideMethod) {
                        try {
                            hideMethod.invoke(target);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    Logger.debug("handleMessage(): cancel");

                    if (null != hideMethod) {
                        try {
                            hideMethod.invoke(target);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
            }
            // Passes the message on to the base Handler after the reflective call, whichever code
            // it carried.
            super.handleMessage(msg);
        }
    }
}
