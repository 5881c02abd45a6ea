/*
 * List adapter for an image-list preference's dialog. The base ArrayAdapter builds each row's
 * text, and getView then adds the image on the left and the check mark of the chosen index.
 */
package com.garvitro.bubblelivewallpaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

/**
 * Rows of an image-list preference's dialog: each entry's text with its image on the left, and
 * the row of the current choice checked.
 */
public class ImageArrayAdapter extends ArrayAdapter<CharSequence> {
	private int[] resourceIds = null;
	private int index = 0;

	public ImageArrayAdapter(Context context, int textViewResourceId, CharSequence[] objects, int[] ids, int i) {
		super(context, textViewResourceId, objects);
		index = i;
		resourceIds = ids;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout given as textViewResourceId must be a CheckedTextView or this cast fails, and
		// ids needs an entry for every position.
		CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
		row.setCompoundDrawablesWithIntrinsicBounds(resourceIds[position], 0, 0, 0);
		// Set both ways because rows are recycled through convertView; a reused row would
		// otherwise keep its old mark.
		row.setChecked(position == index);
		return row;
	}
}
