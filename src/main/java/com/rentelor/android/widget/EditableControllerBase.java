/*
 * Base for a labelled setting row: a name taken from a string resource plus a subclass-built value
 * view placed in the R.id.value region. Clicking the value view calls editValue, and the edit code
 * reports results through setValue. setValue validates, stores, redraws, raises the changed flag
 * and notifies the listener. The constructor calls createView and updateView before any subclass
 * constructor body runs, so those overrides must not read subclass fields.
 */
package com.rentelor.android.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentelor.android.R;
import com.rentelor.android.util.WidgetUtil;
import com.rentelor.android.view.EditableController;

public abstract class EditableControllerBase<T, V extends View> extends ViewControllerBase implements
		EditableController {

	private boolean isChanged;
	private T value;
	private OnEditableChangedListener onChangedListener;
	private TextView nameView;
	private LinearLayout valueViewRegion;
	private V valueView;
	/**
	 * Both editValue arguments are 0; in MyInfoController a zero limit adds no length watcher.
	 */
	private View.OnClickListener onValueViewClick = new View.OnClickListener() {
		public void onClick(View v) {
			editValue(0, 0);
		}
	};

	public EditableControllerBase(Activity activity, int nameRes, T value) {
		super(activity, R.layout.editable_view);
		nameView = (TextView) getView().findViewById(R.id.name);
		nameView.setText(activity.getString(nameRes));
		valueViewRegion = (LinearLayout) getView().findViewById(R.id.value);
		valueView = createView();
		valueView.setOnClickListener(onValueViewClick);
		this.value = value;
		// The initial value is stored directly, so it skips validation, leaves isChanged false and
		// does not notify the listener.
		updateView(value);
		valueViewRegion.addView(valueView, getLayoutParams());
	}

	protected abstract V createView();

	protected LinearLayout.LayoutParams getLayoutParams() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	protected abstract void updateView(T value);

	/**
	 * The flag is never cleared here; only a subclass or later setChanged call resets it.
	 */
	protected void setChanged(boolean isChanged) {
		this.isChanged = isChanged;
	}

	/**
	 * Default accepts every value; a non-empty returned message rejects the value and is shown as
	 * a toast.
	 */
	protected String validate(T value) {
		return null;
	}

	/**
	 * A rejected value leaves the state untouched. An equal value, such as "a" replacing "a", is
	 * also a no-op, so neither the flag nor the listener fire.
	 */
	protected void setValue(T value) {
		String validationResult = validate(value);
		if (!TextUtils.isEmpty(validationResult)) {
			WidgetUtil.ToastMessage(getActivity(), validationResult);
		} else if (!equals(this.value, value)) {
			setChanged(true);
			this.value = value;
			updateView(value);
			if (onChangedListener != null)
				onChangedListener.onChanged(this);
		}
	}

	/**
	 * Null-safe equality: null with null is true, null with "x" is false.
	 */
	private boolean equals(T value1, T value2) {
		return value1 == null ? value1 == value2 : value1.equals(value2);
	}

	public T getValue() {
		return value;
	}

	public String getValueName() {
		return nameView.getText().toString();
	}

	public V getValueView() {
		return valueView;
	}

	public boolean isChanged() {
		return isChanged;
	}

	public void setOnChangedListener(OnEditableChangedListener onChangedListener) {
		this.onChangedListener = onChangedListener;
	}
}
