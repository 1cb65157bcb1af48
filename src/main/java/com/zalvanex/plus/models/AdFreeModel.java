package com.zalvanex.plus.models;

import com.zalvanex.plus.MainActivity;
import com.zalvanex.plus.constants.RunTimeConstants;

/**
 * Process-wide ad-free state. Every change to the device ID or the flag posts a message to
 * MainActivity.handler.
 */
public class AdFreeModel {

	private static AdFreeModel instance;
	private String deviceID = "";
	private long expirtyDate = 0;
	private boolean adfree = false;
	
	public static AdFreeModel getInstance() {
		if(instance==null){
			instance = new AdFreeModel();
			instance.setAdfree(false);
		}
		return instance;
	}

	public static void setInstance(AdFreeModel instance) {
		AdFreeModel.instance = instance;
	}

	public long getExpirtyDate() {
		return expirtyDate;
	}

	public void setExpirtyDate(long expirtyDate) {
		this.expirtyDate = expirtyDate;
		// adfree is true only while the current time is before the expiry in milliseconds. An
		// expiry of 0 always clears it.
		setAdfree((System.currentTimeMillis()<expirtyDate));
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
		MainActivity.handler.obtainMessage().sendToTarget();
	}

	/**
	 * @return the adfree
	 */
	public boolean isAdfree() {
		// A missing or blank email resets a set expiry to 0, so the method returns false. Once it is
		// 0 nothing is reset or posted again, so MainActivity.handler, which calls this, cannot loop.
		if(expirtyDate!=0 && (RunTimeConstants.getEmailAddress()==null || RunTimeConstants.getEmailAddress().trim().length()<=0)){
			setExpirtyDate(0);
		}
		return adfree;
	}

	/**
	 * @param adfree the adfree to set
	 */
	public void setAdfree(boolean adfree) {
		this.adfree = adfree;
		MainActivity.handler.obtainMessage().sendToTarget();
	}
	
	
}
