/*
 * Exposes the device model and OS release from Build, plus a fixed French language label, through
 * getDesc.
 */
package com.quareto.android.ws;

import android.os.Build;

public enum PhoneInfo { 
	MODEL(Build.MODEL),
	VERSION(Build.VERSION.RELEASE),
	French("français");
		
    private String desc;
    private PhoneInfo(String desc) {
        this.desc = desc;
    }
    
    public String getDesc() {
        return desc;
    }
}
