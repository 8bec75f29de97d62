/*
 * Constructing a MediaScanner asks the Android media scanner to scan the file's absolute path,
 * with no MIME type and no completion callback; the object keeps no state.
 */
package com.SoldaTia.hygtxoik.hysgtdd21u88i;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Has the media store scan one file.
 */
class MediaScanner
{
    MediaScanner(Context context, File file)
    {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
