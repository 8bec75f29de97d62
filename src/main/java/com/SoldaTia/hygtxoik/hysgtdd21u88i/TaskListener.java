/*
 * Callbacks a background task uses to report its start, progress objects and result.
 */
package com.SoldaTia.hygtxoik.hysgtdd21u88i;

/**
 * Listener of a background task: preExecute and postExecute run on the UI thread.
 */
interface TaskListener
{
    void preExecute();
    void onProgressUpdate(Object obj);
    void postExecute(Object obj);
}
