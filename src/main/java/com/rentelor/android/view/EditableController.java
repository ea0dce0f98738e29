/*
 * View controller for one editable value: it exposes the value, its name and its view, and reports
 * changes to a listener.
 */
package com.rentelor.android.view;

import android.view.View;

import com.rentelor.android.widget.OnEditableChangedListener;

public interface EditableController extends ViewController {

  boolean isChanged();

  Object getValue();

  String getValueName();

  void setOnChangedListener(OnEditableChangedListener listener);

  void editValue(int limit, int toastMessageId);
  
  View getValueView();
}
