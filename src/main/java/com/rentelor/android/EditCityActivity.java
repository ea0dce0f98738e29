/*
 * Lists provinces from a string array and opens SelectCityActivity for the tapped one. A broadcast
 * receiver for "INTENT_SELECT_CITY" is registered in onCreate and removed in onDestroy. It
 * finishes this screen, so the province list closes once a city is picked.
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

public class EditCityActivity extends FoxflyListActivity {
    private Adapter adapter = new Adapter();
    /**
     * Province names in array order; a row's position is also its index in this list.
     */
    private List<String> provinceList = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(citySelectedReceiver, new IntentFilter("INTENT_SELECT_CITY"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate, so the receiver does not outlive
        // the activity.
        unregisterReceiver(citySelectedReceiver);
    }

    private void setProvincesName(String... provinces) {
        for (String province : provinces) {
            provinceList.add(province);
        }
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.edit_city);
    }

    @Override
    protected void ensureUi() {
        super.ensureUi();
        setLeftAction(R.drawable.title_back_action, onBackClickListener);
        // Filled before the adapter is set, so the adapter has its rows.
        setProvincesName(ResourceUtil.getStringArray(R.array.province_item));
        setListAdapter(adapter);
    }

    @Override
    protected int getLayout() {
        return R.layout.edit_city_activity;
    }

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, SelectCityActivity.class);
        // The row position is sent as the province id, so the id depends on the order of the
        // province array.
        intent.putExtra("PROVINCE_ID", position);
        intent.putExtra("USER_PROVINCE", provinceList.get(position));
        startActivity(intent);
    }

    /**
     * Closes this screen when a city-selected broadcast arrives; the intent's contents are not
     * read.
     */
    private BroadcastReceiver citySelectedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            EditCityActivity.this.finish();
        }
    };

    private class Adapter extends FoxflyAdapter<String> {

        public String getItem(int position) {
            return provinceList.get(position);
        }

        public int getCount() {
            return provinceList == null ? 0 : provinceList.size();
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            FoxflyListItem1Holder holder;
            if (convertView == null) {
                holder = new FoxflyListItem1Holder(EditCityActivity.this);
                convertView = holder.view;
            } else {
                holder = (FoxflyListItem1Holder) convertView.getTag();
            }
            holder.icon.setVisibility(View.GONE);
            holder.textView.setText(provinceList.get(position));
            return convertView;
        }
    }
}
