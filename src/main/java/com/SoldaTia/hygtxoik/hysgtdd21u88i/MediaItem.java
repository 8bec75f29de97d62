/*
 * Holds one search result together with its download and conversion state. It is Serializable so
 * it can travel in Intent extras, both in MainActivity.startDownload and in the status broadcasts
 * sent under Globals.strT. generateDirectLinkToMp3(LocalBroadcastManager) walks the converter list
 * and calls the int overload for each converter. That overload, like generateDirectLinkToMp4,
 * builds a request URL and goes through askForLink. A successful MP3 try sets convertedWith, which
 * pushConversionsInfoIntoPref stores afterwards, so it only has an effect after such a success.
 */
package com.SoldaTia.hygtxoik.hysgtdd21u88i;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One media item: a search result, a download and a database entry.
 */
class MediaItem implements Serializable
{
    /**
     * One counter for the whole process. It is atomic so items created on different threads still
     * get different idx values, and the first item gets 1.
     */
    private static final AtomicInteger lastIdx = new AtomicInteger();

    /**
     * Positive and distinct for each item made in this process; the download service keys audio
     * by idx and video by -idx.
     */
    int idx = lastIdx.incrementAndGet();
    /**
     * Kept as plain package-private fields that the other classes read and set directly.
     */
    int index;
    int source;
    String id;
    String timePublished;
    String title;
    String description;
    String author;
    String videoLink;
    String thumbnailLink;
    String thumbnailLinkHigh;
    float duration;
    String timeStamp;
    String metaText;
    boolean downloadedMp3;
    boolean downloadedMp4;
    float rating;
    int bitrate;
    String size;
    String filePath;
    String filePathVideo;
    String directLinkToMp3;
    String directLinkToMp4;
    /**
     * Converter numbers; -1 means none.
     */
    int convertedWith = -1;
    /**
     * Set at the start of every attempt and left on the last converter tried, even when that
     * attempt fails. convertedWith changes only on success.
     */
    int convertingWith = -1;
    /**
     * When 0 or more, generateDirectLinkToMp3 tries only this converter instead of the whole
     * Globals.converterOrder.
     */
    int forcedConverter = -1;
    /**
     * Gains one entry per successful conversion; nothing removes entries or prevents duplicates.
     */
    ArrayList<Integer> succeedWithConverter = new ArrayList<>();
    int filesize;
    int chunk;
    int progress;
    boolean isBroken;
    /**
     * transient, so it is not serialized: a copy that went through an Intent extra has this field
     * null.
     */
    transient WeakReference<Context> context;

    MediaItem(String id)
    {
        this.id = id;
    }

    MediaItem(String id, String title, String filePath, String filePathVideo)
    {
        this.id = id;
        this.title = title;
        this.filePath = filePath;
        this.filePathVideo = filePathVideo;
    }

    MediaItem(int source, String id, String timePublished, String title, String description, String videoLink, String thumbnailLink, float duration, String timeStamp, String metaText, boolean downloadedMp3, boolean downloadedMp4)
    {
        this.source = source;
        this.id = id;
        this.timePublished = timePublished;
        this.title = title;
        this.description = description;
        this.videoLink = videoLink;
        this.thumbnailLink = thumbnailLink;
        this.duration = duration;
        this.timeStamp = timeStamp;
        this.metaText = metaText;
        this.downloadedMp3 = downloadedMp3;
        this.downloadedMp4 = downloadedMp4;
    }

    /**
     * Tries the forced converter, or else each converter of converterOrder in turn, until one
     * gives a link. Each try is broadcast first as a status update.
     */
    boolean generateDirectLinkToMp3(LocalBroadcastManager broadcastManager)
    {
        // Example: with forcedConverter 2 only converter 2 is tried; with the default -1 it tries
        // 0, 1, 2, 3, 4, 5 in turn.
        int[] converters = forcedConverter >= 0 ? new int[]{forcedConverter} : Globals.converterOrder;
        for (int converter : converters)
        {
            // The broadcast goes out before the try sets convertingWith, so the item it carries
            // still holds the previous converter number (-1 on the first try).
            Intent intent = new Intent(Globals.strDownloadServiceYt3);
            intent.putExtra(Globals.strT, this);
            intent.putExtra(Globals.strAction, DownloadService.SERVICE_DOWNLOAD_STATUS_UPDATE);
            broadcastManager.sendBroadcast(intent);
            if (generateDirectLinkToMp3(converter))
                return true;
        }
        // Reached only when every converter failed; directLinkToMp3 then keeps its old value.
        return false;
    }

    /**
     * Asks the converter service for a direct MP3 link of videoLink through converter number
     * converter; a non-empty answer is the link.
     */
    boolean generateDirectLinkToMp3(int converter)
    {
        convertingWith = converter;
        // The URL is str_link_to_converter, then the converter number, then strAmpercentMark, strV
        // and strEquationMark, then the encoded videoLink from askForLink, with nothing after it.
        // ConverterSheetTest expects such a request to start with /convert?c=3& for converter 3.
        String link = askForLink(Globals.str_link_to_converter + converter
                + Globals.strAmpercentMark + Globals.strV + Globals.strEquationMark, "");
        if (link == null)
            return false;
        directLinkToMp3 = link;
        convertedWith = converter;
        succeedWithConverter.add(converter);
        return true;
    }

    /**
     * Asks the link extractor for a direct video link: 720p where HD is chosen for the current
     * network, else 360p.
     */
    boolean generateDirectLinkToMp4(Context context, boolean isWifi, boolean isMobile)
    {
        // Example: on Wi-Fi with option_hd_general set, the quality is str720p. On mobile with
        // option_hd_mobile unset it is str360p. With neither network flag set it is also str360p.
        String quality = (isWifi && Globals.option_hd_general) || (isMobile && Globals.option_hd_mobile)
                ? Globals.str720p : Globals.str360p;
        String link = askForLink(Globals.str_link_to_video_link_extractor,
                Globals.strAmpercentMark + Globals.strQuality + Globals.strEquationMark + quality);
        if (link == null)
            return false;
        directLinkToMp4 = link;
        return true;
    }

    /**
     * @return the answer to a GET on linkStart, the URL-encoded videoLink and linkEnd, trimmed, or
     * null when it is empty or the request failed
     */
    private String askForLink(String linkStart, String linkEnd)
    {
        try
        {
            // videoLink is URL-encoded with the charset named by Globals.strUTF8. If that name is
            // not a known charset, the exception below makes the result null, the same as a failed
            // request.
            String answer = HttpFetcher.get(linkStart + URLEncoder.encode(videoLink, Globals.strUTF8) + linkEnd);
            // An answer that is only whitespace counts as no link, so callers never store an empty
            // link.
            return answer == null || answer.trim().isEmpty() ? null : answer.trim();
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Remembers which converter gave the link.
     */
    void pushConversionsInfoIntoPref(Context context)
    {
        // Writes only after a successful conversion, under the key Globals.str_converters,
        // replacing any earlier value. apply() writes asynchronously.
        if (convertedWith >= 0)
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(Globals.str_converters, convertedWith).apply();
    }
}
