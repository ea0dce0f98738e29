/*
 * Maps one flat ListView position onto a section header or a row of a child adapter. Every lookup
 * walks the sections in order, each taking its count plus one positions, and subtracts them until
 * the position falls inside one. With sections of 2 and 3 rows, position 3 is the second header
 * and position 4 is row 0 of the second section. View types are offset the same way, so each child
 * adapter keeps its own row recycling.
 */
package com.rentelor.android.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.rentelor.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins several adapters in one list. Each section starts with a header row from list_header
 * that takes one position and cannot be clicked.
 */
public class SeparatedListAdapter extends BaseAdapter {

	private static final int TYPE_SECTION_HEADER = 0;

	private Context context;

	/**
	 * headers and sections grow in step, so index i of one belongs to index i of the other.
	 */
	private List<String> headers = new ArrayList<String>();

	private List<Adapter> sections = new ArrayList<Adapter>();

	public SeparatedListAdapter(Context context) {
		this.context = context;
	}

	public void addSection(int titleRes, Adapter adapter) {
		headers.add(context.getString(titleRes));
		sections.add(adapter);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Adapter adapter : sections) {
			count += adapter.getCount() + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		for (int i = 0; i < sections.size(); i++) {
			Adapter adapter = sections.get(i);
			int size = adapter.getCount() + 1;
			if (position == 0) {
				return headers.get(i);
			}
			if (position < size) {
				return adapter.getItem(position - 1);
			}
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Type 0 is the header, and each section gets its own block of types after it; with
		// sections of 1 and 2 types, the second section's rows use types 2 and 3.
		int count = 1;
		for (Adapter adapter : sections) {
			// ListView reads the type count when the adapter is set, so sections are added before
			// that.
			count += adapter.getViewTypeCount();
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 1;
		for (Adapter adapter : sections) {
			int size = adapter.getCount() + 1;
			if (position == 0) {
				return TYPE_SECTION_HEADER;
			}
			if (position < size) {
				return type + adapter.getItemViewType(position - 1);
			}
			position -= size;
			type += adapter.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes ListView ask isEnabled row by row, which is how the headers stay
		// unclickable.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		for (Adapter adapter : sections) {
			int size = adapter.getCount() + 1;
			if (position == 0) {
				return false;
			}
			if (position < size) {
				// A plain Adapter has no isEnabled, so its rows count as enabled.
				return !(adapter instanceof ListAdapter)
						|| ((ListAdapter) adapter).isEnabled(position - 1);
			}
			position -= size;
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (int i = 0; i < sections.size(); i++) {
			Adapter adapter = sections.get(i);
			int size = adapter.getCount() + 1;
			if (position == 0) {
				View header = convertView;
				// A recycled view reaching this branch is of the header type, so it already holds
				// list_header_title.
				if (header == null) {
					header = View.inflate(context, R.layout.list_header, null);
				}
				TextView title = (TextView) header.findViewById(R.id.list_header_title);
				title.setText(headers.get(i));
				return header;
			}
			if (position < size) {
				return adapter.getView(position - 1, convertView, parent);
			}
			position -= size;
		}
		return null;
	}
}
