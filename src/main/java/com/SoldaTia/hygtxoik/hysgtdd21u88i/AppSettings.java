/*
 * Holds one lazily created AppSettings for the whole process, handed out by a synchronized getter
 * that ignores its context argument; isTester starts false.
 */
package com.SoldaTia.hygtxoik.hysgtdd21u88i;

import android.content.Context;

/**
 * Settings shared by the whole app.
 */
class AppSettings
{
    private static AppSettings mInstance = null;

    boolean isTester = false;

    static synchronized AppSettings getInstance(Context context)
    {
        if (mInstance == null)
            mInstance = new AppSettings();
        return mInstance;
    }
}
