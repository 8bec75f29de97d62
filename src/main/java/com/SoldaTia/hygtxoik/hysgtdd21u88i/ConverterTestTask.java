/*
 * Runs one converter test off the UI thread and reports the outcome through a TaskListener.
 * doInBackground builds a MediaItem from string resources, gives it a video link and the weak
 * context, and returns what generateDirectLinkToMp3 yields for the requested converter number. The
 * listener's preExecute and postExecute bracket the work on the UI thread.
 */
package com.SoldaTia.hygtxoik.hysgtdd21u88i;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * task run by the button of each item in the converter list
 */
class ConverterTestTask extends AsyncTask<Integer, Void, Boolean>
{
    /**
     * Held weakly so a running task does not keep the context alive. mContext.get() is not
     * null-checked below, so a collected context throws inside doInBackground.
     */
    private final WeakReference<Context> mContext;
    /**
     * Must not be null: both callbacks call it without a check.
     */
    private final TaskListener mListener;

    ConverterTestTask(Context context, TaskListener listener)
    {
        mContext = new WeakReference<>(context);
        mListener = listener;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        // preExecute and postExecute run on the UI thread; doInBackground does not.
        mListener.preExecute();
    }

    @Override
    protected Boolean doInBackground(Integer... params)
    {
        MediaItem item = new MediaItem(CustomHungerClass.getInstance().decryptedstr(mContext.get().getString(R.string.str_hackbut)));
        // The video link is the decoded str_moviegoer text followed by the item's id.
        item.videoLink = CustomHungerClass.getInstance().decryptedstr(mContext.get().getString(R.string.str_moviegoer)) + item.id;
        // The item gets the same weak reference rather than a strong one.
        item.context = mContext;
        // Only params[0] is read: the converter number chosen by the list row.
        return item.generateDirectLinkToMp3(params[0]);
    }

    @Override
    protected void onPostExecute(Boolean status)
    {
        super.onPostExecute(status);
        // The result reaches the listener as an Object; the list row's listener treats anything
        // but true as failure.
        mListener.postExecute(status);
    }
}
