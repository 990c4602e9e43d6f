/*
 * A title bar that inflates item_header into itself and keeps the title text and the left and
 * right buttons. When created from XML it takes its initial title from the ItemHead styleable.
 * After that, callers change the text through the setters or use the button getters, for example
 * to attach listeners.
 */
package com.TALVIBEX.smartphone.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TALVIBEX.smartphone.R;

public class ItemHeader extends LinearLayout{
	
	private TextView mTitle;
	private Button right_btn;
	private Button left_btn;
	
	private String title;
	
	/**
	 * The code-only constructor never sets title, so it stays null and setInitView shows empty
	 * text.
	 */
	public ItemHeader(Context context){
		super(context);
		
		setInitView();
		
	}
	
	public ItemHeader(Context context, AttributeSet attrs){
		super(context, attrs);
		
		TypedArray array =  context.obtainStyledAttributes(attrs, R.styleable.ItemHead);
		
		// getString yields null when the attribute is absent; setInitView treats null and ""
		// alike.
		title=array.getString(0);
		
		setInitView();
	}
	
	
	public void setInitView(){
		
		String inflateS = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater layoutInflator = (LayoutInflater)getContext().getSystemService(inflateS);
		// With this as the root the layout's children are attached to the header, and the returned
		// v is the header itself.
		View v = layoutInflator.inflate(R.layout.item_header, this);
		
		left_btn = (Button)v.findViewById(R.id.ItemHeader_Left_Btn);
		
		mTitle = (TextView)v.findViewById(R.id.ItemHeader_Title);
		right_btn = (Button)v.findViewById(R.id.ItemHeader_Right_Btn);
		
		if(title != null && !title.equals("") ){
			mTitle.setText(title);
		}else{
			mTitle.setText("");
		}
	
	}
	
	public void setHeaderTitle(String title){
		mTitle.setText(title);
	}
	
	

	public TextView getTitle() {
		return mTitle;
	}



	/**
	 * Replaces only the reference; setHeaderTitle then writes to the new TextView, not the
	 * inflated one.
	 */
	public void setTitle(TextView mTitle) {
		this.mTitle = mTitle;
	}



	/**
	 * Sets the text and also forces the button to VISIBLE; the same holds for setRight_btn.
	 */
	public void setLeft_btn(String title){
		left_btn.setText(title);
		left_btn.setVisibility(View.VISIBLE);
	}
	
	public void setRight_btn(String title){
		right_btn.setText(title);
		right_btn.setVisibility(View.VISIBLE);
	}
	
	public Button getLeft_btn(){
		return left_btn;
	}
	
	public Button getRight_btn(){
		return right_btn;
	}

}
