/*
 * Fills the whole screen with a single TextView that shows the error string read from the
 * launching intent's extra.
 */
package com.SoldaTia.hygtxoik.hysgtdd21u88i;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the message of a failed download, opened from its notification.
 */
public class ErrorDetailActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        // If the extra is absent, getStringExtra gives null, which TextView shows as empty text.
        textView.setText(getIntent().getStringExtra(CustomHungerClass.getInstance().decryptedstr(getString(R.string.str_extra_error_message))));
        setContentView(textView);
    }
}
