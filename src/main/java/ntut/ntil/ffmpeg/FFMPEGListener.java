/*
 * Receives decoded video frames tagged with a camera id, and decoded audio.
 */
package ntut.ntil.ffmpeg;

public interface FFMPEGListener {
	public void onFFMPEGVideo(int cameraID,byte[] Data,int DataLen);
	public void onFFMPEGAudio(byte[] Data,int DataLen);
}
