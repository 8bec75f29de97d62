/*
 * Loads pages of video results, either for a free-text query or for one of five predefined
 * listings, and turns each hit into a MediaItem marked with its download state from
 * DownloadsDatabase. retrieve starts a background RetrieveTask, which first asks a JSON API using
 * the key at keynum in Globals.keys and falls back to parsing the HTML of a mobile page when the
 * API path yields null. Each task reads and writes the paging state kept on the loader (base link,
 * page token, lastPage, mobilePaging, pageNum, keynum). A call with toClear true must open a
 * listing before calls with toClear false can page through it. The listener hears onStart before
 * the work and then either onComplete or onError, unless a newer search has begun.
 */
package com.SoldaTia.hygtxoik.hysgtdd21u88i;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.DateUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class YouTubeSearchLoader {
    /**
     * Receives onStart from onPreExecute and either onComplete or onError from onPostExecute;
     * AsyncTask runs both on the main thread.
     */
    private final SearchListener listener;
    private final Context mContext;

    YouTubeSearchLoader(SearchListener listener, Context context,boolean isTester) {
        this.listener = listener;
        this.mContext = context;
        this.isTester = isTester;
    }

    /**
     * Index into Globals.keys of the key in use; it advances past failing keys and is never reset
     * by a new search, so later searches start from the last key that worked.
     */
    private int keynum = 0;
    /**
     * Token of the page after the last one loaded: the API's page token on the API path, or a
     * continuation token found in the page text on the mobile path; null means no page can follow.
     */
    private String nextPageToken = null;
    /**
     * Link of the first page of the current listing; later pages are this link with the token
     * parameter appended.
     */
    private String latestRequestString = null;
    /**
     * Set only by the API path when a response carries no next-page token; a new search clears it.
     */
    private boolean lastPage = false;
    /**
     * Page counter used to number items, 0 for the first page of a search; it rises on every
     * next-page request, even one that fails.
     */
    private int pageNum =-1;
    private boolean isTester = false;
    /**
     * True while the listing's base link and token came from the mobile page, which alone can go
     * on from them.
     */
    private boolean mobilePaging = false;
    /**
     * Raised by each new search; a task of an earlier search delivers nothing.
     */
    private int searchNum = 0;

    /**
     * With toClear true, starts a new search for query; otherwise asks for the next page of the
     * current listing and ignores query.
     */
    void retrieve(String query, boolean toClear) {
        if (toClear){
            // Raised before the task is built, so the task's mSearchNum holds the new number.
            searchNum++;
            nextPageToken = null;
            lastPage = false;
            pageNum = 0;
            new RetrieveTask(toClear).execute(query);
        }
        else {
            pageNum++;
            // No argument is passed, so doInBackground gets an empty array and both sources take
            // the next-page branch.
            new RetrieveTask(toClear).execute();
        }

    }

    public void setTester(boolean tester) {
        isTester = tester;
    }


    /**
     * One fetch of one page; mIsNew tells the listener whether the results replace the list or
     * extend it.
     */
    private class RetrieveTask extends AsyncTask<String, Void, ArrayList<MediaItem>> {

        private final boolean mIsNew;
        /**
         * Captured on the calling thread when the task is built and compared against searchNum in
         * onPostExecute.
         */
        private final int mSearchNum = searchNum;

        RetrieveTask(boolean isNew) {
            mIsNew = isNew;
        }


        @Override
        protected void onPreExecute() {
            YouTubeSearchLoader.this.listener.onStart(mIsNew);
            super.onPreExecute();
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        protected ArrayList<MediaItem> doInBackground(String... strings) {
            // Only a null from the API path brings in the mobile page; an empty list from the API
            // is returned as it is.
            ArrayList<MediaItem> resOutput = resultsFromYT3(strings);
            if (resOutput == null) resOutput = resultsFromYT3MobilePage(strings);
            return resOutput;
        }

        /**
         * Returns null when no next page exists, when every key fails, or on any exception;
         * otherwise returns a list, which may be empty.
         */
        private ArrayList<MediaItem> resultsFromYT3(String... strings) {
            ArrayList<MediaItem> output = new ArrayList<>();
            try {
                String reqLink;
                String q = null;
                if (strings.length > 0) q = strings[0];
                if (q == null){
                    // At the end of a listing both sources return null, so the listener gets
                    // onError rather than an empty list.
                    if (lastPage) return null;
                    else if (nextPageToken == null) return null;
                    else {
                        // Next page: the stored base link with the page-token parameter and the
                        // saved token joined on.
                        reqLink = latestRequestString+ Globals.strAmpercentMark+ Globals.strPageToken+ Globals.strEquationMark + nextPageToken;
                    }
                }
                else if (q.equals(Globals.str_search_predefined_popular_songs)){
                    // Each predefined listing is its own link with the current key appended;
                    // clearing the base link and token lets the step below store this link as the
                    // new base.
                    reqLink = Globals.str_link_for_youtube_popular_musics + Globals.keys[keynum];
                    latestRequestString = null;
                    nextPageToken =null;
                }
                else if (q.equals(Globals.str_search_predefined_popular_this_week)){
                    reqLink = Globals.str_link_for_youtube_popular_this_week + Globals.keys[keynum];
                    latestRequestString = null;
                    nextPageToken =null;
                }
                else if (q.equals(Globals.str_search_predefined_popular_latest)){
                    reqLink = Globals.str_link_for_youtube_popular_latest + Globals.keys[keynum];
                    latestRequestString = null;
                    nextPageToken =null;
                }
                else if (q.equals(Globals.str_search_predefined_popular_pop)){
                    reqLink = Globals.str_link_for_youtube_popular_pop + Globals.keys[keynum];
                    latestRequestString = null;
                    nextPageToken =null;
                }
                else if (q.equals(Globals.str_search_predefined_popular_hiphop)){
                    reqLink = Globals.str_link_for_youtube_popular_hiphop + Globals.keys[keynum];
                    latestRequestString = null;
                    nextPageToken =null;
                }
                else{
                    // Free text goes into the query parameter, URL-encoded with Globals.strUTF8.
                    reqLink = Globals.str_link_for_youtube_search + Globals.keys[keynum] + Globals.strAmpercentMark + Globals.strQ + Globals.strEquationMark + URLEncoder.encode(q, Globals.strUTF8);
                    latestRequestString = null;
                    nextPageToken =null;
                }
                // Only a new listing stores its link; a next-page request keeps the stored base so
                // tokens keep applying to it.
                if (latestRequestString == null) {
                    latestRequestString = reqLink;
                    mobilePaging = false;
                }
                String responseString = null;
                try {
                    responseString = HttpFetcher.get(reqLink);
                }
                catch (OutOfMemoryError o){
                    o.printStackTrace();
                    System.gc();
                    responseString = HttpFetcher.get(reqLink);
                } catch (Exception exception){
                    exception.printStackTrace();
                }
                JSONObject jsonObject = null;
                // A body that is not JSON throws here, and the outer catch turns that into null.
                if (responseString != null) jsonObject = new JSONObject(responseString);

                // on a failed request, retry with the next API key
                while (responseString == null || (responseString != null && jsonObject.has(Globals.strError) && keynum < Globals.keys.length - 1)) {
                    // With three keys and keynum 0 failing, keys 1 and 2 are tried; if key 2 also
                    // fails with no response, keynum reaches 3, is set back to 0 and the page is
                    // null. An error body on the last key ends the loop instead and fails later,
                    // when items are read.
                    keynum++;
                    if (keynum >= Globals.keys.length) {
                        keynum = 0;
                        return null;
                    }
                    if (q == null){
                        if (lastPage) return null;
                        else if (nextPageToken == null) return null;
                        else {
                            // The base link still carries the key that failed: the new key takes
                            // its place, there and so for the pages after.
                            latestRequestString = latestRequestString.replace(Globals.keys[keynum - 1], Globals.keys[keynum]);
                            reqLink = latestRequestString+ Globals.strAmpercentMark+ Globals.strPageToken+ Globals.strEquationMark + nextPageToken;
                        }
                    }
                    else if (q.equals(Globals.str_search_predefined_popular_songs)){
                        reqLink = Globals.str_link_for_youtube_popular_musics + Globals.keys[keynum];
                        // Clearing the base link again lets the new link, which carries the new
                        // key, become the base for later pages.
                        latestRequestString = null;
                        nextPageToken =null;
                    }
                    else if (q.equals(Globals.str_search_predefined_popular_this_week)){
                        reqLink = Globals.str_link_for_youtube_popular_this_week + Globals.keys[keynum];
                        latestRequestString = null;
                        nextPageToken =null;
                    }
                    else if (q.equals(Globals.str_search_predefined_popular_latest)){
                        reqLink = Globals.str_link_for_youtube_popular_latest + Globals.keys[keynum];
                        latestRequestString = null;
                        nextPageToken =null;
                    }
                    else if (q.equals(Globals.str_search_predefined_popular_pop)){
                        reqLink = Globals.str_link_for_youtube_popular_pop + Globals.keys[keynum];
                        latestRequestString = null;
                        nextPageToken =null;
                    }
                    else if (q.equals(Globals.str_search_predefined_popular_hiphop)){
                        reqLink = Globals.str_link_for_youtube_popular_hiphop + Globals.keys[keynum];
                        latestRequestString = null;
                        nextPageToken =null;
                    }
                    else{
                        reqLink = Globals.str_link_for_youtube_search + Globals.keys[keynum] + Globals.strAmpercentMark + Globals.strQ + Globals.strEquationMark + URLEncoder.encode(q, Globals.strUTF8);
                        latestRequestString = null;
                        nextPageToken =null;
                    }
                    if (latestRequestString == null) latestRequestString = reqLink;
                     // Unlike the first request, an exception here is not caught locally; it
                     // reaches the outer catch and the page is null.
                     responseString = HttpFetcher.get(reqLink);
                    if (responseString != null) jsonObject = new JSONObject(responseString);
                }

                // A token means more pages; without one, lastPage makes the next next-page request
                // return null.
                if (jsonObject.has(Globals.strNextPageToken)){
                    nextPageToken = jsonObject.getString(Globals.strNextPageToken);
                    lastPage = false;
                }
                else{
                    lastPage = true;
                }

                // A response without an items array, such as an error body, throws here and the
                // whole page becomes null.
                JSONArray responseArr = jsonObject.getJSONArray(Globals.strItems);

                // Publish times are read as UTC. The date holder lives outside the loop, so an
                // item whose date fails to parse reuses the previous item's date, or the current
                // time for the first item.
                SimpleDateFormat freshDate = new SimpleDateFormat(Globals.str_DateFormatYoutube);
                freshDate.setTimeZone(TimeZone.getTimeZone(Globals.strUTC));
                Date convertedFreshDate = new Date();

                DownloadsDatabase dbh = DownloadsDatabase.getInstance(mContext);

                for (int i = 0; i < responseArr.length(); i++){
                    JSONObject each = (JSONObject) responseArr.get(i);
                    // Entries without an id object are skipped, though they still use up a
                    // position in the numbering.
                    if (each.has(Globals.strId)) {

                        try{
                            convertedFreshDate = freshDate.parse(each.getJSONObject(Globals.strSnippet).getString(Globals.strPublishedAt));
                        }catch (ParseException e) {
                            e.printStackTrace();
                        }

                        String p_id = "";
                        String duration_str = String.valueOf(0);
                        String timeStamp = String.valueOf(0);
                        try{
                            p_id = each.getJSONObject(Globals.strId).getString(Globals.strVideoId);
                        }catch (Exception ignored){

                        }
                        if (p_id == null || p_id.isEmpty()){
                            // When id holds no video id, snippet.resourceId is read instead; if
                            // that is missing too, the exception discards the whole page.
                            p_id = each.getJSONObject(Globals.strSnippet).getJSONObject(Globals.strResourceId).getString(Globals.strVideoId);
                        }

                        String timePublishedMod = "";
                        try {
                            // Relative publish time such as a count of days before now, with a day
                            // as the smallest unit.
                            timePublishedMod = DateUtils.getRelativeTimeSpanString(convertedFreshDate.getTime(),System.currentTimeMillis(),DateUtils.DAY_IN_MILLIS).toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String title = "";
                        try {
                            title = each.getJSONObject(Globals.strSnippet).getString(Globals.strTitle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String desc = "";
                        try {
                            desc = each.getJSONObject(Globals.strSnippet).getString(Globals.strDescription);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String videoUrl = Globals.str_link_to_youtue_video_watch + p_id;

                        String iconUrl ="";
                        try {
                            // Missing default or high thumbnails leave an empty link rather than
                            // failing the item.
                            iconUrl = each.getJSONObject(Globals.strSnippet).getJSONObject(Globals.strThumbnails).getJSONObject(Globals.strDefault).getString(Globals.strUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String iconUrlHigh ="";
                        try {
                            iconUrlHigh = each.getJSONObject(Globals.strSnippet).getJSONObject(Globals.strThumbnails).getJSONObject(Globals.strHigh).getString(Globals.strUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The two flags go into MediaItem in order, and pair with filePath and
                        // filePathVideo from getPath.
                        boolean[] isDownloadedGet = dbh.isDownloaded(p_id);

                        // This path has no duration or time stamps, so the duration is 0 and both
                        // stamp fields are the text "0".
                        MediaItem item = new MediaItem(Globals.SOURCE_YT,p_id,timePublishedMod,title,desc,videoUrl,iconUrl,Float.valueOf(duration_str),timeStamp,timeStamp,isDownloadedGet[0],isDownloadedGet[1]);
                        // The index continues across pages when each holds 20 entries: on page 1
                        // the entry at i = 5 gets 20 * 1 + 5 = 25.
                        item.index = (20* pageNum) + i;
                        if (isDownloadedGet[0] || isDownloadedGet[1]){
                            String[] getPath = dbh.getPath(item.id);
                            item.filePath = getPath[0];
                            item.filePathVideo = getPath[1];
                        }
                        item.thumbnailLinkHigh = iconUrlHigh;

                        output.add(item);
                    }
                }

            } catch (Exception exception) {
                // Any failure drops the whole page to null, which lets doInBackground try the
                // mobile page.
                exception.printStackTrace();
                return null;
            }
            return output;
        }

        /**
         * Returns null when no page can follow, when the stored base link came from the API, on an
         * encoding failure or when nothing is fetched; parse failures keep the items already
         * collected.
         */
        private ArrayList<MediaItem> resultsFromYT3MobilePage(String... strings) {
            ArrayList<MediaItem> output = new ArrayList<>();

            String q = null;
            if (strings.length > 0) q = strings[0];
            String reqLink;
            if (q == null){
                if (lastPage) return null;
                else if (nextPageToken == null) return null;
                // An API page's link and token lead the mobile page nowhere.
                else if (!mobilePaging) return null;
                else {
                    // Next page: the stored mobile base link with the continuation-token parameter
                    // appended.
                    reqLink = latestRequestString+ Globals.strAmpercentMark+ Globals.strCtoken +Globals.strEquationMark+nextPageToken;
                }
            }
            else if (q.equals(Globals.str_search_predefined_popular_songs)) {
                // Mobile links carry no key, so keynum plays no part on this path.
                reqLink = Globals.str_link_for_youtube_popular_musics_mobile;
                latestRequestString = null;
                nextPageToken =null;
            }
            else if (q.equals(Globals.str_search_predefined_popular_this_week)){
                reqLink = Globals.str_link_for_youtube_popular_this_week_mobile;
                latestRequestString = null;
                nextPageToken =null;
            }
            else if (q.equals(Globals.str_search_predefined_popular_latest)){
                reqLink = Globals.str_link_for_youtube_popular_latest_mobile;
                latestRequestString = null;
                nextPageToken =null;
            }
            else if (q.equals(Globals.str_search_predefined_popular_pop)){
                reqLink = Globals.str_link_for_youtube_popular_pop_mobile;
                latestRequestString = null;
                nextPageToken =null;
            }
            else if (q.equals(Globals.str_search_predefined_popular_hiphop)){
                reqLink = Globals.str_link_for_youtube_popular_hiphop_mobile;
                latestRequestString = null;
                nextPageToken =null;
            }
            else {
                try {
                    reqLink = Globals.str_link_for_youtube_search_mobile + URLEncoder.encode(q, Globals.strUTF8);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return null;
                }
                latestRequestString = null;
                nextPageToken =null;
            }
            if (latestRequestString == null) {
                latestRequestString = reqLink;
                // Marks the stored base link as a mobile one, so next-page requests may use this
                // path.
                mobilePaging = true;
            }
            String response = HttpFetcher.get(reqLink);
            if (response == null) return null;
            // The pattern's first group is the token; a second match replaces the first. With no
            // match the token keeps its earlier value, which is null on a new listing.
            Matcher m = Pattern.compile(Globals.str_pattern_search_mobile_ctoken).matcher(response);
            if (m.find()) {
                nextPageToken = m.group(1);
            }
            if (m.find()) {
                nextPageToken = m.group(1);
            }
            Document doc = Jsoup.parse(response);
            DownloadsDatabase dbh = DownloadsDatabase.getInstance(mContext);
            try {
                // Each table body is a candidate entry; entries whose second link is not a watch
                // link are skipped.
                Elements itemElements = doc.select(Globals.strTable + " " + Globals.strTbody);

                for (Element entry : itemElements) {
                    String p_id = "";
                    String duration_str = String.valueOf(0);
                    String timePublishedMod = "";
                    String title = "";
                    String desc = "";
                    String iconUrl = Globals.strHttp127001;
                    Elements aElements = entry.select(Globals.strA);
                    if (aElements.size() > 1){
                        String linkIn =  aElements.get(1).attr(Globals.strHref);
                        if (linkIn.contains(Globals.strSlashMark+Globals.strWatch+Globals.strQuestionMark)){
                            title = aElements.get(1).text().trim();

                            Elements descElement = entry.select(Globals.strDiv);
                            // The third div's text becomes metaText; an entry with fewer than
                            // three divs throws, ending the loop with the items gathered so far.
                            String metaText = descElement.get(2).text();

                            try{
                                // The video id is the v query parameter; if parsing fails the id
                                // stays empty.
                                p_id = Uri.parse(linkIn).getQueryParameter(Globals.strV);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            Elements imageRawLink = entry.select(Globals.strImg);
                            for (Element el:imageRawLink){
                                // Only the first image counts: its src, with its double slash
                                // marks removed, gets a scheme and two slash marks put in front.
                                // Without an image, the Globals.strHttp127001 default stays.
                                iconUrl = Globals.strHttps+Globals.symColon+Globals.strSlashMark+Globals.strSlashMark +imageRawLink.attr(Globals.strSrc).replace(Globals.strSlashMark+Globals.strSlashMark,"");
                                break;
                            }


                            String videoUrl = Globals.str_link_to_youtue_video_watch + p_id;


                            boolean[] isDownloadedGet = dbh.isDownloaded(p_id);

                            // This page gives no publish time, description or duration; the empty
                            // string and metaText fill the two stamp slots.
                            MediaItem item = new MediaItem(Globals.SOURCE_YT,p_id,timePublishedMod,title,desc,videoUrl,iconUrl,Float.valueOf(duration_str),"",metaText,isDownloadedGet[0],isDownloadedGet[1]);
                            if (isDownloadedGet[0] || isDownloadedGet[1]){
                                String[] getPath = dbh.getPath(item.id);
                                item.filePath = getPath[0];
                                item.filePathVideo = getPath[1];
                            }
                            output.add(item);
                        }
                    }

                }

            } catch (Exception exception) {
                // The items built before the failure are still returned, not null.
                exception.printStackTrace();
            }
            return output;
        }

        @Override
        protected void onPostExecute(ArrayList<MediaItem> views) {
            // An empty list still counts as success. keys[keynum] reports the key now selected.
            // A task of an earlier search delivers nothing into the new one.
            if (mSearchNum != searchNum) return;
            if (views != null) {
                listener.onComplete(views,Globals.keys[keynum]);
            } else {
                // Null here means no source produced a page, including when the listing had no
                // further page.
                listener.onError();
            }
            super.onPostExecute(views);
        }
    }
}
