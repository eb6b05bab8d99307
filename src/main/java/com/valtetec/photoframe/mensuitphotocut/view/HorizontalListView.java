package com.valtetec.photoframe.mensuitphotocut.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of an adapter's views that scrolls sideways. Calling setAdapter again builds the row
 * anew. A tap on an item reaches the OnItemClickListener with that item's position; there is no
 * AdapterView behind the row, so the listener's parent argument is null.
 */
public class HorizontalListView extends HorizontalScrollView {
    private LinearLayout row;
    private AdapterView.OnItemClickListener onItemClickListener;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // HorizontalScrollView takes a single child, so all items go in this row.
        addView(row);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setAdapter(final ListAdapter adapter) {
        // Clears the old items so that a second setAdapter replaces them instead of adding to
        // them.
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // No view is passed back for reuse, so every item is built new.
            final View item = adapter.getView(i, null, row);
            item.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is the item's index at build time; the id comes from the
                        // adapter when tapped.
                        onItemClickListener.onItemClick(null, item, position, adapter.getItemId(position));
                    }
                }
            });
            row.addView(item);
        }
        // A rebuilt row starts at its first item.
        scrollTo(0, 0);
    }
}
