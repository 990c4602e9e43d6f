package com.TALVIBEX.smartphone.util;

import android.content.Context;

import com.TALVIBEX.smartphone.http.SmartphoneHttpClient;
import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;

public class ImageUtil {

	// Downloads an image as an "image call": the camera's session cookie is sent and no t= tag is added
	public static byte[] getByteByUrl(String url, Context context) throws ConnectionException, InvalidNetworkException {
		// Same true, true, null arguments as getCameraIcon. A new client is built for each call.
		SmartphoneHttpClient client = new SmartphoneHttpClient(url, context, true, true, null);
		return client.getByte3();
	}
}
