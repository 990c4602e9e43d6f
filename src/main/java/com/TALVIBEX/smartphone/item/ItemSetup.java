/*
 * A setup step row that inflates an Arabic or a standard layout depending on the default locale.
 * It caches an image, a check image, a text, a progress bar and a background layout. Callers set
 * the text, image and background through setters, and use getters for the check image and progress
 * bar to toggle them.
 */
package com.TALVIBEX.smartphone.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TALVIBEX.smartphone.R;

import java.util.Locale;

public class ItemSetup extends LinearLayout{
	
	private ImageView mImageView;
	private ImageView mIsCheck;
	
	private TextView mText;
	private ProgressBar mLoading;
	
	private RelativeLayout mLayout;
	
	private View view;

	public ItemSetup(Context context) {
		super(context);
		
		setUpViews();
	}

	public ItemSetup(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setUpViews();
		
	}
	
	private void setUpViews(){		
		
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(infService);
		
		String language = Locale.getDefault().getLanguage();
		
		// Only the lowercase code "ar" picks the Arabic layout. Both layouts must define the same
		// ids for the lookups below to succeed.
		if(language.equals("ar")){
			view = li.inflate(R.layout.item_arab_setup, this);
		}else{
			view = li.inflate(R.layout.item_setup, this);
		}
							
		// view is this layout because of the attach-to-root inflate, so view.findViewById and the
		// bare findViewById used for mLayout search the same tree.
		mImageView = (ImageView)view.findViewById(R.id.item_setup_image);
		mIsCheck = (ImageView)view.findViewById(R.id.item_setup_imagView);
		mText = (TextView)view.findViewById(R.id.item_setup_text);
		mLoading = (ProgressBar)view.findViewById(R.id.item_setup_loading);
		mLayout = (RelativeLayout)findViewById(R.id.item_setup_layout);		
	}
	
	
	public void setImageView(int resid){
		mImageView.setImageResource(resid);
	}

	public ImageView getImageView(){
		return mImageView;
	}

	public void setText(String text){
		mText.setText(text);
	}


	public TextView getText() {
		return mText;
	}

	/**
	 * Takes a color int. setBackGround below takes a drawable resource id, and both apply to
	 * mLayout rather than this row.
	 */
	public void setItemBackGround(int color){
		mLayout.setBackgroundColor(color);
	}
	
	public void setBackGround(int resid){
		mLayout.setBackgroundResource(resid);
	}
	
	
	public ImageView getIsCheckImage(){
		return mIsCheck;
	}
	
	public ProgressBar getLoading(){
		return mLoading;
	}


	/**
	 * Replaces only the cached ProgressBar; the inflated one is unaffected.
	 */
	public void setLoading(ProgressBar mLoading) {
		this.mLoading = mLoading;
	}
	
	
}
