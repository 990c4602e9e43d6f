/*
 * Metadata for one photo: name, size, resolution, thumbnail, URI and time, all as unparsed
 * strings, plus an optional decoded bitmap.
 */
package com.TALVIBEX.smartphone.pojo;

import android.graphics.Bitmap;

public class Photo {
	
	private String name;
	private String size;
	/**
	 * Resolution has a setter but no getter, so it can be read back only through toString.
	 */
	private String resolution;
	private String thumbnail;
	private String uri;
	private String time;
	/**
	 * toString omits the bitmap and prints only the six strings.
	 */
	private Bitmap photoBitmap;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}
	
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
	public Bitmap getPhotoBitmap() {
		return photoBitmap;
	}
	public void setPhotoBitmap(Bitmap photoBitmap) {
		this.photoBitmap = photoBitmap;
	}
	
	@Override
	public String toString() {
		return "Photo [name=" + name + ", size=" + size + ", resolution=" + resolution + ", thumbnail=" + thumbnail + 
		        ", uri=" + uri + ", time=" + time + "]";
	}
}
