/*
 * Fetches a URL with a plain GET and returns the whole body decoded as UTF-8, or null on any
 * failure. The connection is disconnected in finally on every path.
 */
package com.SoldaTia.hygtxoik.hysgtdd21u88i;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET requests.
 */
class HttpFetcher
{
    /**
     * @return the body of a GET on link, or null when the request fails in any way (a bad link,
     * no connection, or an error status)
     */
    static String get(String link)
    {
        HttpURLConnection con = null;
        try
        {
            con = (HttpURLConnection) new URL(link).openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(60 * 1000);
            // getInputStream throws for a status of 400 or above, and the catch turns that into
            // null.
            InputStream input = con.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // Copies the body in 8 KB chunks until read returns -1 at the end of the stream.
            while ((count = input.read(buffer)) != -1)
            {
                output.write(buffer, 0, count);
            }
            // Skipped if reading throws; the connection is still disconnected in finally.
            input.close();
            // The bytes are decoded as UTF-8 whatever charset the server declares.
            return output.toString("UTF-8");
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        } finally
        {
            if (con != null) con.disconnect();
        }
    }
}
