/*
 * Shows the converter list as a plain ListView built in code, backed by a ConverterListAdapter
 * that receives this fragment's context and host activity.
 */
package com.SoldaTia.hygtxoik.hysgtdd21u88i;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * the converter list shown in the bottom sheet
 */
public class ConverterListFragment extends Fragment
{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ConverterListAdapter(getContext(), getActivity()));
        return listView;
    }
}
