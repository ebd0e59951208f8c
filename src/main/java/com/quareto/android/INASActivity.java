package com.quareto.android;

/**
 *  The callback interface for the NAS application
 * 
 *
 */
public interface INASActivity {
	/**
	 * Implemented by activities to receive a result string.
	 */
	public void postExecute(final String result);
}
