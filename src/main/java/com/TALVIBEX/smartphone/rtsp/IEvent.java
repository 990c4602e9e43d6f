/*
 * Callback contract for channel I/O: connect and read receive the ready SelectionKey, write takes
 * none, and error receives failures.
 */
package com.TALVIBEX.smartphone.rtsp;

import java.io.IOException;
import java.nio.channels.SelectionKey;

public interface IEvent {
	public void error(Exception e);
	public void write() throws IOException ;
	public void read(SelectionKey key) throws IOException ;
	public void connect(SelectionKey key) throws IOException ;
}
