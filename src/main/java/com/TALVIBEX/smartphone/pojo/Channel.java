/*
 * A plain id and name pair for one channel, both stored as strings; unset fields stay null.
 */
package com.TALVIBEX.smartphone.pojo;

public class Channel {
	
	private String id;
	private String name;
	
	public String getID() {
		return id;
	}
	public void setID(String id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public String toString() {
		return "Channel [id=" + id + ", name=" + name + "]";
	}
}
