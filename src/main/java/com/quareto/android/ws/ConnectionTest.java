/*
 * Obtains the Connection instance for JUnit, but its setup and test methods contain no checks.
 */
package com.quareto.android.ws;

import org.junit.Test;

public class ConnectionTest {

	private Connection connection = Connection.getInstance();

	public void setup() throws Exception {
	}

	@Test
	public void testGetService() {
	}
}
