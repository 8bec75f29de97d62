/*
 * Lets YouTubeSearchLoader report to MainActivity: whether a query is new, each page of items
 * found, and failures.
 */
package com.SoldaTia.hygtxoik.hysgtdd21u88i;

import java.util.ArrayList;

/**
 * Callbacks of YouTubeSearchLoader, on the UI thread.
 */
interface SearchListener
{
    void onStart(boolean isNew);
    void onComplete(ArrayList<MediaItem> items, String key);
    void onError();
}
