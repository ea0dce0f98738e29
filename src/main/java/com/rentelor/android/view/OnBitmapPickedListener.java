/*
 * Callback that receives the bitmap once one has been picked.
 */
package com.rentelor.android.view;

import android.graphics.Bitmap;

public interface OnBitmapPickedListener {

  void onPicked(Bitmap bitmap);
}
