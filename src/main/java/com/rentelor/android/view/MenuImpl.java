/*
 * Both calls pass the platform objects straight through: onCreateOptionsMenu fills the Menu, and
 * onOptionsItemSelected answers one chosen MenuItem.
 */
package com.rentelor.android.view;

import android.view.Menu;
import android.view.MenuItem;

/**
 * Hooks an activity forwards its options menu callbacks to. Return true when the item was handled.
 */
public interface MenuImpl {

    boolean onCreateOptionsMenu(Menu menu);

    boolean onOptionsItemSelected(MenuItem item);
}
