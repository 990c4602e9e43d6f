/*
 * Backs a list of rows with two radio buttons each, built from a list of string maps, and hides
 * the entry at index 0 so that row p shows entry p+1. Each entry has two flags in bChecked. Column
 * 0 is the single checked mark, mirrored into the map as "1" or "0" under the key at activeIndex.
 * Column 1 is the single highlighted mark, kept only in memory. Clicks go through
 * ItemButton_Click, which updates the flags and calls notifyDataSetChanged so that getView redraws
 * the rows from them.
 */
package com.TALVIBEX.smartphone.activity.setup;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.TALVIBEX.smartphone.R;

import java.util.HashMap;
import java.util.List;

public class MyAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private List<HashMap<String, String>> mAppList;
	private Context mContext;
	private String[] keyString;
	private int[] valueViewID;
	private boolean[] bTagged;
	/**
	 * Both flag arrays are sized to the list, so setList rebuilds them whenever the list is
	 * replaced.
	 */
	private boolean[][] bChecked;

	private boolean bEnableSelection = true;
	
	private ItemView itemView;
	private BaseAdapter adapt = this;
	
	/**
	 * The constructor always uses key 0, and SetActiveKeyIndex changes only later setChecked,
	 * setList and click handling.
	 */
	private int activeIndex = 0; 

	public MyAdapter(Context context, // 上下文
			List<HashMap<String, String>> appList, // 用于填充布局的列表,系统
			int resource, // 指定列表项的布局文件ID
			String[] from, // 与列表组件绑定的KEY
			int[] to) { // 需要填充的布局组件ID
		super();

		mAppList = appList;
		mContext = context;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		keyString = new String[from.length];
		valueViewID = new int[to.length];

		System.arraycopy(from, 0, keyString, 0, from.length);
		System.arraycopy(to, 0, valueViewID, 0, to.length);
		
		bTagged = new boolean[mAppList.size()];
		bChecked = new boolean[mAppList.size()][2];
		
		// Only the first entry whose active field is "1" is marked, and every map must hold that
		// key or get(...).equals throws NullPointerException.
		for(int i = 0; i < mAppList.size(); ++i){
			if(mAppList.get(i).get(keyString[activeIndex]).equals("1")){
				bChecked[i][0] = true;
				break;
			}
		}
	}
	
	// The first list entry is not shown as a row
	public int getCount() {
		// With four entries this returns 3, and rows 0 to 2 show entries 1 to 3 because getView
		// adds one to the position.
		int count = mAppList.size() - 1;
		return count;
	}
	
	public Object getItem(int position) {
		return mAppList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	// 创建View方法
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemIndex = position + 1;
		if(convertView == null || !bTagged[itemIndex]){
			convertView = (View) mInflater.inflate(R.layout.grid_item, null);
			itemView = new ItemView(); 
			
			itemView.ItemButton1 = (RadioButton) convertView.findViewById(valueViewID[0]);
			itemView.ItemButton2 = (RadioButton) convertView.findViewById(valueViewID[1]);
			itemView.ItemImg = (ImageView) convertView.findViewById(R.id.imageview);
			
			// The label comes from the field at keyString[1], padded with two leading spaces.
			itemView.ItemButton2.setText("  " + (String)mAppList.get(itemIndex).get(keyString[1]));
		}
		else {
			itemView = (ItemView)convertView.getTag();
		}
		
		if(bChecked[itemIndex][0])
			itemView.ItemButton1.setChecked(true);
		else 
			itemView.ItemButton1.setChecked(false);
		
		if(itemIndex != 0 && bEnableSelection){
			if(bChecked[itemIndex][1])
				itemView.ItemButton2.setBackgroundColor(mContext.getResources().getColor(R.color.gray_listview_sel));
		}
		
		HashMap<String, String> appInfo = mAppList.get(itemIndex);
		if(appInfo != null){
			// Each bind installs new listeners that carry this row's list index, so a reused view
			// reports the entry it now shows.
			itemView.ItemButton1.setOnClickListener(new ItemButton_Click(itemIndex));
			itemView.ItemButton2.setOnClickListener(new ItemButton_Click(itemIndex));
		}
		
		return convertView;
	}
	
	
	public int getChecked(){
		int i = 0;
		// This can return the hidden entry 0, for example after setList found no "1", and it
		// returns -1 when nothing is checked.
		for(i = 0; i < mAppList.size(); ++i)
			if(bChecked[i][0] == true)
				return i;
		return -1;
	}
	
	/**
	 * Every mark is cleared and every map set to "0" before idx is set, so exactly one entry holds
	 * "1". idx must be a valid list index, and no redraw is triggered.
	 */
	public void setChecked(int idx){
		for(int i = 0; i < mAppList.size(); ++i){
			bChecked[i][0] = false;
			mAppList.get(i).put(keyString[activeIndex], "0");
		}
		
		bChecked[idx][0] = true;
		mAppList.get(idx).put(keyString[activeIndex], "1");
	}
	
	
	public int getSelected(){
		int i = 0;
		for(i = 0; i < mAppList.size(); ++i)
			if(bChecked[i][1] == true)
				return i;
		return -1;
	}
	
	public void setSelected(int idx){
		for(int i = 0; i < mAppList.size(); ++i)
			bChecked[i][1] = false;
		
		bChecked[idx][1] = true;
	}
	
	
	private class ItemView{
		RadioButton ItemButton1;
		RadioButton ItemButton2;
		ImageView ItemImg;
	}
	
	class ItemButton_Click implements View.OnClickListener {
		private int position;

		ItemButton_Click(int pos) {
			position = pos;
		}

		public void onClick(View v) {
			// Buttons are told apart by view id. Every row inflates the same layout with ids from
			// valueViewID, so the last bound row's ids match the clicked row's ids.
			if (v.getId() == itemView.ItemButton1.getId()) {
				Log.i("ModaLog", "ItemButton1, " + String.valueOf(position));
				// The maps are rewritten only when the checked entry changes; clicking the already
				// checked button only redraws.
				if(bChecked[position][0] == false){
					for(int i = 0; i < mAppList.size(); ++i){
						bChecked[i][0] = false;
						mAppList.get(i).put(keyString[activeIndex], "0");
					}
					bChecked[position][0] = true;
					mAppList.get(position).put(keyString[activeIndex], "1");
				}
			}
			else if(v.getId() == itemView.ItemButton2.getId()) {
				if(position == 0) return;
				
				Log.i("ModaLog", "ItemButton2, " + String.valueOf(position));
				for(int i = 0; i < mAppList.size(); ++i)
					bChecked[i][1] = false;
				bChecked[position][1] = true;
			}
			adapt.notifyDataSetChanged();
		}

	}
	
	public void setItem(int position, HashMap<String, String> value){
		mAppList.set(position, value);
	}
	
	public void setList(List<HashMap<String, String>> appList){
		mAppList = appList;
		bTagged = new boolean[mAppList.size()];
		bChecked = new boolean[mAppList.size()][2];
		boolean bCheck = false;
		for(int i = 0; i < mAppList.size(); ++i)
			if(mAppList.get(i).get(keyString[activeIndex]).equals("1")){
				bChecked[i][0] = true;
				bCheck = true;
				break;
			}
		// When no entry holds "1", the hidden entry 0 becomes checked, so getChecked then returns
		// 0 instead of -1.
		if(!bCheck) {
			mAppList.get(0).put(keyString[activeIndex], "1");
			bChecked[0][0] = true;
		}
	}
	
	public void enableSelection(boolean bSel){
		bEnableSelection = bSel;
	}

	public void SetActiveKeyIndex(int idx){
		activeIndex = idx;
	}
}
