/*
 * Metadata for one video: name, length, size, resolution, thumbnail, URI and time, all kept as
 * unparsed strings, plus an optional decoded bitmap.
 */
package com.TALVIBEX.smartphone.pojo;

import android.graphics.Bitmap;

public class Video {
	
	private String name;
	/**
	 * Length and size are text like the rest, so callers must parse them before doing any
	 * arithmetic.
	 */
	private String length;
	private String size;
	private String resolution;
	private String thumbnail;
	private String uri;
	private String time;
	/**
	 * The bitmap is excluded from toString, which prints the seven string fields.
	 */
	private Bitmap bitmap;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getLength() {
		return length;
	}
	public void setLength(String length) {
		this.length = length;
	}
	
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	
	public String getResolution() {
		return resolution;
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
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	@Override
	public String toString() {
		return "Video [name=" + name + ", length=" + length + ", size=" + size + ", resolution=" + resolution + 
		        ", thumbnail=" + thumbnail + ", uri=" + uri + ", time=" + time + "]";
	}
}
