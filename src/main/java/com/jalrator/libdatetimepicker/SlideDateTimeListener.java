/*
 * Callback for a date-time pick, where handling a cancel is optional and handling a set date is
 * required.
 */
package com.jalrator.libdatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {
    public void onDateTimeCancel(){
    }

    public abstract void onDateTimeSet(Date date);
}
