/*
 * Starts MainActivity under Robolectric and serves a TestServer whose /convert handler gives a
 * link only for converter 3. Each test opens the sheet by clicking menu item 1 (MENU_CONVERTERS),
 * runs pending main-thread work so the fragment is attached, and finds the sheet's ListView. The
 * tests check that there is one row per converter. They also check that a row's button disables
 * itself while its request runs and shows a result text afterwards. The expected texts are literal
 * strings compared as they stand.
 */
package com.SoldaTia.hygtxoik.hysgtdd21u88i;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start's menu opens the converters sheet; a row's button asks its converter for a link.
 */
@RunWith(RobolectricTestRunner.class)
public class ConverterSheetTest
{
    private MainActivity activity;
    private TestServer server;
    private ListView list;

    @Before
    public void openSheet() throws Exception
    {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        server = new TestServer(activity);
        // converter 3 gives a link, every other one answers nothing
        server.answer("/convert", query -> query.startsWith("c=3&") ? "http://localhost/x.mp3".getBytes() : new byte[0]);
        // Id 1 is the converters entry. Idling the main looper runs the pending fragment
        // transaction, so findFragmentByTag finds the sheet under the tag MainActivity used.
        shadowOf(activity).clickMenuItem(1);
        ShadowLooper.idleMainLooper();
        ConverterSheetFragment sheet = (ConverterSheetFragment) activity.getSupportFragmentManager().findFragmentByTag(Globals.str_converters);
        // The list is the first child of the view with id my_humus in the sheet.
        list = (ListView) ((ViewGroup) sheet.getView().findViewById(R.id.my_humus)).getChildAt(0);
    }

    @After
    public void stop()
    {
        server.stop();
    }

    @Test
    public void showsOneRowPerConverter()
    {
        // Six rows, one for each entry of Globals.converterOrder.
        assertEquals(6, list.getChildCount());
        for (int i = 0; i < 6; i++)
            assertEquals("str_subskills " + i, text(i, 0).getText().toString());
    }

    @Test
    public void buttonRunsItsConverterAndShowsTheAnswer() throws Exception
    {
        Button button = button(3);
        button.performClick();
        // Right after the click the button is disabled and a waiting text is shown. waitFor then
        // blocks until the background request finishes and re-enables it.
        assertFalse(button.isEnabled());
        assertEquals("str_paginatingstr_sportsman", text(3, 1).getText().toString());
        TestServer.waitFor(button::isEnabled);
        assertEquals("str_paginating" + activity.getString(android.R.string.ok), text(3, 1).getText().toString());
        // Converter 3's request is the first one the server records, and its query starts with
        // c=3&.
        assertTrue(server.requests.get(0).startsWith("/convert?c=3&strV=str_moviegoerstr_hackbut"));

        // Converter 0 gets an empty answer from the server, so its row shows a different text from
        // converter 3's.
        button(0).performClick();
        TestServer.waitFor(button(0)::isEnabled);
        assertEquals("str_paginatingstr_motived", text(0, 1).getText().toString());
    }

    private TextView text(int row, int index)
    {
        // Each row holds a group of texts as child 0, where index 1 is the status line, and a
        // group with the button as child 1.
        return (TextView) ((ViewGroup) ((ViewGroup) list.getChildAt(row)).getChildAt(0)).getChildAt(index);
    }

    private Button button(int row)
    {
        return (Button) ((ViewGroup) ((ViewGroup) list.getChildAt(row)).getChildAt(1)).getChildAt(0);
    }
}
