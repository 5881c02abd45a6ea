/*
 * List preference for the bubble direction whose dialog rows come from ImageArrayAdapter, given
 * the entry labels, two drawables (downward at index 0, upward at index 1) and the index of the
 * stored choice.
 */
package com.garvitro.bubblelivewallpaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.widget.ListAdapter;

public class PrefBubbleDirection extends ListPreference {

    private int[] resourceIds = null;

    public PrefBubbleDirection(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ImageListPreference);
        resourceIds  = new int[] { R.drawable.downward, R.drawable.upward};

        array.recycle();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // The stored value defaults to "1" when none is saved; findIndexOfValue returns -1 if that
        // value is not among the entry values.
        ListAdapter listAdapter =
            new ImageArrayAdapter(getContext(), R.layout.listitem, getEntries(), resourceIds, findIndexOfValue(getSharedPreferences().getString(getKey(), "1")));

        // The preference itself receives the row clicks as the dialog's listener.
        builder.setAdapter(listAdapter, this);
        super.onPrepareDialogBuilder(builder);
    }
}
