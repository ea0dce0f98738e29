/*
 * Callback that setValue fires after a stored value actually changes.
 */
package com.rentelor.android.widget;

import com.rentelor.android.view.EditableController;

public interface OnEditableChangedListener {
	public void onChanged(EditableController controller);
}
