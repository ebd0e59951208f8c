/*
 * Base activity that formats numbers with exactly two decimals, turns fee text into a Float with
 * an error dialog on bad input, and hands logout to the shared message dialog.
 */
package com.quareto.android;

import android.view.View;

import com.quareto.android.dialog.INASMsgDialog;
import com.quareto.android.dialog.NASMsgDialog;

import java.text.DecimalFormat;

public class NASFeeActivity extends NASActivity {

    DecimalFormat df = new DecimalFormat();
    INASMsgDialog msg = NASMsgDialog.getInstance();
    int X_TOP_LEFT = 157;
    int Y_TOP_LEFT = 388;
    int X_BOTTOM_RIGHT = 473;
    int Y_BOTTOM_RIGHT = 570;

    public NASFeeActivity() {
        super();
        // With both limits at 2, df prints 5 as 5.00 and 3.456 as 3.46 in a locale that uses a
        // dot.
        df.setMinimumFractionDigits(2);
        df.setMaximumFractionDigits(2);
    }

    /**
     * The fee as a number, or null when it is not one; then the fill-in-blank message shows.
     */
    Float parseFee(String fee) {
        try {
            // parseFloat trims surrounding whitespace, so " 12.5 " parses. An empty string goes to
            // the catch, but null throws NullPointerException, which is not caught.
            return Float.parseFloat(fee);
        } catch (NumberFormatException e) {
            msg.fillInBlankError(this);
            msg.show();
            return null;
        }
    }

    @Override
    public void logout(View view) {
        INASMsgDialog msg = NASMsgDialog.getInstance();
        msg.logout(this);
    }

}
