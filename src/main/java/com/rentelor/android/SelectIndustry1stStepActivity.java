/*
 * First step of a two-level industry picker: lists the first-level names from a string array, and
 * a tap either reports the last entry at once or opens the second step for the tapped one. A pick
 * is reported by an "INTENT_SELECT_INDUSTRY" broadcast carrying the name under the key
 * "USER_INDUSTRY " (trailing space included). This activity listens for that same broadcast, so a
 * pick made in the second step also closes this screen. The receiver is registered in onCreate and
 * removed in onDestroy.
 */
package com.rentelor.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rentelor.android.util.ResourceUtil;
import com.rentelor.android.view.FoxflyAdapter;
import com.rentelor.android.view.FoxflyListItem1Holder;

import java.util.ArrayList;
import java.util.List;

public class SelectIndustry1stStepActivity extends FoxflyListActivity{

	private Adapter adapter;
	/**
	 * Names from first_industry; a name's position here is also the index into the second-level
	 * array table.
	 */
	private List<String> firstIndustry;
	
	public SelectIndustry1stStepActivity() {
		adapter = new Adapter();
		firstIndustry = new ArrayList<String>();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(industrySelectReceiver, new IntentFilter("INTENT_SELECT_INDUSTRY"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(industrySelectReceiver);
	}
	
	private void setFirstIndustryName(String ...industries ){
		for (String string : industries) {
			firstIndustry.add(string);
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
		// The adapter reads firstIndustry directly, so the list is filled before the adapter is
		// set.
		setFirstIndustryName(ResourceUtil.getStringArray(R.array.first_industry));
		setListAdapter(adapter);
	}
	
	@Override
	protected int getLayout() {
		return R.layout.edit_city_activity;
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The last industry has no second step and is selected directly.
		if (position == adapter.getCount() - 1) {
			Intent intent = new Intent("INTENT_SELECT_INDUSTRY");
			intent.putExtra("USER_INDUSTRY ", firstIndustry.get(position));
			sendBroadcast(intent);
			finish();
		} else {
			Intent intent = new Intent(SelectIndustry1stStepActivity.this, SelectIndustry2ndStepActivity.class);
			// The second step uses this position to choose its string array, so the order of
			// first_industry must line up with SECONDINDUSTRY.
			intent.putExtra("INDUSTRY_ID", position);
			intent.putExtra("USER_INDUSTRY ", firstIndustry.get(position));
			startActivity(intent);
		}
	}
	
	private class Adapter extends FoxflyAdapter<String> {

		@Override
		public String getItem(int position) {
			return firstIndustry.get(position);
		}

		@Override
		public int getCount() {
			return firstIndustry == null ? 0 : firstIndustry.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FoxflyListItem1Holder holder;
			// A holder is built only when there is no row to recycle; otherwise it is taken back
			// from the recycled row's tag.
			if (convertView == null) {
				holder = new FoxflyListItem1Holder(SelectIndustry1stStepActivity.this);
				convertView = holder.view;
			} else {
				holder = (FoxflyListItem1Holder) convertView.getTag();
			}
			holder.icon.setVisibility(View.GONE);
			holder.textView.setText(firstIndustry.get(position));
			return convertView;
		}
		
	}
	
	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private BroadcastReceiver industrySelectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any selection broadcast, from either step, closes this first step.
			finish();
		}
	};
}
