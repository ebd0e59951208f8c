/*
 * Pairs each location status with a short code string, and hands out one shared instance, created
 * on first use, that holds no state.
 */
package com.quareto.android.util;

/**
 * Constant for Duo Location Status
 */
public class DuoLocationConstants{
	
	public static enum Status{
		/**
		 * getDesc returns the code given here, e.g. Domestic_login_pass yields "dlgrant".
		 */
		Domestic_login_pass("dlgrant"), International_login_pass("ilgrant"), Domestic_login_fail("dlfail"), International_login_fail("ilfail"), 
		domestic("d"), international("i") ,Domestic_login_pass_N("dlgrantN"), International_login_pass_N("ilgrantN");
		private String desc;
		
		private Status(String desc){
			this.desc=desc;
		}
		
		public String getDesc(){
			return desc;
		}
		
	}

	private static DuoLocationConstants instance= null;
	
	protected DuoLocationConstants(){
		
	}
	
	public static DuoLocationConstants getInstance(){
		if(instance== null)
			instance= new DuoLocationConstants();
	
		return instance;
	}
}
