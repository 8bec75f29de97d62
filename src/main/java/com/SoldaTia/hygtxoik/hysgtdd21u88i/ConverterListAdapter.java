/*
 * Builds one list row for each entry of Globals.converterOrder, each with a label, a status line
 * and a button. Pressing the button starts a ConverterTestTask for that row's converter number.
 * Its TaskListener disables the button and marks the status as working before the task runs, then
 * writes an OK or failure message when it ends. Rows are assembled in code inside an inflated
 * layout and colored from the current theme through ThemeUtils. All text passes through
 * CustomHungerClass.decryptedstr.
 */
package com.SoldaTia.hygtxoik.hysgtdd21u88i;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * list adapter for the available converters.
 * each item has a button that runs the converter and shows the result
 */
class ConverterListAdapter extends BaseAdapter {
    /**
     * The context supplies resources and theme colors; the activity supplies the layout inflater.
     */
    private final Context mContext;
    private final Activity mActivity;

    /**
     * Both arguments are stored as given and used on every getView call, so neither may be null.
     */
    ConverterListAdapter(Context context, Activity activity)
    {
        mContext = context;
        mActivity = activity;
    }

    @Override
    public int getCount()
    {
        // converterOrder must be set before the adapter is used, or this throws. An empty array
        // gives an empty list.
        return Globals.converterOrder.length;
    }

    @Override
    public Object getItem(int position)
    {
        // Row label: decoded prefix, a space, then the converter number, e.g. prefix + " " + 3.
        return CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_subskills))+" "+Globals.converterOrder[position];
    }

    @Override
    public long getItemId(int position)
    {
        // The id is the converter number itself, so duplicate numbers in converterOrder give
        // duplicate ids.
        return Globals.converterOrder[position];
    }

    // create a new View for each item referenced by the Adapter
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // convertView is ignored and every call inflates a fresh row. Status text or a disabled
        // button from a running task stays on the old view and is not carried to a recycled row.
        View view = mActivity.getLayoutInflater().inflate(R.layout.custom_assiduities, parent, false);

        // The inflated layout must contain v_horsewhipper; the text column and the button column
        // are added to it as the two halves of the row.
        LinearLayout row = view.findViewById(R.id.v_horsewhipper);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // getDimension returns pixels as a float and the cast truncates, e.g. 56.9 becomes 56;
        // this relies on the row already having LayoutParams from the inflated layout.
        row.getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.normal_height);

        // Left side of the row: the label above the status text.
        final LinearLayout textColumn = new LinearLayout(mContext);
        textColumn.setOrientation(LinearLayout.VERTICAL);

        // Right side of the row: holds the button in front of the radial glow.
        final LinearLayout buttonColumn = new LinearLayout(mContext);

        // Accent color fading to 0, which is fully transparent. Centre (0.94, 0.5) places the glow
        // near the right edge behind the button; the radius of 30 is in pixels.
        int[] colorsList = new int[]{ThemeUtils.getColorsForTheme(mContext, new int[]{R.attr.colorAccent}, new int[]{R.color.customColorPrimary})[0], 0};
        // In a radial gradient the colors spread outward from the centre, so the accent sits at
        // the centre and fades to transparent at the radius.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colorsList);
        gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        gradientDrawable.setGradientCenter(0.94f, 0.5f);
        gradientDrawable.setGradientRadius(30);

        // setBackground exists only from API 16; older devices need the deprecated call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            buttonColumn.setBackgroundDrawable(gradientDrawable);
        } else
        {
            buttonColumn.setBackground(gradientDrawable);
        }

        // With WRAP_CONTENT widths, weights 1 and 2 share the spare width 1:2 between the text
        // column and the button column.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1f);

        // Only the text column gets this gravity, which centres it vertically in the row.
        lp.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                2f);

        textColumn.setLayoutParams(lp);
        buttonColumn.setLayoutParams(lp2);
        final TextView textViewItem = new TextView(mContext);
        // getItem is typed as Object, so this cast relies on it always building a String, which it
        // does.
        textViewItem.setText((String) getItem(position));
        final TextView textViewStatus = new TextView(mContext);
        // The status starts as the bare prefix; the listener below later adds a working, OK or
        // failure suffix to that same prefix.
        textViewStatus.setText(CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_paginating)));
        // The value 10 is read in sp, the default unit of setTextSize.
        textViewStatus.setTextSize(10);

        final AppCompatButton button = new AppCompatButton(mContext);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The 50 px right margin keeps the button off the row's right edge.
        buttonParams.setMargins(0, 0, 50, 0);
        button.setLayoutParams(buttonParams);
        ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(ThemeUtils.getColorsForTheme(mContext, new int[]{R.attr.customAttrBtnMP3Color}, new int[]{R.color.customColorBtnNormal})[0]));
        button.setTextColor(ThemeUtils.getColorsForTheme(mContext, new int[]{android.R.attr.textColorPrimary}, new int[]{R.color.customColorTextPrimaryBlack})[0]);
        button.setRight(50);
        button.setText(CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_threnodic)));

        // The listener captures button, textViewStatus and position from this call, so each task
        // reports back only to the views of the row that started it.
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A fresh listener and task are made on every press, because an AsyncTask instance
                // can be executed only once.
                TaskListener listener = new TaskListener()
                {
                    //on before works starts (ui thread)
                    @Override
                    public void preExecute()
                    {
                        // Disabled while working so one row cannot start a second task before the
                        // first reports back.
                        button.setEnabled(false);
                        textViewStatus.setText(CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_paginating)) + "" + CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_sportsman)));
                    }

                    //on progress publish (ui thread)
                    @Override
                    public void onProgressUpdate(Object obj)
                    {

                    }

                    //on works done (ui thread)
                    @Override
                    public void postExecute(Object obj)
                    {
                        // Only a Boolean result re-enables the button. A null result leaves it
                        // disabled and shows the failure text, as does false.
                        if(obj instanceof Boolean)
                        {
                            boolean result = (Boolean) obj;
                            // The button is re-enabled before the result is checked, so both true
                            // and false let the user try again.
                            button.setEnabled(true);
                            if(result)
                            {
                                // On success the status shows the prefix followed by the
                                // platform's standard OK label.
                                textViewStatus.setText(CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_paginating))  + "" + mContext.getString(android.R.string.ok));
                                // Returning here skips the failure text below.
                                return;
                            }
                        }

                        textViewStatus.setText(CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_paginating))  + "" + CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_motived)));
                    }
                };
                // The task gets the adapter's context and keeps only a weak reference to it.
                ConverterTestTask task = new ConverterTestTask(mContext, listener);

                // The thread pool lets several rows convert at once; the default serial executor
                // would queue them one after another.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Globals.converterOrder[position]);
            }
        });

        // The children are added in order: the text column goes first, so it sits to the left of
        // the button column in the horizontal row.
        textColumn.addView(textViewItem);
        textColumn.addView(textViewStatus);
        buttonColumn.addView(button);
        row.addView(textColumn);
        row.addView(buttonColumn);
        // The inflated root is returned, not row, so the whole layout around v_horsewhipper
        // becomes the list item.
        return view;
    }
}
