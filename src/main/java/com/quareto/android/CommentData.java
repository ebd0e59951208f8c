package com.quareto.android;

/**
 * Plain holder for one row of the comment list. Its fields are public and can be changed.
 */
public class CommentData {

	public CommentData() {} 

	public CommentData(String comment, String date, int icon) {
		this.comment = comment;
		this.date = date;
		this.icon = icon;
	}

	/** Comment displayed in the listView **/
	public String comment;

	/** Time and Date**/
	public String date;

	/** Icon of the comment**/
	public int icon;

}
