/*
 * Single-screen industry picker with search: builds one sorted list of every selectable industry
 * name, filters it as the user types, and returns the tapped name to the caller as an activity
 * result under "USER_INDUSTRY ". ensureUi loads all names, sorts them with Chinese collation,
 * fills filterIndustries, and only then attaches the adapter and scrolls to the industry the
 * caller passed in. Text changes post the re-filter to the handler instead of running it inside
 * the watcher callback.
 */
package com.rentelor.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.rentelor.android.util.ResourceUtil;
import com.rentelor.android.view.FoxflyAdapter;
import com.rentelor.android.view.FoxflyListItem1Holder;
import com.rentelor.util.TextUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SelectIndustryActivity extends FoxflyListActivity {
	private EditText filterEdit;
	private Adapter adapter;
	/**
	 * Current view of sortedIndustries; the adapter and the click handler both index it.
	 */
	private List<String> filterIndustries;
	private List<String> sortedIndustries;
	/**
	 * Created with the activity, so posted filter runs execute on the thread that built it.
	 */
	private Handler handler = new Handler();
	private String userIndustry;

	public SelectIndustryActivity() {
		adapter = new Adapter();
		filterIndustries = new ArrayList<String>();
		sortedIndustries = new ArrayList<String>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent();
		// The result goes back through setResult rather than a broadcast, so only the activity
		// that started this one receives it.
		intent.putExtra("USER_INDUSTRY ", filterIndustries.get(position));
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected int getLayout() {
		return R.layout.select_industry_activity;
	}

	private void updateFilterIndustries() {
		filterIndustries.clear();
		String filterString = filterEdit.getText().toString().trim().toUpperCase();
		// Blank or whitespace-only input restores the whole sorted list.
		if (!TextUtils.isEmpty(filterString)) {
			for (String item : sortedIndustries) {
				String itemAlphas = TextUtil.getAlphaString(item);
				if (itemAlphas.contains(TextUtil.getAlphaString(filterString))) {
					filterIndustries.add(item);
				}
			}
		} else {
			for (String item : sortedIndustries) {
				filterIndustries.add(item);
			}
		}
		// Only notifies; the adapter reads filterIndustries on each call, so no list has to be
		// handed over.
		adapter.notifyDataSetChanged();
	}

	private void updateListView() {
		ListView listView = getListView();
		listView.setAdapter(adapter);
		// If userIndustry is not in the filtered list, indexOf gives -1 and that value is passed
		// to setSelection.
		if (!TextUtils.isEmpty(userIndustry)) {
			// indexOf scans the filtered list, so this must run after updateFilterIndustries.
			listView.setSelection(filterIndustries.indexOf(userIndustry));
		}
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.select_industry);
	}

	@Override
	protected void ensureUi() {
		super.ensureUi();

		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		setRightActionVisible(false);
		userIndustry = getIntent().getStringExtra("USER_INDUSTRY ");

		filterEdit = (EditText) findViewById(R.id.filter_edit);
		filterEdit.addTextChangedListener(textWatcher);

		// Every industry a card can hold: the second-level names and the last first-level entry,
		// which has no second step.
		for (int industryArrayId : com.rentelor.android.util.TextUtil.SECONDINDUSTRY) {
			sortedIndustries.addAll(Arrays.asList(ResourceUtil.getStringArray(industryArrayId)));
		}
		String[] firstIndustries = ResourceUtil.getStringArray(R.array.first_industry);
		// Takes the final element, so first_industry must not be empty.
		sortedIndustries.add(firstIndustries[firstIndustries.length - 1]);
		// Sorted once here; filtering keeps this order.
		Collections.sort(sortedIndustries, Collator.getInstance(Locale.CHINA));

		updateFilterIndustries();
		updateListView();
	}

	private class Adapter extends FoxflyAdapter<String> {

		@Override
		public String getItem(int position) {
			return filterIndustries.get(position);
		}

		@Override
		public int getCount() {
			return filterIndustries == null ? 0 : filterIndustries.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FoxflyListItem1Holder holder;
			if (convertView == null) {
				holder = new FoxflyListItem1Holder(SelectIndustryActivity.this);
				convertView = holder.view;
			} else {
				holder = (FoxflyListItem1Holder) convertView.getTag();
			}
			String industryName = filterIndustries.get(position);
			holder.icon.setVisibility(View.GONE);
			holder.textView.setText(industryName);
			return convertView;
		}

	}

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			finish();
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each keystroke queues its own run, which executes after the text change callback
			// returns.
			handler.post(new Runnable() {
				@Override
				public void run() {
					updateFilterIndustries();
				}
			});
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
