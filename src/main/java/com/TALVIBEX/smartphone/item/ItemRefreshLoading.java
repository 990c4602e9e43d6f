/*
 * A LinearLayout whose only job is to inflate the item_refresh_loading layout into itself from
 * either constructor. It keeps the context and the inflated root in fields but adds no behaviour
 * of its own.
 */
package com.TALVIBEX.smartphone.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.TALVIBEX.smartphone.R;

public class ItemRefreshLoading extends LinearLayout {
	
	private static final String TAG = "ItemRefreshLoading";

	private Context mContext;
	
	private View view;
	
	public ItemRefreshLoading(Context context) {
		super(context);
		mContext = context;
		
		setUpViews();
	}
	
	
	public ItemRefreshLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		setUpViews();
	}

	
	private void setUpViews(){
		
		String inflaterString = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(inflaterString);
		// Because this is passed as the root, the inflated views become children of this layout
		// and view refers to this layout.
		view = layoutInflater.inflate(R.layout.item_refresh_loading, this);
		
		
	}


}
