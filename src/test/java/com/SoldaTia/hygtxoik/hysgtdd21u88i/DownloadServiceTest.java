/*
 * Drives DownloadService by calling onStartCommand directly, with a TestServer answering the
 * converter, video-link and file requests. Outcomes are read from local broadcasts, the downloads
 * database, the files written, their audio tags, posted notifications and the media scanner. A
 * receiver records every broadcast as an action and idx pair, so each assertion ties an event to a
 * MediaItem only through its idx. The server is built before the service so the links and values
 * its constructor sets are in place, and waitFor runs the main looper until an expected broadcast
 * has arrived.
 */
package com.SoldaTia.hygtxoik.hysgtdd21u88i;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloads started by Intents to DownloadService, as the system delivers them.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest
{
    private final Context context = RuntimeEnvironment.getApplication();
    /** action and idx of each local broadcast */
    private final List<int[]> broadcasts = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context c, Intent intent)
        {
            MediaItem item = (MediaItem) intent.getSerializableExtra(Globals.strT);
            // Stored as {action, idx}: a missing action extra becomes 0, and a broadcast without a
            // MediaItem is recorded with idx 0.
            broadcasts.add(new int[]{intent.getIntExtra(Globals.strAction, 0), item == null ? 0 : item.idx});
        }
    };
    private TestServer server;
    private DownloadService service;
    /**
     * Raised before every send, so the calls get start ids 1, 2, 3 and so on.
     */
    private int startId;

    @Before
    public void start() throws Exception
    {
        // Must come first: its constructor sets the links, download path and table statements that
        // the service and database read.
        server = new TestServer(context);
        // Registered before any command is sent, so every broadcast from the first command on is
        // recorded.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(Globals.strDownloadServiceYt3));
        service = Robolectric.buildService(DownloadService.class).create().get();
    }

    @After
    public void stop()
    {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        server.stop();
    }

    @Test
    public void downloadsAudioThroughTheFirstConverterWithALinkThenRecordsAndTagsIt() throws Exception
    {
        byte[] tone = read("tone.mp3");
        // Only a query starting with c=3& gets the file link; every other converter gets an empty
        // 200 body, so the download can only succeed through converter 3.
        server.answer("/convert", query -> query.startsWith("c=3&") ? server.link("/files/tone.mp3").getBytes() : new byte[0]);
        server.answer("/files/tone.mp3", query -> tone);
        MediaItem item = item("v1", "Tone");

        send(item, DownloadService.SERVICE_DOWNLOAD_MP3);
        // The bitrate broadcast is awaited as the last event; the assertions after it read the
        // final state.
        TestServer.waitFor(() -> received(DownloadService.SERVICE_BITRATE_INFO, item));

        assertTrue(received(DownloadService.SERVICE_DOWNLOAD_MP3, item));
        // Exactly four status updates must be sent for this file, so changing how often progress
        // is reported changes this count.
        assertEquals(4, broadcasts.stream().filter(b -> b[0] == DownloadService.SERVICE_DOWNLOAD_STATUS_UPDATE).count());
        assertTrue(received(DownloadService.SERVICE_DOWNLOAD_MP3_FINISHED, item));
        File file = new File(Globals.str_PathForDownloads, "Tone.mp3");
        // getPath gives the audio path at index 0 and the video path at index 1.
        assertEquals(file.getAbsolutePath(), DownloadsDatabase.getInstance(context).getPath("v1")[0]);
        Tag tag = AudioFileIO.read(file).getTag();
        assertEquals("Tone", tag.getFirst(FieldKey.TITLE));
        assertEquals(Globals.strYT3, tag.getFirst(FieldKey.ARTIST));
        // The index of the converter that answered with a link, 3, is saved; -1 here would mean
        // nothing was saved.
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(context).getInt(Globals.str_converters, -1));
        assertEquals(Globals.str_downloaded, notification(item.idx).extras.getString(Notification.EXTRA_TEXT));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
    }

    @Test
    public void tagsAnM4aWithTheMp4WriterAndAnMp3WithItsCommentAndRating() throws Exception
    {
        File m4a = new File(Globals.str_PathForDownloads, "Tagged.m4a");
        File mp3 = new File(Globals.str_PathForDownloads, "Rated.mp3");
        // The storage folder is new for each test, so it must be made before writing.
        m4a.getParentFile().mkdirs();
        Files.write(m4a.toPath(), read("tone.m4a"));
        Files.write(mp3.toPath(), read("tone.mp3"));
        MediaItem item = item("t1", "Tagged title");
        item.author = "An author";
        item.rating = 80;

        // Called directly on files already in place, with null as the last argument.
        DownloadService.setTagInfo(context, m4a, item, null);
        DownloadService.setTagInfo(context, mp3, item, null);

        Tag tag = AudioFileIO.read(m4a).getTag();
        assertEquals("Tagged title", tag.getFirst(FieldKey.TITLE));
        assertEquals(Globals.strMusic, tag.getFirst(FieldKey.ALBUM));
        assertEquals(Globals.strYT3, tag.getFirst(FieldKey.ARTIST));
        tag = AudioFileIO.read(mp3).getTag();
        // The MP3 title comes from the file name Rated.mp3, not from item.title, while the M4A got
        // the item's title.
        assertEquals("Rated", tag.getFirst(FieldKey.TITLE));
        assertEquals("An author", tag.getFirst(FieldKey.COMMENT));
        // A rating of 80 is written as 204, which equals 80 × 255 / 100.
        assertEquals("204", tag.getFirst(FieldKey.RATING));
    }

    @Test
    public void downloadsVideoInHdOnMobileDataWhenChosen() throws Exception
    {
        byte[] video = read("tone.m4a");
        // A global flag, set back to false at the end of this test.
        Globals.option_hd_mobile = true;
        // Only a query ending in =str720p gets a link and any other gets a 404, so the download
        // succeeds only if the HD quality is asked for.
        server.answer("/video", query -> query.endsWith("=str720p") ? server.link("/files/video").getBytes() : null);
        server.answer("/files/video", query -> video);
        MediaItem item = item("v2", "Clip");
        // the video key of idx 1 is -1
        item.idx = 1;

        send(item, DownloadService.SERVICE_DOWNLOAD_MP4);
        TestServer.waitFor(() -> received(DownloadService.SERVICE_DOWNLOAD_MP4_FINISHED, item));

        File file = new File(Globals.str_PathForDownloads, "Clip.mp4");
        // The file is named after the title with an .mp4 extension and must hold exactly the
        // served bytes.
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
        // {false, true}: not recorded as audio, recorded as video.
        assertArrayEquals(new boolean[]{false, true}, DownloadsDatabase.getInstance(context).isDownloaded("v2"));
        Globals.option_hd_mobile = false;
    }

    @Test
    public void resumesABrokenDownloadFromItsChunk() throws Exception
    {
        byte[] video = read("tone.m4a");
        server.answer("/files/video", query -> video);
        File file = new File(Globals.str_PathForDownloads, "Broken.mp4");
        file.getParentFile().mkdirs();
        // Only the first 1000 bytes are on disk, matching the chunk recorded next.
        Files.write(file.toPath(), Arrays.copyOf(video, 1000));
        // Kind 0 is video; the record holds the full length, the 1000 bytes already written and
        // the link to resume from.
        DownloadsDatabase.getInstance(context).addBrokenDownload("v3", file.getAbsolutePath(), "Broken", 0, video.length, 1000, server.link("/files/video"), "");
        MediaItem item = new MediaItem("v3");
        item.title = "Broken";

        send(item, DownloadService.SERVICE_DOWNLOAD_MP4);
        TestServer.waitFor(() -> received(DownloadService.SERVICE_DOWNLOAD_MP4_FINISHED, item));

        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
        // A single request: the resume goes straight to the recorded link and asks for no
        // converter or link extractor.
        assertEquals(1, server.requests.size());
        // A finished resume removes the broken record.
        assertNull(DownloadsDatabase.getInstance(context).isBroken("v3", 0));
    }

    @Test
    public void failureNotificationOpensItsMessage() throws Exception
    {
        // Every converter answers with an empty body, so no link is ever found.
        server.answer("/convert", query -> new byte[0]);
        MediaItem item = item("v4", "Nothing");

        send(item, DownloadService.SERVICE_DOWNLOAD_MP3);
        TestServer.waitFor(() -> received(DownloadService.SERVICE_DOWNLOAD_MP3_FAILED, item));

        // The shadow of the notification's PendingIntent returns the Intent it wraps, which then
        // starts ErrorDetailActivity.
        Intent open = shadowOf(notification(item.idx).contentIntent).getSavedIntent();
        ViewGroup content = Robolectric.buildActivity(ErrorDetailActivity.class, open).setup().get().findViewById(android.R.id.content);
        // The first child of the activity's content shows the link-extraction failure message.
        assertEquals(Globals.str_error_msg_link_extraction_failed, ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void cancelRemovesAQueuedDownloadAndStopsARunningOne() throws Exception
    {
        CountDownLatch release = new CountDownLatch(1);
        // Every converter request blocks until release, so running stays the active download while
        // the other commands arrive.
        server.answer("/convert", query -> {
            try
            {
                release.await();
            } catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
            // After release only after gets an empty body and fails; any other item would get a
            // link.
            return query.contains("strV=after") ? new byte[0] : server.link("/files/tone.mp3").getBytes();
        });
        MediaItem running = item("running", "Running");
        MediaItem queued = item("queued", "Queued");
        MediaItem after = item("after", "After");
        send(running, DownloadService.SERVICE_DOWNLOAD_MP3);
        send(queued, DownloadService.SERVICE_DOWNLOAD_MP3);
        // The first request reaching the server is running's, so it is active and queued is still
        // waiting.
        TestServer.waitFor(() -> !server.requests.isEmpty());

        // Both cancels arrive while the server still blocks: queued before it starts, running in
        // the middle of its converter request.
        send(queued, DownloadService.SERVICE_DOWNLOAD_MP3_CANCELLED);
        send(running, DownloadService.SERVICE_DOWNLOAD_MP3_CANCELLED);
        // neither queued nor running: nothing to cancel, and it can still be downloaded
        send(after, DownloadService.SERVICE_DOWNLOAD_MP3_CANCELLED);
        // Sent after the cancel, so a cancel for an unknown item must not block a later download
        // of it.
        send(after, DownloadService.SERVICE_DOWNLOAD_MP3);
        release.countDown();
        // after's failure is the last event expected.
        TestServer.waitFor(() -> received(DownloadService.SERVICE_DOWNLOAD_MP3_FAILED, after));

        assertTrue(received(DownloadService.SERVICE_DOWNLOAD_MP3_FAILED, after));
        assertFalse(received(DownloadService.SERVICE_DOWNLOAD_MP3_CANCELLED, after));
        assertTrue(received(DownloadService.SERVICE_DOWNLOAD_MP3_CANCELLED, queued));
        assertTrue(received(DownloadService.SERVICE_DOWNLOAD_MP3_CANCELLED, running));
        assertFalse(received(DownloadService.SERVICE_DOWNLOAD_MP3_STARTED, queued));
        assertFalse(received(DownloadService.SERVICE_DOWNLOAD_MP3_FINISHED, running));
        // No request ever named queued and no file was fetched, so running was stopped before its
        // download began.
        assertFalse(server.requests.stream().anyMatch(r -> r.contains("strV=queued") || r.startsWith("/files")));
    }

    private MediaItem item(String id, String title)
    {
        // Source Globals.SOURCE_YT, the id given twice and the title; every other field is empty,
        // zero or false.
        return new MediaItem(Globals.SOURCE_YT, id, "", title, "", id, "", 0, "", "", false, false);
    }

    private void send(MediaItem item, int action)
    {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(Globals.strT, item);
        intent.putExtra(Globals.strAction, action);
        // Flags 0 and a fresh start id, as the service would get them from startService.
        service.onStartCommand(intent, 0, ++startId);
    }

    private boolean received(int action, MediaItem item)
    {
        // Matches by idx alone, so two items with the same idx cannot be told apart here.
        return broadcasts.stream().anyMatch(b -> b[0] == action && b[1] == item.idx);
    }

    private Notification notification(int id)
    {
        // Reads the notification posted under this id from the shadow NotificationManager; the
        // tests pass the item's idx.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    static byte[] read(String name) throws Exception
    {
        // Loads from /media on the test classpath; a missing name gives a null stream and so a
        // NullPointerException.
        try (InputStream input = DownloadServiceTest.class.getResourceAsStream("/media/" + name))
        {
            return input.readAllBytes();
        }
    }
}
