/*
 * Base adapter that narrows the return type of getItem to the element type T, so callers get items
 * without a cast.
 */
package com.rentelor.android.view;

import android.widget.BaseAdapter;

public abstract class FoxflyAdapter<T> extends BaseAdapter {

  public abstract T getItem(int position);
}
