/*
 * A tab item that shows an icon and a title. It switches among three icon resources and two
 * background drawables for the selected, off and disabled looks. From XML, it reads the three ids
 * and the title from the ItemTab styleable, then inflates its content and starts unselected.
 */
package com.TALVIBEX.smartphone.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TALVIBEX.smartphone.R;

public class ItemTab extends LinearLayout {

	private ImageView iconView;
	private TextView titleView;

	private int selectedImageResourceId;
	private int offImageResoureId;
	private int disabledImageResourceId;

	private String title;

	/**
	 * Here the three image ids stay 0 and title stays null, since no attributes are read.
	 */
	public ItemTab(Context context) {
		super(context);
		init();
	}

	public ItemTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.ItemTab);

		// Indices 0 to 3 of the ItemTab styleable hold off, selected and disabled icons and the
		// title. getResourceId falls back to 0 when an attribute is missing.
		offImageResoureId = array.getResourceId(0, 0);
		selectedImageResourceId = array.getResourceId(1, 0);
		disabledImageResourceId = array.getResourceId(2, 0);
		title = array.getString(3);

		init();
	}

	private void init() {
		setUpViews();

		titleView.setText(title);

		// Every tab begins in the off state until select is called.
		unSelect();
	}

	private void setUpViews() {
		String inflateS = Context.LAYOUT_INFLATER_SERVICE;
		
		LayoutInflater layoutInflator = (LayoutInflater) getContext()
				.getSystemService(inflateS);
		
		// Inflating with a null root leaves v detached. The addView below attaches it with
		// MATCH_PARENT params in place of any set on the layout's root.
		View v = layoutInflator.inflate(R.layout.item_tab, null);

		iconView = (ImageView) v.findViewById(R.id.ItemTab_iconView);
		titleView = (TextView) v.findViewById(R.id.ItemTab_titleView);

		setGravity(Gravity.CENTER_HORIZONTAL);
		
		LayoutParams lp = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		addView(v, lp);
	}

	public void select() {
		iconView.setImageResource(selectedImageResourceId);
		setBackgroundResource(R.drawable.tab_selector_on);
	}

	public void unSelect() {
		iconView.setImageResource(offImageResoureId);
		setBackgroundResource(R.drawable.tab_selector_off);
	}

	/**
	 * Disabled reuses the off background and changes only the icon.
	 */
	public void disable() {
		iconView.setImageResource(disabledImageResourceId);
		setBackgroundResource(R.drawable.tab_selector_off);
	}
}
