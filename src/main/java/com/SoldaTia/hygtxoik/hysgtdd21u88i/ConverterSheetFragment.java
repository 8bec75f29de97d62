/*
 * Shows the converter list inside a bottom sheet dialog. onCreateDialog supplies a
 * CustomWidthBottomSheetDialog, and onCreateView inflates the sheet layout with a theme background
 * color. onActivityCreated then puts a ConverterListFragment into that layout's my_humus
 * container, only on first creation. When the dialog is created, it sizes its window from a
 * dimension resource.
 */
package com.SoldaTia.hygtxoik.hysgtdd21u88i;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * bottom sheet dialog
 */
public class ConverterSheetFragment extends AppCompatDialogFragment
{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The view is not attached to container, and the layout must hold the my_humus container
        // that onActivityCreated fills.
        View v = inflater.inflate(R.layout.custom_amplitude, container, false);
        // Only element [0] is read, since exactly one theme attribute is requested.
        v.setBackgroundColor(ThemeUtils.getColorsForTheme(v.getContext(), new int[]{R.attr.customAttrColorBackgrounds}, new int[]{android.R.color.white})[0]);
        return v;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A custom dialog is returned so this fragment shows as a bottom sheet with the width rule
        // below. getTheme() carries any style set through setStyle.
        return new CustomWidthBottomSheetDialog(getActivity(), getTheme());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Runs only on first creation. After a configuration change the child fragment manager
        // restores the child itself, so adding again would stack a second copy in my_humus.
        if (savedInstanceState == null)
        {
            // The child receives this fragment's arguments unchanged.
            Fragment f = Fragment.instantiate(getActivity(), ConverterListFragment.class.getName(), getArguments());
            // commit() is asynchronous, so the child list appears once the transaction runs, not
            // on return from this call.
            getChildFragmentManager().beginTransaction().add(R.id.my_humus, f).commit();
        }
    }

    /**
     * A static nested class holds no reference to the enclosing fragment.
     */
    static class CustomWidthBottomSheetDialog extends BottomSheetDialog
    {
        CustomWidthBottomSheetDialog(@NonNull Context context, @StyleRes int theme)
        {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // getDimensionPixelSize rounds to whole pixels, e.g. a 360dp value on a screen with
            // density 2 gives 720.
            int width = getContext().getResources().getDimensionPixelSize(R.dimen.bottom_sheet_width);

            Window window = getWindow();
            // getWindow() may be null, and then no layout is applied.
            if (window != null)
            {
                // A pixel size of zero or less counts as "no fixed width". Negative values would
                // otherwise collide with the layout constants (-1 MATCH_PARENT, -2 WRAP_CONTENT),
                // so the sheet fills the width instead.
                if(width<=0)
                {
                    width = ViewGroup.LayoutParams.MATCH_PARENT;
                }

                // Height is always MATCH_PARENT; only the width is configurable.
                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                // This runs after super.onCreate, so the size set here replaces whatever the
                // dialog set during its own setup.
                window.setLayout(width,height);
            }
        }
    }
}
