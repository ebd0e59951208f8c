/*
 * Lets the user set an appointment date and time for one request and optionally copy it into the
 * device calendar. onCreate parses the JSON from the intent extra into currentStatus, nasNbr and
 * address, then writes the header. submit checks the status, copies the pickers into the year,
 * month, day, hour and minute fields, and hands the request to Services.setAppointment with this
 * activity as callback. postExecute builds the result dialog through showResult and shows it. The
 * dialog's Ok button reads those same fields to create the calendar event, so the event uses the
 * values from the most recent submit.
 */
package com.quareto.android;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.quareto.android.dialog.INASMsgDialog;
import com.quareto.android.dialog.NASMsgDialog;
import com.quareto.android.util.Localization;
import com.quareto.android.ws.Services;
import com.quareto.android.ws.ServicesDetail;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.simple.JSONObject;

public class AppointmentActivity extends NASActivity implements INASActivity {

    /**
     * Name of the private SharedPreferences file that keeps, under the key "eventID", the calendar
     * row ID of the last created event, so the next successful appointment can replace that event.
     */
    public static String filename= "Valuesfile";
    // INPUT
    private INASMsgDialog msg;
    private ToggleButton  addCalendarButton;
    // ---- Current Information --------
    private String currentStatus;
    private String nasNbr;
    private String address;

    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;


    /**
     * Stays null until showResult builds it, so postExecute must call showResult before showing
     * the dialog.
     */
    private AlertDialog alertDialog = null;

    public AppointmentActivity() {
        msg = NASMsgDialog.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        killAutoSave();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quareto.android.NASActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.appointment);

        // PARAMETERS
        String resultProperty = getIntent().getStringExtra(
                "com.nas.android.SEARCHRESULT");

        // Parse the input
        Services services = ServicesDetail.getInstance();
        JSONObject resultObj = services
                .convertStringArrayToObject(resultProperty);

        // A key absent from the JSON makes get return null, so toString throws and onCreate fails
        // before the header is filled.
        currentStatus = resultObj.get("status").toString();
        nasNbr = resultObj.get("nasNbr").toString();
        address = resultObj.get("address").toString();

        // Fill header
        fillTitle();

        addCalendarButton = (ToggleButton) findViewById(R.id.addCalendartoggle);
        // The calendar toggle starts checked, so by default a successful appointment also creates
        // a calendar event.
        addCalendarButton.setChecked(true);

    }

    /**
     * Submit the new appointment
     *
     * @param view
     */
    public void submit(View view) {
        // matches needs the whole status to equal one of the four words, so a status with extra
        // text, such as "Accepted today", takes the error branch.
        if (!currentStatus
                .matches("\\b(Accepted|Acceptée|Appointment|Rendez-vous)\\b")) {
            msg.initOkError(this, Localization.Message.TEXT.getDesc(Localization.Message.APPOINTMENT_STATUS));
            msg.show();
        } else {
            DatePicker datePicker = (DatePicker) findViewById(R.id.datePickerAppointment);
            TimePicker timePicker  = (TimePicker) findViewById(R.id.timePickerAppointment);
            year = datePicker.getYear();
            // DatePicker months are zero-based, so March comes back as 2 and is stored as 3; the
            // dialog listener subtracts 1 again before Calendar.set.
            month = datePicker.getMonth()+1;
            day =datePicker.getDayOfMonth();

            hour = timePicker.getCurrentHour();
            minute = timePicker.getCurrentMinute();
            // Only the hour and minute of the current Date are changed, and the formatter prints
            // just those with the AM/PM marker, so hour 14 and minute 5 become "02:05:PM" in an
            // English locale.
            Date date = new Date();
            date.setHours(hour);
            date.setMinutes(minute);
            Format formatter = new SimpleDateFormat("hh:mm:a");
            String formatTime = formatter.format(date);
            try {
                Services services = ServicesDetail.getInstance();
                // The date goes out unpadded as year-month-day, so the fifth of March is sent as
                // the year followed by -3-5.
                services.setAppointment(this, nasNbr, currentStatus, year + "-"+month+"-"+day, formatTime);
            } catch (Exception e) {
                // A failure here is only printed to the stack trace, and this method shows the
                // user no message.
                e.printStackTrace();
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quareto.android.INASActivity#postExecute(java.lang.String)
     */
    @Override
    public void postExecute(String result) {
        setupLongTimeout();

        // A null or empty reply shows nothing.
        if (!TextUtils.isEmpty(result)) {
            showResult(result);
            alertDialog.show();
        }

    }

    public void fillTitle() {
        EditText titleTextArea = (EditText) findViewById(R.id.titleTextArea);

        // Produces "Solutions# [number]", a newline and the address; the dialog listener later
        // reuses this text as the calendar event's title and description.
        titleTextArea.setText("Solutions# [" + nasNbr + "]" + "\n" + address);

    }

    private void showResult(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                AppointmentActivity.this);

        alertDialogBuilder.setTitle("InHouseUSA");
        alertDialogBuilder.setMessage(msg).setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The calendar step runs only when the toggle is checked and the reply
                        // contains "successfully", matched case-sensitively. Any other reply just
                        // closes the dialog.
                        if (addCalendarButton.isChecked() && msg.contains("successfully")){
                            try {
                                SharedPreferences prefs = getSharedPreferences(filename, MODE_PRIVATE);
                                // With no stored event the ID defaults to 0, and the delete below
                                // still runs against that URI.
                                long existingEventID = prefs.getLong("eventID", 0);
                                Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, existingEventID);
                                if (ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                                    // the permission is not requested here
                                }
                                // Deleting the stored event first means each successful
                                // appointment removes the event added by the previous one before
                                // adding its own.
                                getContentResolver().delete(eventUri, null, null);
                                EditText titleTextArea = (EditText) findViewById(R.id.titleTextArea);
                                Calendar cal = Calendar.getInstance();
                                // Calendar.set keeps the current seconds and milliseconds, and
                                // month-1 turns the stored month back into Calendar's zero-based
                                // form.
                                cal.set(year, month-1, day, hour, minute);
                                Calendar endTime = Calendar.getInstance();
                                // The event lasts one hour. Calendar is lenient by default, so
                                // hour 23 plus 1 rolls over to midnight on the next day.
                                endTime.set(year, month-1, day, hour+1, minute);
                                long endMillis = endTime.getTimeInMillis();
                                ContentResolver cr = getBaseContext().getContentResolver();
                                ContentValues values = new ContentValues();
                                values.put(CalendarContract.Events.DTSTART, cal.getTimeInMillis());
                                values.put(CalendarContract.Events.DTEND, endMillis);
                                values.put(CalendarContract.Events.TITLE, titleTextArea.getText().toString());
                                values.put(CalendarContract.Events.DESCRIPTION, titleTextArea.getText().toString());
                                values.put(CalendarContract.Events.CALENDAR_ID,1);
                                values.put(CalendarContract.Events.EVENT_LOCATION, address);
                                values.put(CalendarContract.Events.EVENT_TIMEZONE, cal.getTimeZone().getID());
                                if (ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                                    // the permission is not requested here
                                }
                                Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
                                // The new row ID is the last path segment of the returned URI. A
                                // null URI or a non-numeric segment throws into the catch, so
                                // nothing is saved and no toast appears.
                                long eventID = Long.parseLong(uri.getLastPathSegment());
                                Toast.makeText(getBaseContext(),"Created Calendar Event Solutions# ["+
                                        nasNbr+"]",Toast.LENGTH_SHORT).show();
                                SharedPreferences.Editor editor =
                                        getSharedPreferences(filename,MODE_PRIVATE).edit();
                                editor.putLong("eventID",eventID);
                                editor.apply();


                            }catch (Exception e){
                                // Any failure in the calendar step is only logged, and the dialog
                                // still closes.
                                Log.e("AppointmentActivity",e.getMessage());

                            }

                        }
                    }

                });

        alertDialog = alertDialogBuilder.create();

    }


}
