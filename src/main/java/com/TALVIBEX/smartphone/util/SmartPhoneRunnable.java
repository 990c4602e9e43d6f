/*
 * Calls runLoop repeatedly on one thread, pausing about sleepTime milliseconds between calls,
 * until setBreakThread(true) stops it.
 */
package com.TALVIBEX.smartphone.util;

abstract public class SmartPhoneRunnable implements Runnable{
	private boolean isBreakThread=false;
	/**
	 * The pause counts whole seconds, so 2500 gives two one-second sleeps and any value under 1000
	 * gives none.
	 */
	private int sleepTime=10000;

	public SmartPhoneRunnable(){
		
	}
	
	public SmartPhoneRunnable(int sleepTime){
		this.sleepTime=sleepTime;
	}
	
	public void run() {
		while(!isBreakThread){
			runLoop();
			try {
				// sleep in one-second steps so a break request is noticed quickly
				for(int i=0;i<(sleepTime/1000);i++){
					if(!isBreakThread){
						Thread.sleep(1000);
					}else{
						break;
					}
				}
			} catch (InterruptedException e) {
				// An interrupt ends only the current pause; the loop continues until the break
				// flag is set.
				e.printStackTrace();
			}
		}
		
	}

	public void setBreakThread(boolean isBreakThread) {
		this.isBreakThread = isBreakThread;
	}

	abstract protected void runLoop();
}
