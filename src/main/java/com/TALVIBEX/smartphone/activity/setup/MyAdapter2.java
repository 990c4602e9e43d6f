/*
 * Backs a list of rows built from string maps, where each row shows a name, a lock icon and one of
 * five level icons. The one checked row is drawn with a selected text color, a check image and the
 * selected level drawables. Unlike MyAdapter, every entry is a row and there is no click handling,
 * so the checked entry changes only through the constructor, setChecked or setList. The mark lives
 * in bChecked and is mirrored into the maps as "1" or "0" under the key at activeIndex. Callers
 * must call notifyDataSetChanged after a change so getView redraws from the flags.
 */
package com.TALVIBEX.smartphone.activity.setup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.TALVIBEX.smartphone.R;

import java.util.HashMap;
import java.util.List;

public class MyAdapter2 extends BaseAdapter{

	private LayoutInflater mInflater;
	private List<HashMap<String, String>> mAppList;
	private Context mContext;
	private String[] keyString;
	private int[] valueViewID;
	private boolean[] bTagged;
	private boolean[] bChecked;
	
	private ItemView itemView;
	private BaseAdapter adapt = this;
	
	private int activeIndex = 0; 

	public MyAdapter2(Context context, // 上下文
			List<HashMap<String, String>> appList, // 用于填充布局的列表,系统
			int resource, // 指定列表项的布局文件ID
			String[] from, // 与列表组件绑定的KEY
			int[] to) { // 需要填充的布局组件ID
		super();

		mAppList = appList;
		mContext = context;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// from needs at least four keys, because indices 1 to 3 are read. to needs at least eight
		// view ids, in this order: check image, name, lock, then levels 0 to 4.
		keyString = new String[from.length];
		valueViewID = new int[to.length];

		System.arraycopy(from, 0, keyString, 0, from.length);
		System.arraycopy(to, 0, valueViewID, 0, to.length);
		
		bTagged = new boolean[mAppList.size()];
		bChecked = new boolean[mAppList.size()];
		
		for(int i = 0; i < mAppList.size(); ++i){
			if(mAppList.get(i).get(keyString[activeIndex]).equals("1")){
				bChecked[i] = true;
				break;
			}
		}
	}
	
	public int getCount() {
		// Every entry is shown, so a row position equals its list index.
		int count = mAppList.size();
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
		if(convertView == null || !bTagged[position]){
			
			convertView = (View) mInflater.inflate(R.layout.grid_item2, null);
			itemView = new ItemView(); 
			
			itemView.ItemImgChecked = (ImageView) convertView.findViewById(valueViewID[0]);
			itemView.ItemTvSSID = (TextView) convertView.findViewById(valueViewID[1]);
			itemView.ItemImgLock = (ImageView) convertView.findViewById(valueViewID[2]);
			itemView.ItemImgRSSI0 = (ImageView) convertView.findViewById(valueViewID[3]);
			itemView.ItemImgRSSI1 = (ImageView) convertView.findViewById(valueViewID[4]);
			itemView.ItemImgRSSI2 = (ImageView) convertView.findViewById(valueViewID[5]);
			itemView.ItemImgRSSI3 = (ImageView) convertView.findViewById(valueViewID[6]);
			itemView.ItemImgRSSI4 = (ImageView) convertView.findViewById(valueViewID[7]);
			
			//Set contents
			itemView.ItemTvSSID.setText(mAppList.get(position).get(keyString[1]));
			// The lock icon is hidden but still takes space when the field at keyString[3] is
			// "NONE" in any letter case. Any other value shows the icon, and a missing field
			// throws NullPointerException.
			if(mAppList.get(position).get(keyString[3]).equalsIgnoreCase("NONE"))
				itemView.ItemImgLock.setVisibility(View.INVISIBLE);
			else
				itemView.ItemImgLock.setVisibility(View.VISIBLE);
			
			// All five level icons start GONE so that at most one shows. For example "3" at
			// keyString[2] shows only the fourth icon, and a value outside "0" to "4" shows none.
			itemView.ItemImgRSSI0.setVisibility(View.GONE);
			itemView.ItemImgRSSI1.setVisibility(View.GONE);
			itemView.ItemImgRSSI2.setVisibility(View.GONE);
			itemView.ItemImgRSSI3.setVisibility(View.GONE);
			itemView.ItemImgRSSI4.setVisibility(View.GONE);
			
			if(mAppList.get(position).get(keyString[2]).equals("0"))
				itemView.ItemImgRSSI0.setVisibility(View.VISIBLE);
			else if(mAppList.get(position).get(keyString[2]).equals("1"))
				itemView.ItemImgRSSI1.setVisibility(View.VISIBLE);
			else if(mAppList.get(position).get(keyString[2]).equals("2"))
				itemView.ItemImgRSSI2.setVisibility(View.VISIBLE);
			else if(mAppList.get(position).get(keyString[2]).equals("3"))
				itemView.ItemImgRSSI3.setVisibility(View.VISIBLE);
			else if(mAppList.get(position).get(keyString[2]).equals("4"))
				itemView.ItemImgRSSI4.setVisibility(View.VISIBLE);
		}
		else {
			itemView = (ItemView)convertView.getTag();
		}
		
		// Logs, on every bind, the row view's selected state next to its checked flag.
		Log.i("ModaLog", "isSelected[" + Integer.toString(position) 
				+ "]: " + (convertView.isSelected()?"TRUE":"FALSE")
				+ "bChecked[" + Integer.toString(position) 
				+ "]: " + (bChecked[position]?"TRUE":"FALSE"  )
				
				);
		//Set checked items
		ColorStateList csl = null;
		// Both branches set the text color, the check image and all five level drawables, so a
		// row's look depends only on bChecked[position].
		if(bChecked[position]){
			csl = (ColorStateList)itemView.ItemTvSSID.getResources().getColorStateList(R.color.app_list_text_selected);
			itemView.ItemTvSSID.setTextColor(csl);
			itemView.ItemImgChecked.setVisibility(View.VISIBLE);
			
			// Drawables go on all five level icons, hidden ones included, so whichever level is
			// visible uses the selected variant.
			itemView.ItemImgRSSI0.setBackgroundDrawable(itemView.ItemImgRSSI0.getResources()
					.getDrawable(R.drawable.app_list_rssi_0_selected));
			itemView.ItemImgRSSI1.setBackgroundDrawable(itemView.ItemImgRSSI1.getResources()
					.getDrawable(R.drawable.app_list_rssi_1_selected));
			itemView.ItemImgRSSI2.setBackgroundDrawable(itemView.ItemImgRSSI2.getResources()
					.getDrawable(R.drawable.app_list_rssi_2_selected));
			itemView.ItemImgRSSI3.setBackgroundDrawable(itemView.ItemImgRSSI3.getResources()
					.getDrawable(R.drawable.app_list_rssi_3_selected));
			itemView.ItemImgRSSI4.setBackgroundDrawable(itemView.ItemImgRSSI4.getResources()
					.getDrawable(R.drawable.app_list_rssi_4_selected));
		}
		else{
			csl = (ColorStateList)itemView.ItemTvSSID.getResources().getColorStateList(R.color.app_list_text);
			itemView.ItemTvSSID.setTextColor(csl);
			itemView.ItemImgChecked.setVisibility(View.INVISIBLE);
			
			itemView.ItemImgRSSI0.setBackgroundDrawable(itemView.ItemImgRSSI0.getResources()
					.getDrawable(R.drawable.app_list_rssi_0));
			itemView.ItemImgRSSI1.setBackgroundDrawable(itemView.ItemImgRSSI1.getResources()
					.getDrawable(R.drawable.app_list_rssi_1));
			itemView.ItemImgRSSI2.setBackgroundDrawable(itemView.ItemImgRSSI2.getResources()
					.getDrawable(R.drawable.app_list_rssi_2));
			itemView.ItemImgRSSI3.setBackgroundDrawable(itemView.ItemImgRSSI3.getResources()
					.getDrawable(R.drawable.app_list_rssi_3));
			itemView.ItemImgRSSI4.setBackgroundDrawable(itemView.ItemImgRSSI4.getResources()
					.getDrawable(R.drawable.app_list_rssi_4));
		}
		
		return convertView;
	}
	
	
	public int getChecked(){
		int i = 0;
		for(i = 0; i < mAppList.size(); ++i)
			if(bChecked[i] == true)
				return i;
		return -1;
	}
	
	public void setChecked(int idx){
		for(int i = 0; i < mAppList.size(); ++i){
			bChecked[i] = false;
			mAppList.get(i).put(keyString[activeIndex], "0");
		}
		
		// A negative idx such as -1 leaves every flag cleared and every map at "0". A non-negative
		// idx must be below the list size.
		if(idx >= 0){
			bChecked[idx] = true;
			mAppList.get(idx).put(keyString[activeIndex], "1");
		}
	}
	
	public void setItem(int position, HashMap<String, String> value){
		mAppList.set(position, value);
	}
	
	public void setList(List<HashMap<String, String>> appList){
		mAppList = appList;
		bTagged = new boolean[mAppList.size()];
		bChecked = new boolean[mAppList.size()];
		// Unlike MyAdapter.setList, no default is forced, so with no "1" present nothing is
		// checked and getChecked returns -1.
		for(int i = 0; i < mAppList.size(); ++i)
			if(mAppList.get(i).get(keyString[activeIndex]).equals("1")){
				bChecked[i] = true;
				break;
			}
	}
	
	/**
	 * Only later setChecked and setList calls use the new key; the current flags are not re-read
	 * from the maps.
	 */
	public void SetActiveKeyIndex(int idx){
		activeIndex = idx;
	}
	
	private class ItemView{
		ImageView ItemImgChecked;
		TextView  ItemTvSSID;
		ImageView ItemImgLock;
		ImageView ItemImgRSSI0;
		ImageView ItemImgRSSI1;
		ImageView ItemImgRSSI2;
		ImageView ItemImgRSSI3;
		ImageView ItemImgRSSI4;
	}
}
