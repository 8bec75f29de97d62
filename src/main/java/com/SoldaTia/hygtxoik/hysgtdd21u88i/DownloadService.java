/*
 * Downloads the audio or video behind a MediaItem on one background HandlerThread, then writes
 * tags or runs a media scan on the result. onStartCommand sends download intents to startDownload
 * and cancel intents to cancelDownload. startDownload posts a Message keyed by idx for MP3 and
 * -idx for MP4. cancelDownload either removes that queued message or puts the running key into
 * cancelledOperations. ServiceHandler.handleMessage handles one message at a time: it resumes a
 * broken download from the database or gets a direct link, streams it to a file while polling for
 * cancellation, and then records the result. Start, progress, completion, failure and cancellation
 * are shown as notifications whose ID is the same signed key, and are also sent as local
 * broadcasts. handlerWorking and handlerWorkingWhat are written by the handler thread and read on
 * the main thread to spot duplicate or cancellable requests.
 */
package com.SoldaTia.hygtxoik.hysgtdd21u88i;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.acra.ACRA;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.TagOptionSingleton;
import org.jaudiotagger.tag.id3.ID3v24Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;

public class DownloadService extends Service {
    /**
     * Action codes carried in the Globals.strAction extra. Values 1 and 2 (and 9 and 10 for
     * cancelling) arrive in start intents. The handler reads the MP3 or MP4 value back from the
     * message bundle. The other codes are what the broadcasts sent from this class report.
     */
    public static final int SERVICE_DOWNLOAD_MP3 = 1;
    public static final int SERVICE_DOWNLOAD_MP4 = 2;
    public static final int SERVICE_DOWNLOAD_MP3_PROGRESS = 3;
    public static final int SERVICE_DOWNLOAD_MP4_PROGRESS = 4;
    public static final int SERVICE_DOWNLOAD_MP3_FINISHED = 5;
    public static final int SERVICE_DOWNLOAD_MP4_FINISHED = 6;
    public static final int SERVICE_DOWNLOAD_MP3_FAILED = 7;
    public static final int SERVICE_DOWNLOAD_MP4_FAILED = 8;
    public static final int SERVICE_DOWNLOAD_MP3_CANCELLED = 9;
    public static final int SERVICE_DOWNLOAD_MP4_CANCELLED = 10;
    public static final int SERVICE_DOWNLOAD_MP3_STARTED = 11;
    public static final int SERVICE_DOWNLOAD_MP4_STARTED = 12;
    public static final int SERVICE_DOWNLOAD_STATUS_UPDATE = 13;
    public static final int SERVICE_BITRATE_INFO = 14;
    /**
     * Used in getFileForNewDownload on the name with its extension appended, so every matched
     * character, including a slash from the title, becomes Globals.symUnderLine before the path is
     * built.
     */
    private static final String ReservedChars = "[|?*<\":>+\\[\\]/'\\\\]";   //used for cutting out title for mp3/mp4 filename
    /**
     * Static and shared across instances. Holds the signed keys of running downloads asked to
     * stop; the running loop polls it. An entry is removed only when the handler finishes a
     * message with that same key, and until then startDownload refuses that key. Synchronized, as
     * the main thread adds and the handler thread removes.
     */
    private static final List<Integer> cancelledOperations = Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * Static so a target outlives the handler message that made it. Targets are added and removed
     * on the main thread only: the post in handleMessage adds them and the Picasso callbacks
     * remove them.
     */
    private static ArrayList<Target> targetArrayList = new ArrayList<>();     //keeps strong references to Picasso targets until they are done
    /**
     * Created in onCreate. Every download message runs on its single looper, so downloads run one
     * after another in the order they were queued.
     */
    private ServiceHandler mServiceHandler;
    private NotificationManagerCompat mNotifyManager;
    private Pattern pToken;
    private Pattern pData;
    /**
     * Set true at the start of handleMessage and cleared in its finally block. cancelDownload
     * checks it together with the matching key before flagging a running download.
     */
    private volatile boolean handlerWorking = false;
    /**
     * The key of the running download, 0 when idle: idx is never 0, so no key is.
     */
    private volatile int handlerWorkingWhat = 0;
    /**
     * Shared across messages, so handleMessage resets it before each download. It is first filled
     * from a resumable broken download, otherwise from link generation. If it is still null
     * afterwards, the handler reports link extraction as failed.
     */
    private String directLink;

    /**
     * Writes tags with one of two writers and always triggers a MediaScanner through the finally
     * block, even when an Exception or Error made the method return early. Failures are only
     * printed, never rethrown to the caller.
     */
    public static void setTagInfo(Context context, final File file, MediaItem downloadMedia, final Bitmap thumbnail) {
        Log.e("mpe", "settag");
        boolean written;
        try {
            // Values 0 and 4 of convertedWith are the same ones handleMessage uses to give the
            // file the Globals.strM4a extension, so those files, and any name ending in it, go to
            // the MP4 writer.
            if (downloadMedia.convertedWith == 0 || downloadMedia.convertedWith == 4 || file.getName().endsWith(Globals.strM4a)) {
                written = setTagsWithMp4MetadataWriter(file, downloadMedia, thumbnail);
            } else {
                written = setTagsWithJaudio(context, file, downloadMedia, thumbnail);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } catch (Error err){
            err.printStackTrace();
            return;
        } finally {
            //media scan runs whether or not the tags were written
            new MediaScanner(context, file);
        }
        if (written)
            Log.e("mp3", "Tags written succesfuly");
        else
            Log.e("mp3", "Writing tags failed");
    }

    public static boolean setTagsWithMp4MetadataWriter(File file, MediaItem mediaFile, Bitmap thumb) throws IOException {
        // Stays null when there is no thumbnail, so the writer then gets no artwork bytes. PNG is
        // lossless, so the quality value 100 has no effect on it.
        byte[] byte_arr = null;
        if(thumb != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.PNG,100, stream);
            byte_arr = stream.toByteArray();
        }
        Mp4MetadataWriter metadataWriter = new Mp4MetadataWriter();
        // Writes the title, Globals.strMusic and Globals.strYT3, plus an empty last argument. The
        // method returns true unconditionally, so a failure only shows up as an exception.
        metadataWriter.writeMetadata(file.getAbsolutePath(), mediaFile.title, Globals.strMusic, Globals.strYT3, byte_arr, "");
        return true;
    }

    public static boolean setTagsWithJaudio(Context context, final File file, MediaItem mediaFile, Bitmap thumb)
            throws TagException, ReadOnlyFileException, CannotReadException, InvalidAudioFrameException, IOException, CannotWriteException {

        // Sets jaudiotagger's Android option before the file is read.
        TagOptionSingleton.getInstance().setAndroid(true);

        AudioFile audioFile = AudioFileIO.read(file);
        // Converts the existing tag to the file's default tag type, or creates one. The null check
        // below falls back to a fresh ID3v2.4 tag.
        Tag tag = audioFile.getTagAndConvertOrCreateAndSetDefault();
        if(tag == null) tag = new ID3v24Tag();
        String fileName = file.getName();
        // Drops the last four characters of the file name, assuming a dot and a three-letter
        // extension. For example, "Song(1).mp3" becomes the title "Song(1)", so the duplicate
        // counter stays in the title. A name shorter than four characters would throw here.
        String title = fileName.substring(0, fileName.length()-4);

        if (thumb != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG,100, stream);
            byte[] byteArray = stream.toByteArray();
            // The artwork object is built from the audio file and then overwritten with the JPEG
            // bytes and MIME type. Deleting the old artwork field first leaves exactly one picture
            // in the tag.
            Artwork artwork = ArtworkFactory.createArtworkFromFile(file);
            artwork.setBinaryData(byteArray);
            artwork.setMimeType(Globals.str_for_mimetype_Image_JPEG);
            tag.deleteArtworkField();
            tag.setField(artwork);
        }
        tag.setField(FieldKey.TITLE, title);
        tag.setField(FieldKey.ALBUM, Globals.strMusic);
        tag.setField(FieldKey.ARTIST, Globals.strYT3);
        if(mediaFile.author != null && !mediaFile.author.isEmpty()) {
            tag.setField(FieldKey.COMMENT, mediaFile.author);
        }
        tag.setField(FieldKey.BPM, audioFile.getAudioHeader().getBitRate());

        if(mediaFile.rating > 0.0f) {
            // Scales the rating by 2.55, rounds it and caps it at 255. For example, 80 gives 204
            // and 4.5 gives round(11.475) = 11. A rating of zero or less writes no RATING field.
            int iRating = Math.round(mediaFile.rating * 2.55f);
            if(iRating > 255)
                iRating = 255;
            tag.setField(FieldKey.RATING, String.valueOf(iRating));
        }

        audioFile.setTag(tag);
        audioFile.commit();
        // The bitrate is read after commit and sent in a SERVICE_BITRATE_INFO broadcast that
        // carries the whole updated MediaItem.
        mediaFile.bitrate = (int) audioFile.getAudioHeader().getBitRateAsNumber();
        Intent intent = new Intent(Globals.strDownloadServiceYt3);
        intent.putExtra(Globals.strT, mediaFile);
        intent.putExtra(Globals.strAction, SERVICE_BITRATE_INFO);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        return true;
    }

    @Override
    public void onCreate() {
        // The notification manager is needed before the channel and handler are set up, because
        // every notify and cancel call goes through it.
        mNotifyManager = NotificationManagerCompat.from(this);
        createNotificationChannel();
        String handlerName = Globals.strDownloadServiceYt3Handler;
        //fallback when the shared handler name is not set
        if (handlerName == null) {
            handlerName = CustomHungerClass.getInstance().decryptedstr(getString(R.string.str_handler_thread_name));
            // Only on this fallback path are all notifications previously shown by the app
            // cleared.
            mNotifyManager.cancelAll();
        }
        // Background-priority worker thread. Its looper drives ServiceHandler for the whole life
        // of the service.
        HandlerThread thread = new HandlerThread(handlerName, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        // The service itself is passed as the context that generateDirectLinkToMp3 later gets
        // through a weak reference.
        mServiceHandler = new ServiceHandler(thread.getLooper(), this);
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ where the class exists
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel name, description and ID all come from string resources passed through
            // CustomHungerClass. Notification builders elsewhere use
            // Globals.notification_channel_id.
            CharSequence name = CustomHungerClass.getInstance().decryptedstr(getString(R.string.str_channel_name));
            String description = CustomHungerClass.getInstance().decryptedstr(getString(R.string.str_channel_description));
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(CustomHungerClass.getInstance().decryptedstr(getString(R.string.str_channel_id)), name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent. It is handed to the default handling without
        // queuing any work.
        if (intent == null)
            return super.onStartCommand(null, flags, startId);

        MediaItem mediaFile = (MediaItem) intent.getSerializableExtra(Globals.strT);
        // Defaults to 0 when the extra is missing, which matches no case, so such an intent does
        // nothing.
        int action = intent.getIntExtra(Globals.strAction, 0);

        switch (action) {
            case SERVICE_DOWNLOAD_MP3:
            case SERVICE_DOWNLOAD_MP4:
                // -1 means no forced converter. The handler acts on the value only when it is 0 or
                // more.
                int forcedConverter = intent.getIntExtra(Globals.strF, -1);
                startDownload(mediaFile, action, forcedConverter, startId);
                break;
            case SERVICE_DOWNLOAD_MP3_CANCELLED:
            case SERVICE_DOWNLOAD_MP4_CANCELLED:
                cancelDownload(mediaFile, action);
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startDownload(MediaItem media, int action, int forcedConverter, int startId) {
        Message msg = mServiceHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putSerializable(Globals.strT, media);
        // Stored as a boxed Integer, which the handler's data.getInt still reads back as the
        // action.
        data.putSerializable(Globals.strAction, action);
        data.putInt(Globals.strF, forcedConverter);
        msg.setData(data);
        // The sign keeps MP3 and MP4 jobs for the same item apart. For example, idx 7 gives key 7
        // for MP3 and -7 for MP4. The same key is the notification ID, and arg1 keeps startId so
        // the handler can call stopSelf with it.
        msg.what = (action == SERVICE_DOWNLOAD_MP3) ? media.idx : -media.idx;
        msg.arg1 = startId;
        msg.arg2 = action;

        // Drops the request silently, with no queued notification or broadcast, if the key is
        // already queued, is running now, or is still being cancelled.
        if (!mServiceHandler.hasMessages(msg.what) && handlerWorkingWhat != msg.what && !cancelledOperations.contains(msg.what)) {
            mServiceHandler.sendMessage(msg);
            notifyDownloadQueued(media, action);
        }
    }

    private void cancelDownload(MediaItem mediaFile, int action) {
        if (mediaFile == null)
            return;

        // Maps the cancel action to the same signed key that startDownload used for the matching
        // download action.
        int key = action == SERVICE_DOWNLOAD_MP3_CANCELLED ? mediaFile.idx : -mediaFile.idx;
        try {
            synchronized (this) {
                // A queued job is removed from the looper and never starts.
                if (mServiceHandler.hasMessages(key)) {
                    mServiceHandler.removeMessages(key);
                    notifyDownloadCancelled(mediaFile, action);
                } else if (handlerWorking && handlerWorkingWhat == key) {
                    // A running job cannot be interrupted directly. Its key is added for the read
                    // loop to see, and the handler removes it again when that message finishes. If
                    // the key is neither queued nor running, nothing is sent.
                    cancelledOperations.add(key);
                    notifyDownloadCancelled(mediaFile, action);
                }
            }
        } catch (Exception e) {
            // The false argument tells ACRA to report the exception without ending the
            // application.
            ACRA.getErrorReporter().handleException(e, false);
        }
    }

    private void notifyDownloadCompleted(NotificationCompat.Builder builder, File file, MediaItem mediaFile, int action) {
        // Removes the ongoing progress notification under this key. The reused builder is then
        // reposted under the same key as a finished, auto-cancelling notification.
        mNotifyManager.cancel(action == SERVICE_DOWNLOAD_MP3 ? mediaFile.idx : -mediaFile.idx);

        builder.setContentText(Globals.str_downloaded)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setProgress(0, 0, false)
                .setOngoing(false)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        //on click open file
        Intent resultIntent = new Intent(Intent.ACTION_VIEW);
        // The read-grant flag lets the viewing app open the content URI that FileProvider creates
        // for the downloaded file.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority must match a FileProvider declared for the app, or getUriForFile throws.
        // Because this runs inside handleMessage's try block, that exception would be reported as
        // a download failure.
        Uri uri = FileProvider.getUriForFile(this, "com.example.hygtxoik.hysgtdd21u88i" + Globals.str_suffix_provider, file);
        resultIntent.setDataAndType(uri, action == SERVICE_DOWNLOAD_MP3 ? Globals.str_for_mimetype_Audio_Mpeg : Globals.str_for_mimetype_Video_Mpeg);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);

        builder.setAutoCancel(true);
        mNotifyManager.notify(action == SERVICE_DOWNLOAD_MP3 ? mediaFile.idx : -mediaFile.idx, builder.build());

        Intent intent = new Intent(Globals.strDownloadServiceYt3);
        intent.putExtra(Globals.strT, mediaFile);
        intent.putExtra(Globals.strAction, action == SERVICE_DOWNLOAD_MP3 ? SERVICE_DOWNLOAD_MP3_FINISHED : SERVICE_DOWNLOAD_MP4_FINISHED);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void notifyDownloadProgress(NotificationCompat.Builder builder, int progress, MediaItem mediaFile, int action, String sizeMb, Boolean reportToBroadcast) {
        // Despite its name, the flag controls only the notification update. The local broadcast
        // below is sent on every call.
        if (reportToBroadcast) {
            builder.setProgress(100, progress, false)
                    .setContentText(Globals.str_downloading + sizeMb + " " + Globals.symParantesisNormalOpen + progress + Globals.symPercent + Globals.symParantesisNormalClose)
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);
            mNotifyManager.notify(action == SERVICE_DOWNLOAD_MP3 ? mediaFile.idx : -mediaFile.idx, builder.build());
        }

        Intent intent = new Intent(Globals.strDownloadServiceYt3);
        // The broadcast carries the unsigned idx. Receivers tell MP3 from MP4 by the progress
        // action code.
        intent.putExtra(Globals.strIdx, mediaFile.idx);
        intent.putExtra(Globals.strProgress, progress);
        intent.putExtra(Globals.strMb, sizeMb);
        intent.putExtra(Globals.strAction, action == SERVICE_DOWNLOAD_MP3 ? SERVICE_DOWNLOAD_MP3_PROGRESS : SERVICE_DOWNLOAD_MP4_PROGRESS);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void notifyDownloadPreparing(MediaItem mediaFile, int action) {
        // Ongoing notification with an empty PendingIntent. handleMessage posts it twice: once
        // before the link is found, and again after mediaFile.size has been set.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, Globals.notification_channel_id)
                .setContentTitle(mediaFile.title)
                .setContentText(Globals.str_download_preparing)
                .setContentIntent(pendingIntent)
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        mNotifyManager.notify(action == SERVICE_DOWNLOAD_MP3 ? mediaFile.idx : -mediaFile.idx, builder.build());

        Intent intent = new Intent(Globals.strDownloadServiceYt3);
        intent.putExtra(Globals.strT, mediaFile);
        intent.putExtra(Globals.strAction, action == SERVICE_DOWNLOAD_MP3 ? SERVICE_DOWNLOAD_MP3_STARTED : SERVICE_DOWNLOAD_MP4_STARTED);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void notifyDownloadFailed(MediaItem mediaFile, File file, String err_message, int action) {

        Intent intent = new Intent(this, ErrorDetailActivity.class);
        intent.putExtra(CustomHungerClass.getInstance().decryptedstr(getString(R.string.str_extra_error_message)), err_message);
        // A random request code gives each failure its own PendingIntent. Extras are not part of
        // PendingIntent matching, so a shared code would reuse the first error message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, UUID.randomUUID().hashCode(), intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, Globals.notification_channel_id)
                .setContentTitle(mediaFile.title)
                .setContentText(Globals.str_download_failed + Globals.symColon + " " + err_message)
                .setContentIntent(pendingIntent)
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setOngoing(false)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        mNotifyManager.notify(action == SERVICE_DOWNLOAD_MP3 ? mediaFile.idx : -mediaFile.idx, builder.build());

        // The description is set to the error marker before the item is broadcast with the FAILED
        // action and the message.
        mediaFile.description = Globals.strError;
        Intent intentBroad = new Intent(Globals.strDownloadServiceYt3);
        intentBroad.putExtra(Globals.strT, mediaFile);
        intentBroad.putExtra(Globals.strAction, action == SERVICE_DOWNLOAD_MP3 ? SERVICE_DOWNLOAD_MP3_FAILED : SERVICE_DOWNLOAD_MP4_FAILED);
        intentBroad.putExtra(Globals.strError, err_message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentBroad);
    }

    private void notifyDownloadQueued(MediaItem mediaFile, int action) {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, Globals.notification_channel_id)
                .setContentTitle(mediaFile.title)
                .setContentText(Globals.str_download_queued)
                .setProgress(100, 0, true)
                .setContentIntent(pendingIntent)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        // Indeterminate progress bar under the signed key. The broadcast repeats the original
        // download action so receivers can mark the item as queued.
        mNotifyManager.notify(action == SERVICE_DOWNLOAD_MP3 ? mediaFile.idx : -mediaFile.idx, builder.build());

        Intent intent = new Intent(Globals.strDownloadServiceYt3);
        intent.putExtra(Globals.strT, mediaFile);
        intent.putExtra(Globals.strAction, action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void notifyDownloadCancelled(MediaItem mediaFile, int action) {
        // The key sign depends on the cancel action, so the handler passes the converted cancel
        // action when it cancels from the read loop.
        mNotifyManager.cancel(action == SERVICE_DOWNLOAD_MP3_CANCELLED ? mediaFile.idx : -mediaFile.idx);

        Intent intent = new Intent(Globals.strDownloadServiceYt3);
        intent.putExtra(Globals.strT, mediaFile);
        intent.putExtra(Globals.strAction, action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    static boolean isWifi(Context c) {
        try {
            ConnectivityManager connManager
                    = (ConnectivityManager) c.getSystemService(CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no network. The resulting
            // NullPointerException is caught, so both checks return false while offline.
            if (connManager != null)
                return connManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    static boolean isMobile(Context c) {
        try {
            ConnectivityManager connManager
                    = (ConnectivityManager) c.getSystemService(CONNECTIVITY_SERVICE);
            if (connManager != null)
                return connManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private File getFileForNewDownload(String fileName, String fileExtension) {
        String downloadDir = Globals.str_PathForDownloads;
        // Sanitizes the full name including the extension, so a title cannot add path segments.
        fileName = (fileName + Globals.strDotMark + fileExtension).replaceAll(ReservedChars, Globals.symUnderLine);
        File fileForDownload = new File(downloadDir + Globals.strSlashMark + fileName);
        int i = 0;
        //append a counter in parentheses until the name is free
        while (fileForDownload.exists()) {
            // The counter is always rebuilt from the base name, minus its last four characters,
            // rather than added to the previous try. For example, if "Song.mp3" and "Song(1).mp3"
            // both exist, the result is "Song(2).mp3".
            i++;
            fileForDownload = new File(downloadDir + Globals.strSlashMark + fileName.substring(0, fileName.length() - 4) + Globals.symParantesisNormalOpen + i + Globals.symParantesisNormalClose + Globals.strDotMark + fileExtension);
        }
        File parentFile =fileForDownload.getParentFile();
        try {
            // A failed mkdirs is only logged. The path is returned anyway, so the FileOutputStream
            // opened later is where that failure surfaces.
            if (!parentFile.exists() && !parentFile.mkdirs()) {
                Log.e(String.valueOf(93), parentFile.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileForDownload;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A non-static inner class, so it reads and writes the service's fields and calls its notify
     * helpers directly.
     */
    private final class ServiceHandler extends Handler {
        private final Context mContext;

        ServiceHandler(Looper looper, Context context) {
            super(looper);
            mContext = context;
        }

        @Override
        public void handleMessage(Message msg) {
            // Locks on the handler instance. cancelDownload locks on the service instead, so the
            // two do not exclude each other.
            synchronized (this) {
                super.handleMessage(msg);
                // Published before any slow work so cancelDownload and startDownload see this key
                // as running for the whole job.
                handlerWorking = true;
                handlerWorkingWhat = msg.what;
                Bundle data = msg.getData();
                int action = data.getInt(Globals.strAction);

                if (action == SERVICE_DOWNLOAD_MP3 || action == SERVICE_DOWNLOAD_MP4) {

                    int i;
                    File downloadedFile = null;
                    Exception exceptionDownload = null;

                    final MediaItem mediaFile = (MediaItem) data.getSerializable(Globals.strT);
                    if (mediaFile == null)
                        return;

                    int forcedConverter = data.getInt(Globals.strF, -1);
                    mediaFile.forcedConverter = forcedConverter;
                    directLink = null;

                    //check db for a broken download that can be resumed
                    long chunk;
                    boolean resume = false;
                    MediaItem bd;
                    URLConnection con = null;
                    try {
                        // The second argument is 1 for audio and 0 for video. A non-null result is
                        // a broken download recorded by an earlier failed attempt for this item.
                        bd = DownloadsDatabase.getInstance(DownloadService.this).isBroken(mediaFile.id, (action == SERVICE_DOWNLOAD_MP3 ? 1 : 0));
                        if (bd != null) {
                            downloadedFile = (action == SERVICE_DOWNLOAD_MP3) ? new File(bd.filePath) : new File(bd.filePathVideo);
                            if (downloadedFile.exists()) {
                                chunk = bd.chunk;
                                // Resuming needs both the partial file on disk and a connection
                                // that ConnectionUtils accepts at the stored byte offset. That
                                // connection is reused below instead of opening a new one.
                                if ((con = ConnectionUtils.isResumable(bd.directLinkToMp3, false, false, chunk)) != null) {
                                    directLink = bd.directLinkToMp3;
                                    resume = true;
                                }
                            }
                        }

                        // A cancel may have arrived while the database was queried. Returning here
                        // still runs the finally block, which removes the key and clears the
                        // running state.
                        if (cancelledOperations.contains(msg.what)) {
                            stopSelfResult(msg.arg1);
                            return;
                        }

                        if (!cancelledOperations.contains(msg.what))
                            notifyDownloadPreparing(mediaFile, action);
                        else {
                            stopSelf(msg.arg1);
                            return;
                        }

                        // Link generation is skipped entirely when resuming.
                        if (directLink == null || directLink.isEmpty()) {
                            if (action == SERVICE_DOWNLOAD_MP3) {
                                // A forced converter that differs from the one used last time
                                // discards the cached link, so it is generated again with that
                                // converter.
                                if (mediaFile.forcedConverter >= 0 && mediaFile.convertedWith != mediaFile.forcedConverter) {
                                    mediaFile.directLinkToMp3 = null;
                                }
                                if(mediaFile.directLinkToMp3 == null || mediaFile.directLinkToMp3.equals("")) {
                                    // The context is made available to link generation only while
                                    // it runs, and is set back to null right after.
                                    mediaFile.context = new WeakReference<>(mContext);
                                    boolean success = mediaFile.generateDirectLinkToMp3(LocalBroadcastManager.getInstance(DownloadService.this));
                                    if (success) {
                                        directLink = mediaFile.directLinkToMp3;
                                        if (mediaFile.convertedWith == 0 || mediaFile.convertedWith == 4) {
                                            downloadedFile = getFileForNewDownload(mediaFile.title, Globals.strM4a);
                                        } else {
                                            downloadedFile = getFileForNewDownload(mediaFile.title, Globals.strMp3);
                                        }
                                    }
                                    mediaFile.context = null;
                                    mediaFile.pushConversionsInfoIntoPref(DownloadService.this);
                                } else {
                                    directLink = mediaFile.directLinkToMp3;
                                }
                                // Runs whether the link was just generated or was already cached,
                                // so downloadedFile is always set. Neither call creates the file,
                                // so both return the same free path.
                                if (mediaFile.convertedWith == 0 || mediaFile.convertedWith == 4) {
                                    downloadedFile = getFileForNewDownload(mediaFile.title, Globals.strM4a);
                                } else {
                                    downloadedFile = getFileForNewDownload(mediaFile.title, Globals.strMp3);
                                }
                            } else {
                                // For video, the path is chosen before link generation, which is
                                // given the current Wi-Fi and mobile state.
                                downloadedFile = getFileForNewDownload(mediaFile.title, Globals.strMp4);
                                if(mediaFile.generateDirectLinkToMp4(DownloadService.this, isWifi(DownloadService.this), isMobile(DownloadService.this))) {
                                    directLink = mediaFile.directLinkToMp4;
                                }
                            }
                        }

                        // Checked again because link generation can take a long time and a cancel
                        // may have arrived meanwhile.
                        if (cancelledOperations.contains(msg.what)) {
                            stopSelf(msg.arg1);
                            return;
                        }

                        if (directLink != null) {
                            int lengthOfFile = 0;
                            URL url=null;
                            InputStream input;

                            // A resumed job keeps the connection from isResumable. Only a fresh
                            // job opens a new one with a 10-second connect timeout, a 60-second
                            // read timeout, and the user agent and accept headers.
                            if(!resume) {
                                url = new URL(directLink);
                                con = url.openConnection();
                                con.setConnectTimeout(10000);
                                con.setReadTimeout(60 * 1000);
                                con.setRequestProperty(Globals.strUser_Agent, Globals.str_user_agent);
                                con.setRequestProperty(Globals.strAccept, Globals.strAsterixSlashAsterix);
                                // A Referer equal to the link itself is sent only when converter 5
                                // is among the ones the item succeeded with.
                                if(action == SERVICE_DOWNLOAD_MP3) {
                                    for(Integer integer : mediaFile.succeedWithConverter)
                                        if(integer == 5) {
                                            con.setRequestProperty(Globals.strReferer, directLink);
                                            break;
                                        }
                                }
                            }

                            // For a resumed connection that is already connected, this call does
                            // nothing.
                            con.connect();

                            if(!resume) {
                                // With converter 2, the content length is checked up to five
                                // times. Each time it is below 1 (unknown or zero), the connection
                                // is reopened from the same URL.
                                if (mediaFile.convertingWith == 2) {
                                    for (i = 0; i < 5; i++) {
                                        lengthOfFile = con.getContentLength();
                                        if (lengthOfFile < 1) {
                                            con = url.openConnection();
                                            con.connect();
                                        } else
                                            break;
                                    }
                                }

                                //follow redirects manually, at most 5 times
                                i = 0;
                                // Each Location header leads to a new connection with the same
                                // timeouts and headers, but without the Referer. After five hops
                                // the last connection is used, whatever it returns.
                                String location = con.getHeaderField(Globals.strLocation);
                                while (location != null && i < 5) {
                                    i++;
                                    con = new URL(location).openConnection();
                                    con.setConnectTimeout(10000);
                                    con.setReadTimeout(60 * 1000);
                                    con.setRequestProperty(Globals.strUser_Agent, Globals.str_user_agent);
                                    con.setRequestProperty(Globals.strAccept, Globals.strAsterixSlashAsterix);
                                    con.connect();
                                    location = con.getHeaderField(Globals.strLocation);
                                }
                            }
                            lengthOfFile = con.getContentLength();
                            // A resumed response may cover only the remaining bytes, so the stored
                            // total size is used and percentages stay relative to the whole file.
                            if(resume) lengthOfFile = bd.filesize;

                            // Integer division truncates the size. For example, 5,500,000 bytes
                            // gives 5,500,000 / 1024 = 5371, then 5371 / 1024 = 5 MB.
                            String filesizeForToast = " " + (lengthOfFile / 1024 / 1024 + " " + Globals.strMb);
                            mediaFile.size = filesizeForToast;

                            notifyDownloadPreparing(mediaFile, action);

                            // download audio/video file
                            input = new BufferedInputStream(con.getInputStream());
                            OutputStream output=null;
                            long total = 0;
                            if(!resume) {
                                output = new FileOutputStream(downloadedFile);
                            } else {
                                // Appends to the partial file, and the byte count starts at the
                                // stored offset. For example, a 2 MB chunk of a 10 MB file makes
                                // the first percentage 20.
                                output = new FileOutputStream(downloadedFile, true);
                                total = bd.chunk;
                            }
                            // The path is stored on the item so the completion broadcast, the
                            // database entry and the tagging code can use it.
                            if(action == SERVICE_DOWNLOAD_MP3)
                                mediaFile.filePath = downloadedFile.getAbsolutePath();
                            else
                                mediaFile.filePathVideo = downloadedFile.getAbsolutePath();

                            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), Globals.notification_channel_id)
                                    .setContentTitle(mediaFile.title)
                                    .setContentText(Globals.str_downloading + filesizeForToast + " " + Globals.symParantesisNormalOpen + String.valueOf(0) + Globals.symPercent + Globals.symParantesisNormalClose)
                                    .setProgress(100, 0, true)
                                    .setSmallIcon(android.R.drawable.stat_sys_download)
                                    .setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), 0));

                            // A 100 KB read buffer.
                            byte buffer[] = new byte[1024 * 100];
                            int count;
                            long timerUpdate = System.currentTimeMillis();
                            // Starts at -1 so the first computed percentage always counts as a
                            // change.
                            int progressLastPercent = -1;
                            int progressSkips = 0;
                            try {
                                while ((count = input.read(buffer, 0, buffer.length)) != -1) {
                                    // The percentage is computed from the bytes written before
                                    // this chunk, so 100 is reached only if another read follows
                                    // the final write.
                                    int progress_temp = (int) ((total * 100) / lengthOfFile);
                                    // Polled once per chunk. On cancel, the service stop is
                                    // requested, the cancel is announced, the partial file is
                                    // deleted and the streams are closed. The outer finally then
                                    // clears the key.
                                    if (cancelledOperations.contains(msg.what)) {
                                        stopSelf(msg.arg1);
                                        notifyDownloadCancelled(mediaFile, (action == SERVICE_DOWNLOAD_MP3) ? SERVICE_DOWNLOAD_MP3_CANCELLED : SERVICE_DOWNLOAD_MP4_CANCELLED);
                                        if (!downloadedFile.delete()) {
                                            Log.e(String.valueOf(93), downloadedFile.getAbsolutePath());
                                        }
                                        output.flush();
                                        output.close();
                                        input.close();
                                        return;
                                    }

                                    //throttle updates; every 5th update (or 100%) also refreshes the notification
                                    if (progressLastPercent != progress_temp) {
                                        if (System.currentTimeMillis() - timerUpdate > 300 || resume) {
                                            timerUpdate = System.currentTimeMillis();
                                            if (progress_temp == 100 || progressSkips >= 4) {
                                                notifyDownloadProgress(builder, progress_temp, mediaFile, action, filesizeForToast, true);
                                                progressSkips = 0;
                                            } else {
                                                notifyDownloadProgress(builder, progress_temp, mediaFile, action, filesizeForToast, false);
                                                progressSkips++;
                                            }
                                        }
                                        // Updated even when the timer held the update back, so
                                        // that percentage is not emitted later.
                                        progressLastPercent = progress_temp;
                                    }
                                    output.write(buffer, 0, count);
                                    total += count;
                                }
                            } catch(Exception err){
                                err.printStackTrace();
                                Log.e("mp3", "failed idx: " + mediaFile.idx);
                                // Records the path, title, type, full length, bytes written so
                                // far, link and preferred thumbnail. The next request for this
                                // item finds it through isBroken. The exception is rethrown so the
                                // outer catch reports the failure.
                                DownloadsDatabase.getInstance(DownloadService.this).addBrokenDownload(mediaFile.id, downloadedFile.getAbsolutePath(), mediaFile.title, (action == SERVICE_DOWNLOAD_MP3 ? 1 : 0), lengthOfFile, total, directLink, (mediaFile.thumbnailLinkHigh != null && !mediaFile.thumbnailLinkHigh.isEmpty()) ? mediaFile.thumbnailLinkHigh : mediaFile.thumbnailLink);
                                throw err;
                            } finally {
                                // Runs on success and on a read failure alike.
                                output.flush();
                                output.close();
                                input.close();
                            }

                            // The completion notification and broadcast go out before the database
                            // entry is written.
                            notifyDownloadCompleted(builder, downloadedFile, mediaFile, action);
                            if (action == SERVICE_DOWNLOAD_MP3)
                                DownloadsDatabase.getInstance(getApplication()).addDownload(mediaFile.id, downloadedFile.getAbsolutePath(),mediaFile.title);
                            else
                                DownloadsDatabase.getInstance(getApplication()).addDownloadVideo(mediaFile.id, downloadedFile.getAbsolutePath(), mediaFile.title);
                            // Any broken-download record found at the start is removed once a
                            // complete file exists, whether or not it was actually resumed.
                            if (bd != null) {
                                //delete entry from db
                                DownloadsDatabase.getInstance(getApplication()).deleteBrokenDownload(bd);
                            }
                            if (action == SERVICE_DOWNLOAD_MP3) {
                                // Prefers thumbnailLinkHigh and falls back to thumbnailLink.
                                // Artwork is fetched only when tagging is enabled and at least one
                                // of them is non-empty.
                                boolean noThumbnail = (mediaFile.thumbnailLink == null || mediaFile.thumbnailLink.isEmpty())
                                        && (mediaFile.thumbnailLinkHigh == null || mediaFile.thumbnailLinkHigh.isEmpty());
                                if (Globals.option_add_id3_tags && !noThumbnail) {
                                    final File finalDownloadedFile = downloadedFile;
                                    final Target target = new Target() {
                                        @Override
                                        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                                            setTagInfo(DownloadService.this, finalDownloadedFile, mediaFile, bitmap);
                                            // Dropping the strong reference after use lets the
                                            // target be collected. The tags are written on the
                                            // main thread, where Picasso delivers the callback.
                                            targetArrayList.remove(this);
                                        }

                                        @Override
                                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                            // If the thumbnail cannot be loaded, the file is only
                                            // scanned and no tags are written.
                                            new MediaScanner(getApplicationContext(), finalDownloadedFile);
                                            targetArrayList.remove(this);
                                            e.printStackTrace();
                                        }

                                        @Override
                                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                                        }
                                    };
                                    // Picasso's into call is made on the main thread. The handler
                                    // thread only posts the request.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            targetArrayList.add(target);
                                            Picasso.get().load((mediaFile.thumbnailLinkHigh != null && !mediaFile.thumbnailLinkHigh.isEmpty()) ? mediaFile.thumbnailLinkHigh : mediaFile.thumbnailLink).into(target);
                                        }
                                    });
                                } else {
                                    //tags are written without artwork; this also runs the media scanner
                                    setTagInfo(DownloadService.this, downloadedFile, mediaFile, null);
                                }
                            } else {
                                //run mediascanner
                                new MediaScanner(getApplicationContext(), downloadedFile);
                            }
                        } else  { // link extraction error
                            // The message of this exception becomes the error text in the failure
                            // notification.
                            throw new Exception(Globals.str_error_msg_link_extraction_failed);
                        }
                    } catch (Exception err) {
                        // Kept until after the finally block, so the key and running state are
                        // cleared before the failure is reported.
                        exceptionDownload = err;
                    } finally {
                        // The cast makes this remove the key by value rather than by index.
                        cancelledOperations.remove((Integer) msg.what);
                        handlerWorking = false;
                        handlerWorkingWhat = 0;
                    }

                    //handle download error
                    if(exceptionDownload != null) {
                        exceptionDownload.printStackTrace();

                        // In practice this uses getMessage, and when that is null, the first stack
                        // frame of the exception.
                        String err_message = (exceptionDownload.getCause() != null) ? exceptionDownload.getMessage() : null;
                        if(err_message == null)
                            err_message = exceptionDownload.getMessage();
                        if(err_message == null) {
                            err_message = exceptionDownload.getStackTrace()[0].toString();
                        }

                        notifyDownloadFailed(mediaFile, downloadedFile, err_message, action);
                    }

                    // stopSelf with this start ID stops the service only if no newer start request
                    // has arrived since.
                    stopSelf(msg.arg1);

                } else {
                    // For any other action, the running state is cleared and the service stop is
                    // requested without doing any work.
                    handlerWorking = false;
                    handlerWorkingWhat = 0;
                    stopSelf(msg.arg1);
                }

            }
        }
    }
}
