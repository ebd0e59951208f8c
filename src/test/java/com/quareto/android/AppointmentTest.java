/*
 * Robolectric tests of the appointment tab. Each test logs in and opens a request through Portal,
 * picks a date and time, submits and checks the reply dialog. Where the calendar toggle is on,
 * each test also checks the event written to a calendar provider that is registered before each
 * test.
 */
package com.quareto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.quareto.android.host.CalendarEvents;
import com.quareto.android.util.Localization.Message;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {

	@Before
	public void portal() throws Exception {
		Portal.start();
		// Registers CalendarEvents under the calendar authority, so the activity's writes and the
		// test's queries on Events.CONTENT_URI reach the same provider.
		Robolectric.setupContentProvider(CalendarEvents.class, CalendarContract.AUTHORITY);
	}

	/** Logs in, opens the request and its appointment tab. */
	private static AppointmentActivity appointment(String nasNbr) throws Exception {
		return Portal.tab(Portal.openRequest("jdoe", "Appr2026!", nasNbr), 1);
	}

	/** Picks the date and time on the pickers and presses submit. */
	private static void submit(AppointmentActivity appointment, int year, int month0, int day, int hour, int minute) {
		((DatePicker) appointment.findViewById(R.id.datePickerAppointment)).updateDate(year, month0, day);
		TimePicker time = (TimePicker) appointment.findViewById(R.id.timePickerAppointment);
		time.setHour(hour);
		time.setMinute(minute);
		Portal.button(appointment.findViewById(android.R.id.content), "Submit").performClick();
	}

	private static Cursor events(AppointmentActivity appointment) {
		// The columns are read by position: 0 is the id, 1 the title, 2 the location, 3 the start
		// and 4 the end.
		return appointment.getContentResolver().query(Events.CONTENT_URI,
				new String[] { Events._ID, Events.TITLE, Events.EVENT_LOCATION, Events.DTSTART, Events.DTEND }, null, null, null);
	}

	private static String minute(long millis) {
		// Formats in the default time zone down to the minute, so any seconds in the stored times
		// are dropped from the comparison.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	@Test
	public void settingAnAppointmentShowsTheReplyAndWritesTheCalendarEvent() throws Exception {
		AppointmentActivity appointment = appointment("100239");
		assertTrue(((ToggleButton) appointment.findViewById(R.id.addCalendartoggle)).isChecked());

		// The month is zero-based: month0 0 gives 2027-1-15 in the reply, and hour 14 shows as
		// 02:05:PM.
		submit(appointment, 2027, 0, 15, 14, 5);
		Portal.press(Portal.dialog("The appointment has been set successfully for 2027-1-15 at 02:05:PM."),
				AlertDialog.BUTTON_POSITIVE);
		submit(appointment, 2027, 1, 3, 9, 30);
		Portal.press(Portal.dialog("The appointment has been set successfully for 2027-2-3 at 09:30:AM."),
				AlertDialog.BUTTON_POSITIVE);

		try (Cursor events = events(appointment)) {
			// Booking twice leaves one event, the second, and its id must match the eventID kept
			// in the activity's preferences.
			assertEquals("the new event replaces the one of the earlier booking", 1, events.getCount());
			events.moveToFirst();
			assertEquals("Solutions# [100239]\n16 Cedar Crescent, London, ON N6A 2K3", events.getString(1));
			assertEquals("16 Cedar Crescent, London, ON N6A 2K3", events.getString(2));
			assertEquals("2027-02-03 09:30", minute(events.getLong(3)));
			// The end is one hour after the 09:30 start.
			assertEquals("2027-02-03 10:30", minute(events.getLong(4)));
			assertEquals(events.getLong(0), appointment.getSharedPreferences(AppointmentActivity.filename,
					Context.MODE_PRIVATE).getLong("eventID", -1));
		}
		assertEquals("Created Calendar Event Solutions# [100239]", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withTheCalendarToggleOffNoEventIsWritten() throws Exception {
		AppointmentActivity appointment = appointment("100232");
		((ToggleButton) appointment.findViewById(R.id.addCalendartoggle)).setChecked(false);

		submit(appointment, 2027, 2, 9, 16, 0);
		Portal.press(Portal.dialog("The appointment has been set successfully for 2027-3-9 at 04:00:PM."),
				AlertDialog.BUTTON_POSITIVE);

		try (Cursor events = events(appointment)) {
			// With the toggle off the reply still comes, but no event is written.
			assertEquals(0, events.getCount());
		}
	}

	@Test
	public void aStatusThatAllowsNoAppointmentGetsTheStatusMessage() throws Exception {
		AppointmentActivity appointment = appointment("100242");

		submit(appointment, 2027, 0, 20, 11, 0);
		// Request 100242 has a status that allows no appointment, so only the status message
		// appears.
		Portal.dialog(Message.APPOINTMENT_STATUS.getDesc());
	}
}
