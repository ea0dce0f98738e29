/*
 * Second step of the industry picker: reads the first-level position and name from the starting
 * intent, lists the matching second-level names, and broadcasts the tapped name before finishing.
 * The extras are read in ensureUi before super.ensureUi, so firstIndustry is filled before the
 * base class setup runs.
 */
package com.rentelor.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rentelor.android.util.ResourceUtil;
import com.rentelor.android.util.TextUtil;
import com.rentelor.android.view.FoxflyAdapter;
import com.rentelor.android.view.FoxflyListItem1Holder;

import java.util.ArrayList;
import java.util.List;

public class SelectIndustry2ndStepActivity extends FoxflyListActivity {

	private Adapter adapter;
	private String firstIndustry;
	private List<String> secondIndustryList;

	public SelectIndustry2ndStepActivity() {
		adapter = new Adapter();
		secondIndustryList = new ArrayList<String>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void setIndustryNames(String... industries) {
		for (String string : industries) {
			secondIndustryList.add(string);
		}
	}

	@Override
	protected void ensureUi() {
		// Defaults to 0 when the extra is missing, which selects the first second-level array.
		int industryId = getIntent().getIntExtra("INDUSTRY_ID", 0);
		firstIndustry = getIntent().getStringExtra("USER_INDUSTRY ");

		super.ensureUi();

		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		setRightActionVisible(false);
		// industryId indexes SECONDINDUSTRY directly; a value outside its length throws
		// ArrayIndexOutOfBoundsException.
		setIndustryNames(ResourceUtil.getStringArray(TextUtil.SECONDINDUSTRY[industryId]));
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent("INTENT_SELECT_INDUSTRY");
		// Same action and key as the first step, so the first step, which listens for this
		// broadcast, finishes as well.
		intent.putExtra("USER_INDUSTRY ", secondIndustryList.get(position));
		sendBroadcast(intent);
		finish();
	}

	@Override
	protected int getLayout() {
		return R.layout.edit_city_activity;
	}

	@Override
	protected String getActivityTitle() {
		// The parent industry name is the title; it is null when the extra is absent.
		return firstIndustry;
	}

	private class Adapter extends FoxflyAdapter<String> {

		@Override
		public String getItem(int position) {
			return secondIndustryList.get(position);
		}

		@Override
		public int getCount() {
			return secondIndustryList == null ? 0 : secondIndustryList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FoxflyListItem1Holder holder;
			if (convertView == null) {
				holder = new FoxflyListItem1Holder(SelectIndustry2ndStepActivity.this);
				convertView = holder.view;
			} else {
				holder = (FoxflyListItem1Holder) convertView.getTag();
			}
			holder.icon.setVisibility(View.GONE);
			holder.textView.setText(secondIndustryList.get(position));
			return convertView;
		}

	}

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			finish();
		}
	};
}
