/*
 * Lays out a horizontal segmented control built from TextViews. The constructor reads colors,
 * stroke, corner radius, text style and padding from the ButtonGroup styleable, falling back to
 * built-in defaults. addButtons then appends equally wide buttons and rebuilds every background,
 * because whether a button is first or last decides its corners. A tap pushes the tapped button
 * through setPushedButtonIndex before the optional listener hears its index.
 */
package com.rentelor.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentelor.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of joined buttons of which one is pushed. The pushed button is drawn with the "selected"
 * gradient, a button under the finger with the "on" gradient and the others with the "off"
 * gradient. Only the first and the last button get rounded outer corners.
 */
public class ButtonGroup extends LinearLayout {

	public interface OnClickListenerButtonGroup {
		void onClick(int index);
	}

	private int colorOnStart;
	private int colorOnEnd;
	private int colorOffStart;
	private int colorOffEnd;
	private int colorSelectedStart;
	private int colorSelectedEnd;
	private int strokeColor;
	private int strokeWidth;
	private float cornerRadius;
	private int textStyle;
	private int buttonPaddingTop;
	private int buttonPaddingBottom;

	/**
	 * Holds the buttons in child order; a button's position here is the index its listener reports
	 * and the one setPushedButtonIndex compares.
	 */
	private List<TextView> buttons = new ArrayList<TextView>();

	private OnClickListenerButtonGroup onClickListener;

	public ButtonGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonGroup);
		colorOnStart = a.getColor(R.styleable.ButtonGroup_gradientColorOnStart, Color.LTGRAY);
		colorOnEnd = a.getColor(R.styleable.ButtonGroup_gradientColorOnEnd, Color.GRAY);
		colorOffStart = a.getColor(R.styleable.ButtonGroup_gradientColorOffStart, Color.WHITE);
		colorOffEnd = a.getColor(R.styleable.ButtonGroup_gradientColorOffEnd, Color.LTGRAY);
		colorSelectedStart = a.getColor(R.styleable.ButtonGroup_gradientColorSelectedStart,
				Color.rgb(0x4a, 0x90, 0xd9));
		colorSelectedEnd = a.getColor(R.styleable.ButtonGroup_gradientColorSelectedEnd,
				Color.rgb(0x2a, 0x6a, 0xb0));
		strokeColor = a.getColor(R.styleable.ButtonGroup_strokeColor, Color.GRAY);
		// Defaults to a 1 pixel outline; with cornerRadius at its default of 0 the corners are
		// square.
		strokeWidth = a.getDimensionPixelSize(R.styleable.ButtonGroup_strokeWidth, 1);
		cornerRadius = a.getDimension(R.styleable.ButtonGroup_cornerRadius, 0);
		textStyle = a.getResourceId(R.styleable.ButtonGroup_textStyle, 0);
		buttonPaddingTop = a.getDimensionPixelSize(R.styleable.ButtonGroup_buttonPaddingTop, 0);
		buttonPaddingBottom = a.getDimensionPixelSize(
				R.styleable.ButtonGroup_buttonPaddingBottom, 0);
		// TypedArray is a pooled object, so it is recycled once every attribute has been read.
		a.recycle();
	}

	public void clearButtons() {
		// The views and the list are cleared together, so the next addButtons starts again at
		// index 0.
		removeAllViews();
		buttons.clear();
	}

	public void addButtons(String... labels) {
		for (String label : labels) {
			// The index is fixed when the button is made, so a second addButtons call continues
			// the numbering after the existing buttons.
			final int index = buttons.size();
			TextView button = new TextView(getContext());
			if (textStyle != 0) {
				button.setTextAppearance(getContext(), textStyle);
			}
			button.setText(label);
			button.setGravity(Gravity.CENTER);
			button.setPadding(0, buttonPaddingTop, 0, buttonPaddingBottom);
			button.setClickable(true);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setPushedButtonIndex(index);
					if (onClickListener != null) {
						onClickListener.onClick(index);
					}
				}
			});
			buttons.add(button);
			// Width 0 with weight 1 splits the row equally among all buttons, whatever the length
			// of their labels.
			addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// The first and last buttons may have changed, so every background is built again.
		for (int i = 0; i < buttons.size(); i++) {
			buttons.get(i).setBackgroundDrawable(makeBackground(i));
		}
	}

	/**
	 * Pushes the button at index and releases the others; it does not call the listener.
	 */
	public void setPushedButtonIndex(int index) {
		for (int i = 0; i < buttons.size(); i++) {
			// An index outside the list, such as -1, releases every button.
			buttons.get(i).setSelected(i == index);
		}
	}

	public void setOnClickListener(OnClickListenerButtonGroup onClickListener) {
		this.onClickListener = onClickListener;
	}

	private StateListDrawable makeBackground(int index) {
		float left = index == 0 ? cornerRadius : 0;
		float right = index == buttons.size() - 1 ? cornerRadius : 0;
		// GradientDrawable takes x and y radii for the top-left, top-right, bottom-right and
		// bottom-left corners, so the left value fills the first and last pairs; a single button
		// is both first and last and is rounded on all four corners.
		float[] radii = { left, left, right, right, right, right, left, left };
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_selected },
				makeGradient(colorSelectedStart, colorSelectedEnd, radii));
		background.addState(new int[] { android.R.attr.state_pressed },
				makeGradient(colorOnStart, colorOnEnd, radii));
		// A StateListDrawable uses the first matching state set, so selected wins over pressed,
		// and the empty set, which matches anything, must come last.
		background.addState(new int[0], makeGradient(colorOffStart, colorOffEnd, radii));
		return background;
	}

	private GradientDrawable makeGradient(int start, int end, float[] radii) {
		GradientDrawable gradient = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { start, end });
		gradient.setCornerRadii(radii);
		// Each state gets its own drawable with the same outline, so the border does not change
		// when the state does.
		gradient.setStroke(strokeWidth, strokeColor);
		return gradient;
	}
}
