/*
 * Starts the activity that the package manager gives as launcher under Robolectric and prints
 * every visible text of its window, then the latest toast, to standard output; it asserts nothing.
 * It waits for a toast, or for about five seconds, before printing.
 */
package com.SoldaTia.hygtxoik.hysgtdd21u88i;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, its host here, and prints what its screen shows:
 * mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
    @Test
    public void launch() throws Exception
    {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Class.forName fails if the manifest names a class missing from the test classpath, and
        // asSubclass fails if it is not an Activity.
        Class<? extends Activity> start = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(start, intent).setup().get();
        // the first list loads in the background
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++)
        {
            // Each round sleeps so background work can go on, then runs what it posted to the main
            // thread; a toast ends the wait early.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("Screen of " + start.getSimpleName() + ":");
        print(activity.getWindow().getDecorView());
        if (ShadowToast.getLatestToast() != null)
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void print(View view)
    {
        // A view that is not visible is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
        {
            TextView textView = (TextView) view;
            // An empty text view also shows its hint in brackets.
            System.out.println("  " + view.getClass().getSimpleName() + ": " + textView.getText()
                    + (textView.getText().length() == 0 && textView.getHint() != null ? "(hint: " + textView.getHint() + ")" : ""));
        }
        // Children are walked depth first, in layout order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
