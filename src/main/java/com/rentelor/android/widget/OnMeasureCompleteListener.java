/*
 * Callback that receives a view once its measurement has finished.
 */
package com.rentelor.android.widget;

import android.view.View;

public interface OnMeasureCompleteListener {
	public void onMeasureComplete(View view);
}
