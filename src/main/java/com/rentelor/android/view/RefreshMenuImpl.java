/*
 * Adds a Refresh item ahead of the base menu items and calls refresh() on the activity when that
 * item is chosen; all other items go to MenuImplBase.
 */
package com.rentelor.android.view;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.rentelor.android.R;
import com.rentelor.util.Refreshable;

public class RefreshMenuImpl extends MenuImplBase {

    public RefreshMenuImpl(Activity activity) {
        super(activity);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.menuitem_refresh, 0, R.string.refresh)
                .setIcon(R.drawable.ic_menu_refresh);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = true;
        switch (item.getItemId()) {
            // The activity must implement Refreshable; otherwise the cast throws
            // ClassCastException when the item is picked.
            case R.id.menuitem_refresh:
                ((Refreshable) getActivity()).refresh();
                break;
            default:
                processed = super.onOptionsItemSelected(item);
                break;
        }
        return processed;
    }
}
