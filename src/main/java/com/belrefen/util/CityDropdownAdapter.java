/*
 * ArrayAdapter whose filter keeps the items whose toString contains the trimmed typed text, up to
 * an optional cap. The full list is kept apart in all, while the adapter's own list is cleared and
 * refilled on each publish, so every filtering starts from all the items.
 */
package com.belrefen.util;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Suggestions for a search box: the items whose text contains what was typed.
 */
public class CityDropdownAdapter<T> extends ArrayAdapter<T> {

	private final List<T> all;
	private final int maxCount;

	/** maxCount limits the suggestions; -1 shows them all. */
	public CityDropdownAdapter(Context context, int layout, T[] items, int maxCount) {
		// The adapter gets its own ArrayList because clear and addAll change it, and the
		// fixed-size list from Arrays.asList would throw on those.
		super(context, layout, new ArrayList<>(Arrays.asList(items)));
		this.all = Arrays.asList(items);
		this.maxCount = maxCount;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				List<T> found = new ArrayList<>();
				// A null or blank constraint becomes an empty string, which every string contains,
				// so all items match up to the cap.
				String text = constraint == null ? "" : constraint.toString().trim();
				for (T item : all) {
					// Matching is case-sensitive by substring; for example, maxCount 3 and items
					// A1, A2, B1, A3, A4 with text A give A1, A2, A3, while -1 gives all four A
					// items.
					if (item.toString().contains(text)
							&& (maxCount < 0 || found.size() < maxCount)) {
						found.add(item);
					}
				}
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// publishResults runs on the UI thread, and the shown list is replaced rather than
				// merged.
				clear();
				addAll((List<T>) results.values);
				notifyDataSetChanged();
			}
		};
	}
}
