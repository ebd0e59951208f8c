/*
 * Stands in for the device's calendar provider, which Robolectric (the host here) lacks: the
 * events table of CalendarContract (authority com.android.calendar, Events.CONTENT_URI). It keeps
 * the events inserted while it runs; insert gives back the event's Uri with its new id, delete
 * and query take that Uri (or the table's Uri for all events). Register it with
 * Robolectric.setupContentProvider(CalendarEvents.class, CalendarContract.AUTHORITY).
 */
package com.quareto.android.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract.Events;

import java.util.LinkedHashMap;
import java.util.Map;

public class CalendarEvents extends ContentProvider {

	private final Map<Long, ContentValues> events = new LinkedHashMap<Long, ContentValues>();
	private long lastId;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		if (!values.containsKey(Events.CALENDAR_ID) || !values.containsKey(Events.DTSTART)) {
			throw new IllegalArgumentException("an event needs calendar_id and dtstart");
		}
		ContentValues event = new ContentValues(values);
		event.put(Events._ID, ++lastId);
		events.put(lastId, event);
		return ContentUris.withAppendedId(Events.CONTENT_URI, lastId);
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		if (isTable(uri)) {
			int count = events.size();
			events.clear();
			return count;
		}
		return events.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		String[] columns = projection != null ? projection : new String[] { Events._ID, Events.CALENDAR_ID,
				Events.TITLE, Events.DESCRIPTION, Events.EVENT_LOCATION, Events.DTSTART, Events.DTEND,
				Events.EVENT_TIMEZONE };
		MatrixCursor cursor = new MatrixCursor(columns);
		for (ContentValues event : events.values()) {
			if (isTable(uri) || event.getAsLong(Events._ID) == ContentUris.parseId(uri)) {
				Object[] row = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					row[i] = event.get(columns[i]);
				}
				cursor.addRow(row);
			}
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the app does not update events");
	}

	@Override
	public String getType(Uri uri) {
		return isTable(uri) ? "vnd.android.cursor.dir/event" : "vnd.android.cursor.item/event";
	}

	private static boolean isTable(Uri uri) {
		return uri.getPathSegments().size() < 2;
	}
}
