/*
 * Shows the city names of one province as a plain list and reports the tapped city as a broadcast.
 * ensureUi reads the province index and name from the intent, loads the matching string array into
 * cityList and attaches the adapter, which reads cityList directly. onListItemClick uses the same
 * list, so a position maps to the same name that is shown. The screen finishes on a pick or on
 * back.
 */
package com.rentelor.android;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rentelor.android.util.ResourceUtil;
import com.rentelor.android.view.FoxflyAdapter;
import com.rentelor.android.view.FoxflyListItem1Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * Second step of the location picker: lists the cities of the province picked in EditCityActivity
 * and broadcasts the chosen one.
 */
public class SelectCityActivity extends FoxflyListActivity {

	/**
	 * City arrays by province id, in the order of the entries of R.array.province_item.
	 */
	private static final int[] CITIES = { R.array.heibei_province_item,
			R.array.shanxi1_province_item, R.array.neimenggu_province_item,
			R.array.liaoning_province_item, R.array.jilin_province_item,
			R.array.heilongjiang_province_item, R.array.jiangsu_province_item,
			R.array.zhejiang_province_item, R.array.anhui_province_item,
			R.array.fujian_province_item, R.array.jiangxi_province_item,
			R.array.shandong_province_item, R.array.henan_province_item,
			R.array.hubei_province_item, R.array.hunan_province_item,
			R.array.guangdong_province_item, R.array.guangxi_province_item,
			R.array.hainan_province_item, R.array.sichuan_province_item,
			R.array.guizhou_province_item, R.array.yunnan_province_item,
			R.array.xizang_province_item, R.array.shanxi2_province_item,
			R.array.gansu_province_item, R.array.qinghai_province_item,
			R.array.linxia_province_item, R.array.xinjiang_province_item,
			R.array.hongkong_province_item, R.array.aomen_province_item,
			R.array.taiwan_province_item, R.array.beijin_city_item,
			R.array.tianjin_city_item, R.array.shanghai_city_item,
			R.array.chongqing_city_item };

	private Adapter adapter;
	private String province;
	/**
	 * Filled once in ensureUi; both the adapter and the click handler index into it.
	 */
	private List<String> cityList;

	public SelectCityActivity() {
		// Both are created in the constructor, so they exist before ensureUi runs.
		adapter = new Adapter();
		cityList = new ArrayList<String>();
	}

	/**
	 * Appends rather than replaces, keeping the order of the array.
	 */
	private void setCityNames(String... cities) {
		for (String string : cities) {
			cityList.add(string);
		}
	}

	@Override
	protected void ensureUi() {
		// A missing PROVINCE_ID gives 0, the first array; the index must lie within 0 to 33, the
		// bounds of CITIES, or the lookup below throws.
		int provinceId = getIntent().getIntExtra("PROVINCE_ID", 0);
		// Read before super.ensureUi, which sets the title.
		province = getIntent().getStringExtra("USER_PROVINCE");

		super.ensureUi();

		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		setRightActionVisible(false);
		setCityNames(ResourceUtil.getStringArray(CITIES[provinceId]));
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent("INTENT_SELECT_CITY");
		// position is the adapter position, which equals the index in cityList because getItem
		// reads the list the same way.
		intent.putExtra("USER_CITY", cityList.get(position));
		// EditCityActivity listens for this broadcast and finishes too, so both screens close.
		sendBroadcast(intent);
		finish();
	}

	@Override
	protected int getLayout() {
		return R.layout.edit_city_activity;
	}

	@Override
	protected String getActivityTitle() {
		return province;
	}

	private class Adapter extends FoxflyAdapter<String> {

		@Override
		public String getItem(int position) {
			return cityList.get(position);
		}

		@Override
		public int getCount() {
			return cityList == null ? 0 : cityList.size();
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, since a city has no other key here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FoxflyListItem1Holder holder;
			// Recycled rows reuse the holder stored in the view's tag; the cast requires the
			// holder to have set itself there.
			if (convertView == null) {
				holder = new FoxflyListItem1Holder(SelectCityActivity.this);
				convertView = holder.view;
			} else {
				holder = (FoxflyListItem1Holder) convertView.getTag();
			}
			// The icon is hidden each time a row is bound, so only the city text shows.
			holder.icon.setVisibility(View.GONE);
			holder.textView.setText(cityList.get(position));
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
