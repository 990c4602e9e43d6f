/*
 * Loads a native library and exposes calls to set up and stop a call, push audio, send camera
 * commands, record, and release. Events and RTP video and audio pushed back from native code are
 * forwarded to the listener given at construction.
 */
package ntut.ntil.viewer;

public class NTILCore implements NTILCallback {
	static{
		System.loadLibrary("ntil");
	}

	/**
	 * Static, so constructing another NTILCore replaces the listener for every instance.
	 * Forwarding with no listener set would throw.
	 */
	private static NTILCallback Callback;
	public NTILCore(NTILCallback listener){
		Callback = listener;
	}	

	public native int  CPlatformInitial();
	public native int  CPlatformCallOut(String User,String Password,String RegisterServer,String Realm,String CamID,int CodecType,String MobileType,String MobileID,String MobileCodec,int TempType);
	public native int  CPlatformPushAudio(byte[] Data,int Len,int DataLen);
	public native int  CPlatformControl(int CAM,int Command);
	public native int  CPlatformCallStop();
	public native int  CPlatformRelease();

	public native int  CRecordStart();
	public native int  CRecordStop();
	
	
	@Override
	public void NTILEvent(int Event, int Var0) {
		Callback.NTILEvent(Event, Var0);
	}

	@Override
	public void NTILVideoPush(int RTPType, byte[] Data, int DataLen) {
		Callback.NTILVideoPush(RTPType, Data, DataLen);
	}
	
	@Override
	public void NTILAudioPush(int RTPType, byte[] Data, int DataLen) {
		Callback.NTILAudioPush(RTPType, Data, DataLen);
	}
}
