/*
 * Single-method factory that returns a view.
 */
package com.rentelor.android.view;

import android.view.View;

public interface ViewBuilder {

  View create();
}
