package com.TALVIBEX.smartphone.activity;

import android.app.Activity;
import android.content.Intent;

import com.TALVIBEX.smartphone.Constants;
import com.TALVIBEX.smartphone.activity.album.AlbumActivity;
import com.TALVIBEX.smartphone.activity.preview.Preview8Activity;
import com.TALVIBEX.smartphone.activity.setup.SetupActivity;

/**
 * Maps main catalog categories to the intents of their activities.
 */
public class MainCatalogResource {
	
	/**
	 * Method to Load Intent to Main Catalog 
	 * 
	 * @param category selected category
	 * 
	 * @return corresponding intent
	 */
	public static Intent getPadMainCatelogIntent(Activity padMainActivity, Constants.MAIN_CATEGORY_TYPE category, Intent intent) {
		
		/**
		 * The caller may pass an intent that already targets
		 * an activity; only set the class when it has none.
		 */
		if(intent == null) {
			intent = new Intent();
		}
		
		if(intent.getComponent() == null) {
			// Categories other than VIEW, ALBUM and SETUP leave the component null, which
			// startAnitivity cannot handle.
			switch (category) {
			case VIEW:
				intent.setClass(padMainActivity, Preview8Activity.class);
				break;
			case ALBUM:
				intent.setClass(padMainActivity, AlbumActivity.class);
				break;
			case SETUP:
				intent.setClass(padMainActivity, SetupActivity.class);
				break;
			}
		} 
		
		return intent;
	}
}
