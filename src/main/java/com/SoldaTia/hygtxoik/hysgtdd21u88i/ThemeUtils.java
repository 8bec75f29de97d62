/*
 * Resolves theme colours, with a fallback colour resource for each attribute the theme leaves
 * unset.
 */
package com.SoldaTia.hygtxoik.hysgtdd21u88i;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;

/**
 * theme helpers
 */
class ThemeUtils
{
    /**
     * One colour per theme attribute; an attribute the theme does not set gives the colour
     * resource at the same index of defaultColors.
     */
    static int[] getColorsForTheme(Context context, int[] attrs, int[] defaultColors)
    {
        // defaultColors must be at least as long as attrs, since index i of both is read together.
        int[] colors = new int[attrs.length];
        TypedArray a = context.obtainStyledAttributes(attrs);
        for (int i = 0; i < attrs.length; i++)
        {
            // Index i of the TypedArray corresponds to attrs[i]. Example: for two attributes where
            // the theme sets only the first, colors[1] comes from defaultColors[1].
            colors[i] = a.getColor(i, ContextCompat.getColor(context, defaultColors[i]));
        }
        // Returns the TypedArray to the system; it must not be read after this call.
        a.recycle();
        return colors;
    }
}
