/*
 * Runnable that wires a camera view's audio callback to an FFMPEG codec: run only registers a
 * listener and returns. Each later onPlayAudio call passes the received bytes and their length to
 * AACDecode. Both constructors store the view and the application and read the audio frequency;
 * only the three-argument one sets the codec.
 */
package com.TALVIBEX.smartphone.rtsp;

import android.os.Handler;
import android.util.Log;

import com.TALVIBEX.smartphone.SmartphoneApplication;
import com.TALVIBEX.smartphone.item.ItemCamerView;

import ntut.ntil.ffmpeg.FFMPEG;

public class MyThread implements Runnable
{
	ItemCamerView mItemCamerView;
    private SmartphoneApplication mSmartphoneApplication;
    
    final int EVENT_PLAY_OVER = 0x100;
    
    MyAudioTrack myAudioTrack;
    int frequency;
    
    Handler mHandler;
    
    /**
     * Leaves ntilCodec null, so the registered callback only logs and decodes nothing.
     */
    public MyThread(ItemCamerView itemCamerView, SmartphoneApplication smartphoneApplication)
	{
		mItemCamerView = itemCamerView;
		mSmartphoneApplication = smartphoneApplication;
		frequency = mSmartphoneApplication.getAudioFrequency();
	}
    
    private FFMPEG ntilCodec;
    public MyThread(ItemCamerView itemCamerView, SmartphoneApplication smartphoneApplication, FFMPEG ntilCodectmp)
	{
		mItemCamerView = itemCamerView;
		mSmartphoneApplication = smartphoneApplication;
		frequency = mSmartphoneApplication.getAudioFrequency();
		
		ntilCodec = ntilCodectmp;
	}
    
	@Override
	public void run() 
	{
		// The try covers only the registration; exceptions thrown later inside onPlayAudio are not
		// caught here.
		try 
		{
			// Decode incoming AAC audio through the codec, if one was given
			mItemCamerView.setOnPlayAudioListener(new ItemCamerView.OnPlayAudioListener()
			{
				@Override
				public void onPlayAudio(byte[] audioData)
				{
					Log.i("ModaLog_Audio", "ntilCodec: Before ntilCodec.AACDecode audioData=" + audioData + " audioData.length=" + audioData.length + " ntilCodec=" + ntilCodec);
					// A null array would already throw at the log line above, before this check is
					// reached.
					if(ntilCodec != null)
						ntilCodec.AACDecode(audioData, audioData.length);
					Log.i("ModaLog_Audio", "ntilCodec: Aftere ntilCodec.AACDecode audioData=" + audioData + " audioData.length=" + audioData.length + " ntilCodec=" + ntilCodec);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void releaseAudioTrack()
	{
		myAudioTrack.release();
	}
}
