/*
 * Defines fee increase statuses and two lookups that take a status by its constant name: one tells
 * whether the status counts as still in progress, the other gives a message to show for it. A
 * static table maps fee increase field keys to display labels, read through a singleton created on
 * first use under a class lock.
 */
package com.quareto.android.util;

import java.util.HashMap;
import java.util.Map;

public class FeeIncreaseConstants {
	public static enum Status {	
		Approved("Approved"),
		Rejected("Rejected"),
		Cancelled("Cancelled"),
		Pending("Pending"),
		Sent("Sent"),
		Quoting("Quoting"),
		Internal_Hold("Internal Hold"),
		Client_Hold("Client Hold"),
		no("no"),
		exception("exception"),
		NA("N/A");
	
		
		private Status(String desc){
			this.desc= desc;
		}
		/**
		 * desc is stored, but both lookups go through valueOf, which matches constant names, so
		 * "Internal_Hold" is found while "Internal Hold" is not.
		 */
		private String desc;
		public static boolean isMatch(String fi_statusStr){
			try{
				// valueOf throws for an unknown name and for null; the catch turns both into
				// false.
				Status status= Status.valueOf(fi_statusStr);
				switch(status){
				case Pending:
				case Sent:
				case Quoting:
				case Internal_Hold:
				case Client_Hold:
					// These five statuses give true; Approved, Rejected, Cancelled, no, exception
					// and NA give false.
					return true;
				default:
					break;
				}
				return false;
			}
			catch(Exception e){
				return false;
			}
		}
		public static String getStatusReason(String fi_statusStr){
				// Stays empty for an unknown or null name, since valueOf throws before any case is
				// chosen.
				String reason="";
			try{
				Status status= Status.valueOf(fi_statusStr);
				switch(status){
				case Pending:
					reason="The fee increase is pending, please do not proceed.";
					break;
				case Sent:
					reason="The fee increase is pending, please do not proceed.";
					break;
				case Quoting:
					reason="The fee increase is in QUOTING status.";
					break;
				case Internal_Hold:
					reason="Unspecified status: internal hold";
					break;
				case Client_Hold:
					reason="Unspecified status: client hold";
					break;
				case Approved:
					reason="Your fee increase has been approved, please proceed with appraisal assignment.";
					break;
				case Rejected:
					reason= "The fee increase has been REJECTED, please do not proceed until further notification from ExampleCo.";
					break;
				case Cancelled:
					reason="The fee increase has been CANCELLED.";
					break;
				case no:
					reason= "No fee increase has been submitted on this file.";
					break;
				case NA:
					reason= "Error: Encountered exceptional situation while retrieving fee increase information.";
					break;
				// Only the exception status reaches this branch.
				default:
					reason="";
					break;
				}
			}catch (Exception e) {}
				return reason;
		}
	}
	
	private static FeeIncreaseConstants _instance;
	/**
	 * Filled once when the class loads and shared by all callers; getFeeIncreaseType only reads
	 * it.
	 */
	private static Map<String, String> types= new HashMap<String,String>();
	
	static{
		types.put("fi_mileage", "Mileage");
		types.put("fi_market_rent", "Market Rent/Schedule A");
		types.put("fi_travelTime", "Travel Time and Expenses");
		types.put("fi_multiplex", "Multiplex");
		types.put("fi_executiveProperty", "Executive Property");
		types.put("fi_missedAppointment", "Missed/Second Appointment");
		types.put("fi_vacantLand", "Vacant Land");
		types.put("fi_acreage", "Acreage");
		types.put("fi_twoValues", "Two Values");
		types.put("fi_commercialComponent", "Commercial Component");
		types.put("fi_affidavits", "Affidavits");
		types.put("fi_waterfront", "Waterfront");
		types.put("fi_ferryExpense", "Ferry Expense");
		types.put("fi_airlineExpense", "Airline expense");
		types.put("fi_sameDay", "Same Day Service");
		types.put("fi_other", "Other (please specify)");
	}
	
	private FeeIncreaseConstants(){
		
	}
	
	public static synchronized FeeIncreaseConstants getInstance(){
		if(_instance== null){
			_instance= new FeeIncreaseConstants();
		}
		return _instance;
		
	}
	
	/**
	 * Null gives an empty string, a known key gives its label, e.g. "fi_acreage" gives "Acreage",
	 * and an unknown key comes back unchanged.
	 */
	public String getFeeIncreaseType(String result){
		if(result!=null){
			String mappedString= types.get(result);
			if(mappedString!= null)
				result= mappedString;
		}else result="";
		
		return result;
	}
}
