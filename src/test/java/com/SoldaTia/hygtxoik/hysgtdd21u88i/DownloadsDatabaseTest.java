/*
 * Checks DownloadsDatabase directly: audio and video of one id share a record and are deleted
 * apart, and broken downloads are kept per kind, listed with their progress and deleted again. A
 * TestServer is built and stopped at once before getInstance, only for the values, table
 * statements and paths its constructor sets.
 */
package com.SoldaTia.hygtxoik.hysgtdd21u88i;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The records that search marks and downloads resume from.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsDatabaseTest
{
    private DownloadsDatabase db;

    @Before
    public void open() throws Exception
    {
        new TestServer(RuntimeEnvironment.getApplication()).stop();
        db = DownloadsDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void audioAndVideoShareARowAndAreDeletedApart()
    {
        db.addDownload("d1", "/a.mp3", "Song");
        db.addDownloadVideo("d1", "/a.mp4", "Song");
        assertArrayEquals(new boolean[]{true, true}, db.isDownloaded("d1"));

        // delete removes only the audio part; the row stays for its video.
        assertTrue(db.delete("d1"));
        assertArrayEquals(new boolean[]{false, true}, db.isDownloaded("d1"));
        assertArrayEquals(new String[]{null, "/a.mp4"}, db.getPath("d1"));
        ArrayList<MediaItem> downloads = db.getAllDownloadsAsTrack();
        // Still exactly one entry for d1, since its video remains.
        assertEquals(1, downloads.stream().filter(d -> "d1".equals(d.id)).count());
        // An unknown id gives {false, false}, not null.
        assertArrayEquals(new boolean[]{false, false}, db.isDownloaded("unknown"));
    }

    @Test
    public void brokenDownloadsAreKeptByKindAndDeletedByIt()
    {
        // Kind 1 is audio: 400 bytes in all, 100 of them written.
        db.addBrokenDownload("b1", "/b.mp3", "Broken", 1, 400, 100, "http://localhost/b", "");
        MediaItem audio = db.isBroken("b1", 1);
        assertEquals("/b.mp3", audio.filePath);
        assertEquals(100, audio.chunk);
        // Kind 0 finds nothing, since only an audio record exists.
        assertNull(db.isBroken("b1", 0));
        // a broken video of the same item gets its own row beside the audio
        db.addBrokenDownload("b1", "/b.mp4", "Broken", 0, 400, 200, "http://localhost/b", "");
        // Adding the video record leaves the audio one untouched.
        assertEquals("/b.mp3", db.isBroken("b1", 1).filePath);
        assertEquals("/b.mp4", db.isBroken("b1", 0).filePathVideo);

        db.addBrokenDownload("b2", "/c.mp4", "Broken video", 0, 400, 300, "http://localhost/c", "");
        MediaItem video = db.getAllBrokenDownloadsAsTrack().stream().filter(d -> "b2".equals(d.id)).findFirst().get();
        assertEquals("/c.mp4", video.filePathVideo);
        // Progress is the written part in percent: 300 of 400 bytes is 75.
        assertEquals(75, video.progress);
        // Broken downloads come back with a negative idx.
        assertTrue(video.idx < 0);

        db.deleteBrokenDownload(video);
        assertNull(db.isBroken("b2", 0));
        // audio was read before the video record of b1 was added, and still deletes only the audio
        // record.
        db.deleteBrokenDownload(audio);
        assertNull(db.isBroken("b1", 1));
    }
}
