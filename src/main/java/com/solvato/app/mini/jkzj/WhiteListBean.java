/*
 * Mutable record of one meter: its identity fields are strings, and its paired, connected and
 * showProgress flags start false until set. No method checks or links the fields, so the caller
 * keeps them consistent.
 */
package com.solvato.app.mini.jkzj;

/**
 * A known meter (table whiteList). isCurDevice "1" marks the default meter of its type.
 */
public class WhiteListBean {
	private String deviceName;
	private String deviceMacAddr;
	private String devicePin;
	private String deviceType;
	private boolean paired;
	private boolean connected;
	/**
	 * This is a String, not a boolean, so compare it with equals("1"). A meter whose value was
	 * never set holds null here.
	 */
	private String isCurDevice;
	/**
	 * Free text; nothing in this class limits its values.
	 */
	private String curState;
	private boolean showProgress;

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceMacAddr() {
		return deviceMacAddr;
	}

	public void setDeviceMacAddr(String deviceMacAddr) {
		this.deviceMacAddr = deviceMacAddr;
	}

	public String getDevicePin() {
		return devicePin;
	}

	public void setDevicePin(String devicePin) {
		this.devicePin = devicePin;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public boolean isPaired() {
		return paired;
	}

	public void setPaired(boolean paired) {
		this.paired = paired;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public String getIsCurDevice() {
		return isCurDevice;
	}

	public void setIsCurDevice(String isCurDevice) {
		this.isCurDevice = isCurDevice;
	}

	public String getCurState() {
		return curState;
	}

	public void setCurState(String curState) {
		this.curState = curState;
	}

	public boolean isShowProgress() {
		return showProgress;
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}
}
