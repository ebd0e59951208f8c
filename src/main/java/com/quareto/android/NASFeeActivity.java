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
        df.setMinimumFractionDigits(2);
        df.setMaximumFractionDigits(2);
    }

    @Override
    public void logout(View view) {
        INASMsgDialog msg = NASMsgDialog.getInstance();
        msg.logout(this);
    }

}
