/*
 * Holds a camera clock reading down to the minute as five strings, stored exactly as set, with no
 * parsing or range check.
 */
package com.TALVIBEX.smartphone.pojo;

public class CameraTime {
	
	private String year;
	private String month;
	private String day;
	private String hour;
	private String minute;
	
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	
	public String getHour() {
		return hour;
	}
	public void setHour(String hour) {
		this.hour = hour;
	}
	
	public String getMinute() {
		return minute;
	}
	public void setMinute(String minute) {
		this.minute = minute;
	}
	
	@Override
	public String toString() {
		// Each field prints as set, so a part that was never set appears as the word null.
		return "CameraTime [year=" + year + ", month=" + month + ", day=" + day + ", hour=" + hour + ", minute=" + minute + "]";
	}
}
