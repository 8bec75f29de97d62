/*
 * Opens an HTTP connection that asks for a file from a byte offset onward, and keeps it only if
 * the server honours the range. isResumable sets the timeouts, the user agent from Globals, an
 * optional Referer and the Range header, then checks the status. Any other status, or any
 * exception, yields null.
 */
package com.SoldaTia.hygtxoik.hysgtdd21u88i;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * connection helpers for downloads
 */
class ConnectionUtils
{
    /**
     * Asks link for its bytes from chunk on.
     * @param withReferer sends link itself as the Referer
     * @param followRedirects lets the connection follow redirects
     * @return the open connection when the server answers 206 Partial Content, else null
     */
    static URLConnection isResumable(String link, boolean withReferer, boolean followRedirects, long chunk)
    {
        try
        {
            // The cast assumes an http or https link; any other scheme throws ClassCastException,
            // which the catch turns into null.
            HttpURLConnection con = (HttpURLConnection) new URL(link).openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(60 * 1000);
            con.setInstanceFollowRedirects(followRedirects);
            con.setRequestProperty(Globals.strUser_Agent, Globals.str_user_agent);
            if (withReferer)
                con.setRequestProperty(Globals.strReferer, link);
            // The open-ended range starts at byte chunk and runs to the end, so chunk 0 asks for
            // the whole file; a null strRange key makes setRequestProperty throw, and the method
            // then returns null.
            con.setRequestProperty(Globals.strRange, Globals.strBytes + Globals.strEquationMark + chunk + Globals.symDash);
            // getResponseCode sends the request. A 200 here means the server ignored the range, so
            // that connection is closed.
            if (con.getResponseCode() == HttpURLConnection.HTTP_PARTIAL)
                return con;
            // Only the non-206 connection is disconnected here; on 206 the caller receives the
            // open connection and owns it.
            con.disconnect();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
