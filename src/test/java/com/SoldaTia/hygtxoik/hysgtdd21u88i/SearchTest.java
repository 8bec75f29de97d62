/*
 * Drives searches through MainActivity's search view against a TestServer answering the search
 * API, the mobile search page and a predefined list, and reads the results back from the
 * RecyclerView. It covers showing and paging results, marking results already in
 * DownloadsDatabase, trying each key in turn and then the mobile page, and dropping a page that
 * arrives for an earlier search. The server is built only after the activity's first load has
 * ended in a toast, so its links take effect for the test's own requests and the request log
 * starts with them.
 */
package com.SoldaTia.hygtxoik.hysgtdd21u88i;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Searches from the start's screen through YouTubeSearchLoader, with the activity as its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest
{
    private MainActivity activity;
    private TestServer server;
    private RecyclerView results;

    @Before
    public void start() throws Exception
    {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the start's own list asks the placeholder links and fails
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        // Cleared so later waits for a toast see only the test's own error.
        ShadowToast.reset();
        // Built after the activity, so its links and values replace the ones the activity loaded.
        server = new TestServer(activity);
        results = activity.findViewById(R.id.results);
    }

    @After
    public void stop()
    {
        server.stop();
    }

    @Test
    public void searchShowsResultsMarksDownloadsAndPagesOn() throws Exception
    {
        // The first page holds songs 0 to 19 with token p2; the page asked with p2 holds songs 20
        // to 39 and no token.
        server.answer("/search", query -> page(query.contains("strPageToken=p2") ? null : "p2", query.contains("strPageToken=p2") ? 20 : 0));
        // Recorded before the search, so the result with id3 comes back marked with its path.
        DownloadsDatabase.getInstance(activity).addDownload("id3", "/music/Song 3.mp3", "Song 3");

        search("rock");
        TestServer.waitFor(() -> results.getAdapter().getItemCount() == 20);
        assertEquals("Song 0", ((TextView) results.getChildAt(0)).getText().toString());
        // The query is the last parameter, as strQ.
        assertTrue(server.requests.get(0).endsWith("&strQ=rock"));

        // A click on the fourth row, Song 3, starts DownloadService for audio with the item's
        // stored path and downloaded flags.
        results.getChildAt(3).performClick();
        Intent download = shadowOf(activity).getNextStartedService();
        MediaItem item = (MediaItem) download.getSerializableExtra(Globals.strT);
        assertEquals(DownloadService.SERVICE_DOWNLOAD_MP3, download.getIntExtra(Globals.strAction, 0));
        assertEquals("id3", item.id);
        assertTrue(item.downloadedMp3);
        assertFalse(item.downloadedMp4);
        assertEquals("/music/Song 3.mp3", item.filePath);
        // A long click asks for the video instead.
        results.getChildAt(4).performLongClick();
        assertEquals(DownloadService.SERVICE_DOWNLOAD_MP4, shadowOf(activity).getNextStartedService().getIntExtra(Globals.strAction, 0));

        // the end of the list asks for the next page
        results.scrollBy(0, 100000);
        // The next page is appended, so the count grows from 20 to 40.
        TestServer.waitFor(() -> results.getAdapter().getItemCount() == 40);
        assertTrue(server.requests.get(1).endsWith("&strPageToken=p2"));
    }

    @Test
    public void keysAreTriedInTurnThenTheMobilePageThenTheErrorShows() throws Exception
    {
        Globals.keys = new String[]{"k1", "k2"};
        // Only k2 gets a page; k1 gets a 404, and its failure must lead to a retry with k2.
        server.answer("/search", query -> query.startsWith("key=k2") ? page(null, 0) : null);
        search("a");
        TestServer.waitFor(() -> results.getAdapter().getItemCount() == 20);
        // Keys are tried in array order.
        assertTrue(server.requests.get(0).startsWith("/search?key=k1"));
        assertTrue(server.requests.get(1).startsWith("/search?key=k2"));

        server.answer("/search", query -> null);
        // With every key failing, the mobile page is asked and its one watch link becomes the only
        // result.
        server.answer("/m/search", query -> mobilePage("Mobile song").getBytes(StandardCharsets.UTF_8));
        search("b");
        TestServer.waitFor(() -> results.getAdapter().getItemCount() == 1);
        assertEquals("Mobile song", ((TextView) results.getChildAt(0)).getText().toString());

        // When the mobile page fails too, the error toast shows and the list is emptied.
        server.answer("/m/search", query -> null);
        search("c");
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(Globals.strError, ShadowToast.getTextOfLatestToast());
        assertEquals(0, results.getAdapter().getItemCount());
    }

    @Test
    public void aFailingNextPageTriesTheNextKeyThenShowsTheError() throws Exception
    {
        Globals.keys = new String[]{"k1", "k2"};
        // The first page always works; a next page works only with k2, giving songs 20 to 39 and
        // token p3.
        server.answer("/search", query -> !query.contains("strPageToken") ? page("p2", 0)
                : query.startsWith("key=k2") ? page("p3", 20) : null);
        search("rock");
        TestServer.waitFor(() -> results.getAdapter().getItemCount() == 20);
        results.scrollBy(0, 100000);
        TestServer.waitFor(() -> results.getAdapter().getItemCount() == 40);
        // Requests so far: k1 first page, k1 next page failing, then k2 next page, which keeps
        // token p2.
        assertTrue(server.requests.get(2).startsWith("/search?key=k2&"));
        assertTrue(server.requests.get(2).endsWith("&strPageToken=p2"));

        // no key gives the next page: the mobile page cannot go on from the API's token
        server.answer("/search", query -> query.contains("strPageToken") ? null : page("p2", 0));
        // Every next page now fails; the 40 rows already shown must stay.
        results.scrollBy(0, 100000);
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(Globals.strError, ShadowToast.getTextOfLatestToast());
        assertEquals(40, results.getAdapter().getItemCount());
    }

    @Test
    public void aNewSearchDropsTheNextPageStillLoadingForTheOldOne() throws Exception
    {
        CountDownLatch release = new CountDownLatch(1);
        // pop answers at once with songs 100 to 119; the rock next page blocks until release.
        server.answer("/search", query -> {
            if (query.contains("strQ=pop"))
                return page(null, 100);
            if (!query.contains("strPageToken"))
                return page("p2", 0);
            try
            {
                release.await();
            } catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
            return page(null, 20);
        });
        search("rock");
        TestServer.waitFor(() -> results.getAdapter().getItemCount() == 20);
        results.scrollBy(0, 100000);
        // Two requests mean the rock next page is now held at the server.
        TestServer.waitFor(() -> server.requests.size() == 2);

        // pop is searched while the rock page is pending, and only then is that page let through.
        search("pop");
        release.countDown();
        TestServer.waitFor(() -> results.getChildCount() > 0 && "Song 100".equals(((TextView) results.getChildAt(0)).getText().toString()));
        assertEquals("Song 100", ((TextView) results.getChildAt(0)).getText().toString());
        // 20, not 40: the late rock page was not added to pop's list.
        assertEquals(20, results.getAdapter().getItemCount());
    }

    @Test
    public void menuLoadsAPredefinedList() throws Exception
    {
        server.answer("/hiphop", query -> page(null, 0));
        // The menu item with id 6 loads the predefined list from
        // str_link_for_youtube_popular_hiphop.
        shadowOf(activity).clickMenuItem(6);
        TestServer.waitFor(() -> results.getAdapter().getItemCount() == 20);
        assertTrue(server.requests.get(0).startsWith("/hiphop?key="));
    }

    /**
     * The true argument submits the query, as a confirmed search would.
     */
    private void search(String query)
    {
        ((SearchView) activity.findViewById(R.id.search)).setQuery(query, true);
    }

    /** An API page of twenty items, "Song n" with id "idn" from n = first on. */
    private static byte[] page(String nextPageToken, int first)
    {
        try
        {
            // Keys come from Globals, so the JSON has whatever names the loader reads; default and
            // high share one thumbnail.
            JSONArray items = new JSONArray();
            for (int i = first; i < first + 20; i++)
            {
                JSONObject thumbnail = new JSONObject().put(Globals.strUrl, "http://localhost/" + i + ".jpg");
                items.put(new JSONObject()
                        .put(Globals.strId, new JSONObject().put(Globals.strVideoId, "id" + i))
                        .put(Globals.strSnippet, new JSONObject()
                                .put(Globals.strPublishedAt, "2026-01-01T00:00:00")
                                .put(Globals.strTitle, "Song " + i)
                                .put(Globals.strDescription, "")
                                .put(Globals.strThumbnails, new JSONObject().put(Globals.strDefault, thumbnail).put(Globals.strHigh, thumbnail))));
            }
            JSONObject page = new JSONObject().put(Globals.strItems, items);
            // Without a token the page counts as the last one.
            if (nextPageToken != null)
                page.put(Globals.strNextPageToken, nextPageToken);
            return page.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }

    /** A mobile page with one watch link, in the tags that the loader selects. */
    private static String mobilePage(String title)
    {
        // The channel link comes before the watch link, so the test fails if the loader takes a
        // result from any link but the watch one.
        String a = Globals.strA, div = Globals.strDiv;
        return "<" + Globals.strTable + "><" + Globals.strTbody + ">"
                + "<" + a + " " + Globals.strHref + "=\"/channel\">channel</" + a + ">"
                + "<" + a + " " + Globals.strHref + "=\"/" + Globals.strWatch + "?" + Globals.strV + "=m1\">" + title + "</" + a + ">"
                + "<" + div + "></" + div + "><" + div + "></" + div + "><" + div + ">meta</" + div + ">"
                + "</" + Globals.strTbody + "></" + Globals.strTable + ">";
    }
}
