/*
 * Loads a native codec library and exposes its init, decode and release calls. Decoded video and
 * audio that the native side hands back are forwarded to one listener.
 */
package ntut.ntil.ffmpeg;

public class FFMPEG implements FFMPEGListener {
	static{
		System.loadLibrary("ntilcodec");
	}
	
	/**
	 * Static, so the last listener set is shared by every instance. It must be set before any
	 * frame is forwarded.
	 */
	private static FFMPEGListener Callback;
	public void setOnFFMPEGListener(FFMPEGListener value){
		Callback = value;
	}
	public native int CFFMPEGInitial();
	public native int CFFMPEGDecoder(byte[] Data,int DataLen);
	public native int AACDecode(byte[] Data,int DataLen);
	public native int CFFMPEGRelease();

	@Override
	public void onFFMPEGVideo(int cameraID, byte[] Data, int DataLen) {
		Callback.onFFMPEGVideo(cameraID, Data, DataLen);
	}
	
	@Override
	public void onFFMPEGAudio(byte[] Data, int DataLen) {
		Callback.onFFMPEGAudio(Data, DataLen);
	}
}
