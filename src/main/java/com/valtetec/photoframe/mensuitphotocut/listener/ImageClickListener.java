package com.valtetec.photoframe.mensuitphotocut.listener;

import android.view.View;

/**
 * Told which item of the saved-images grid was tapped.
 */
public interface ImageClickListener {
    /**
     * position is the item's adapter position when it was tapped.
     */
    void onItemClick(View view, int position);
}
