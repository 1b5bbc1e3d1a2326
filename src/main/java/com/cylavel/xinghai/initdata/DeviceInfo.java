/*
 * Reports the box's WLAN MAC address through WifiManager, and its first non-loopback IPv4 address
 * by walking every network interface. Both methods return "" instead of null when nothing is
 * found.
 */
package com.cylavel.xinghai.initdata;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * This box's network addresses.
 */
public class DeviceInfo {
	private Context context;

	public DeviceInfo(Context context) {
		this.context = context;
	}

	/**
	 * The WLAN MAC address, "" when there is none.
	 */
	public String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String mac = (info != null) ? info.getMacAddress() : null;
		return (mac != null) ? mac : "";
	}

	/**
	 * The first IPv4 address that is not a loopback one, "" when there is none.
	 */
	public String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			// getNetworkInterfaces may return null when the device has no interfaces, hence the
			// check.
			while (en != null && en.hasMoreElements()) {
				Enumeration<InetAddress> addrs = en.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					// IPv6 addresses are skipped, and interfaces are scanned in enumeration order,
					// so the first match wins.
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// Any failure while listing interfaces is logged and the method falls through to
			// returning "".
			e.printStackTrace();
		}
		return "";
	}
}
