/*
 * Anything that owns a view and hands it out through getView.
 */
package com.rentelor.android.view;

import android.view.View;

public interface ViewController {

  View getView();
}
