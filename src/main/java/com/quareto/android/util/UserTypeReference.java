/*
 * Maps the one-letter user type codes to display labels, with a lookup by code text.
 */
package com.quareto.android.util;

public enum UserTypeReference { 
    A("Appraiser"), 
    B("Broker"), 
    C("Client"),
    S("Super");

  
    private String desc;
    UserTypeReference(String desc) {
        this.desc = desc;
    }
    
    public String getDesc() {
        return desc;
    }
    
    /**
     * Works the same on any constant, since it ignores this constant and switches on the key.
     * Unknown codes give "N/A", and a null key throws NullPointerException from the String switch.
     */
    public String getDesc(String key) {
        String desc;
        switch (key) {
	        case "A":
	            desc = A.getDesc();
	            break;
	        case "B":
	        	desc = B.getDesc();
	            break;
	        case "C":
	        	desc = C.getDesc();
	            break;
	        case "S":
	        	desc = S.getDesc();
	            break;
	        default:
	        	desc = "N/A";
	            
	    }
        
        return desc;
    }
}
