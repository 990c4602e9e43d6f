/*
 * A bare View subclass that declares the VIDEO/PHOTO cell type enum and setter entry points for
 * type, thumbnail, file name and file size.
 */
package com.TALVIBEX.smartphone.item;

import android.content.Context;
import android.view.View;

public class ItemAlbumCell extends View{

	public enum ALBUM_CELL_TYPE{VIDEO, PHOTO}
	
	public ItemAlbumCell(Context context) {
		super(context);
	}

	public void setType(ALBUM_CELL_TYPE type) {
		
	}

	public void setThumbnail(String item) {
		
	}

	public void setFileName(String item) {
		
	}

	public void setFileSize(String item) {
	}

}
