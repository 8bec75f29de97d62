/*
 * Callback contract for clicks and long clicks on list items, identified by view and position.
 */
package com.SoldaTia.hygtxoik.hysgtdd21u88i;

import android.view.View;

interface RecyclerViewClickListener {
    void recyclerViewItemClicked(View v, int position);
    boolean recyclerViewItemLongClicked(View v, int position);
}
