/*
 * Runs an HTTP server on a free localhost port, answers each path with a registered function of
 * the raw query and logs every request URI. Its constructor also sets the app's values: loadValues
 * first, then the selected Globals and the links pointing at this server, so a server built after
 * the app has loaded resets them for the test. waitFor lets a test poll for results from
 * background work while still running the main looper.
 */
package com.SoldaTia.hygtxoik.hysgtdd21u88i;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.robolectric.shadows.ShadowLooper;

/**
 * A local web server in place of the search API, the converters and the file hosts, and the
 * values that point the app at it. The start loads the placeholders first; only the values that
 * must be well-formed for a request, a date, a file name or a query get working test values.
 */
class TestServer
{
    /** Answers the raw query of a request with a body, or null for 404. */
    private final Map<String, Function<String, byte[]>> answers = new ConcurrentHashMap<>();
    /**
     * Path and query of every request in arrival order; synchronized because the server thread
     * adds while the test reads.
     */
    final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    TestServer(Context context) throws IOException
    {
        // Port 0 takes any free port; link reads the real one back.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // One context catches every path; handle picks the answer by exact path.
        server.createContext("/", this::handle);
        server.start();

        // Runs before the assignments below so they override what it loads.
        MainActivity.loadValues(context);
        Globals.dbQueryCreateTable = "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER, %s TEXT)";
        Globals.dbQueryCreateTableBrokenDownloads = "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s INTEGER, %s TEXT, %s INTEGER, %s INTEGER, %s TEXT, %s TEXT, %s INTEGER, %s TEXT)";
        Globals.dbQuerySelectSong = "SELECT %s, %s FROM %s WHERE %s";
        Globals.strEquationMark = "=";
        Globals.strQuestionMark = "?";
        Globals.strAnd = "AND";
        Globals.strAmpercentMark = "&";
        Globals.strUTF8 = "UTF-8";
        Globals.str_DateFormatYoutube = "yyyy-MM-dd'T'HH:mm:ss";
        Globals.strSlashMark = "/";
        Globals.strDotMark = ".";
        Globals.strMp3 = "mp3";
        Globals.strM4a = "m4a";
        Globals.strMp4 = "mp4";
        Globals.strRange = "Range";
        Globals.strBytes = "bytes";
        Globals.symDash = "-";
        // Downloads go to a Music folder in Robolectric's external storage.
        Globals.str_PathForDownloads = Environment.getExternalStorageDirectory() + "/Music";
        // FileProvider keeps the roots that it read first; each test has its own storage folder
        try
        {
            // sCache is a private static field of FileProvider; clearing it makes the next lookup
            // read this test's roots.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
        // The app appends its own query to these prefixes, e.g. c=3& and more for the converter.
        Globals.str_link_to_converter = link("/convert?c=");
        Globals.str_link_to_video_link_extractor = link("/video?v=");
        Globals.str_link_for_youtube_search = link("/search?key=");
        Globals.str_link_for_youtube_search_mobile = link("/m/search?q=");
        Globals.str_link_for_youtube_popular_hiphop = link("/hiphop?key=");
        Globals.str_link_for_youtube_popular_hiphop_mobile = link("/m/hiphop");
    }

    String link(String path)
    {
        // Every link uses the same host and port, so file links handed out in answers are served
        // here too.
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    void answer(String path, Function<String, byte[]> answer)
    {
        // A later answer for the same path replaces the earlier one, as SearchTest does between
        // searches.
        answers.put(path, answer);
    }

    void stop()
    {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    /** Runs the main looper until condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // At most 1000 rounds of 10 ms; if the condition never holds the loop just ends and the
        // caller's assertions fail.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++)
        {
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            Thread.sleep(10);
        }
        // One more run, so tasks posted just as the condition became true are done before the test
        // reads.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        requests.add(exchange.getRequestURI().toString());
        // Matched on the path alone; a path without an answer, or an answer returning null, gives
        // a 404.
        Function<String, byte[]> answer = answers.get(exchange.getRequestURI().getPath());
        byte[] body = answer == null ? null : answer.apply(exchange.getRequestURI().getRawQuery());
        if (body == null)
        {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        int status = 200;
        // Non-digits are stripped, so bytes=1000- gives 1000 and the body is sent from byte 1000
        // on with status 206.
        if (range != null)
        {
            // "bytes=N-": the rest of the body from N on
            body = Arrays.copyOfRange(body, Integer.parseInt(range.replaceAll("\\D", "")), body.length);
            status = 206;
        }
        // An empty body is sent with length -1, which makes HttpExchange send no body.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream output = exchange.getResponseBody())
        {
            output.write(body);
        }
        exchange.close();
    }
}
