/*
 * Wi-Fi helpers: checkWifi shows a toast when Wi-Fi is off, and getLocalIpAddress formats the
 * phone's address.
 */
package com.TALVIBEX.smartphone.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.TALVIBEX.smartphone.R;
import com.TALVIBEX.smartphone.activity.cameraList.CameraScanListActivity;

public class SmartphoneUtil {

	public static void checkWifi(Activity activity) {
		WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			Toast.makeText(activity, activity.getString(R.string.mobile_wifi_not_available_and_turnon), Toast.LENGTH_LONG).show();
		}
	}

	// The phone's address on the Wi-Fi network as a.b.c.d, "" when it has none
	public static String getLocalIpAddress() {
		// This depends on CameraScanListActivity.gContext being set before the call.
		WifiManager wifiManager = (WifiManager) CameraScanListActivity.gContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ip = wifiInfo.getIpAddress();
		if (ip == 0) {
			return "";
		}
		// The int holds the first octet in its lowest byte, so 0x0101A8C0 becomes 192.168.1.1.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}
}
