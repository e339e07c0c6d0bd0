/*
 * Lazily creates one QFApiV1 with double-checked locking and hands it to every caller; the context
 * of later calls is ignored once the instance exists.
 */
package com.cyrabex.qtsdk.openapi;

import android.content.Context;

public final class QFApiFactory {
    private static volatile QFApi mQFApi = null;

    private QFApiFactory() {
        throw new RuntimeException(QFApiFactory.class.getName() + "must not been create.");
    }

    public static QFApi createApi(Context context) {
        if (mQFApi == null) {
            synchronized (QFApiFactory.class) {
                if (mQFApi == null) {
                    mQFApi = new QFApiV1(context);
                }
            }
        }
        return mQFApi;
    }
}
