/*
 * A date-and-time dialog. The picker holds the listener and the initial, minimum and maximum
 * dates. showDateTime shows a PickerDialog that refers back to the picker. That dialog stacks a
 * DatePicker and a 24-hour TimePicker in a scroll view, starts them at the initial date clamped
 * into the range, and reports OK or cancel to the listener. The listener must be set before the
 * dialog is shown, since all three exits call it.
 */
package com.jalrator.libdatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date and time dialog. OK hands the chosen minute to SlideDateTimeListener.onDateTimeSet,
 * Cancel or Back calls onDateTimeCancel. It opens at the initial date moved into the min..max
 * range, and the date wheel stays in that range.
 */
public class SlideDateTimePicker {
	static final String TAG = "SlideDateTimePicker";
	/**
	 * Used by showDateTime to show the dialog.
	 */
	FragmentManager fragmentManager;
	SlideDateTimeListener listener;
	/**
	 * Any of these may be null: no initial date means now, and no min or max means no bound on
	 * that side.
	 */
	Date initialDate, minDate, maxDate;

	public SlideDateTimePicker(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/**
	 * The Builder sets only the listener and the initial date; min and max are set on the built
	 * picker.
	 */
	public static class Builder {
		final SlideDateTimePicker picker;

		public Builder(FragmentManager fm) {
			picker = new SlideDateTimePicker(fm);
		}

		public Builder setListener(SlideDateTimeListener listener) {
			picker.listener = listener;
			return this;
		}

		public Builder setInitialDate(Date initialDate) {
			picker.initialDate = initialDate;
			return this;
		}

		public SlideDateTimePicker build() {
			return picker;
		}
	}

	public void setInitialDate(Date initialDate) {
		this.initialDate = initialDate;
	}

	public void setMinDate(Date minDate) {
		this.minDate = minDate;
	}

	public void setMaxDate(Date maxDate) {
		this.maxDate = maxDate;
	}

	public void showDateTime() {
		PickerDialog dialog = new PickerDialog();
		dialog.picker = this;
		dialog.show(fragmentManager, TAG);
	}

	/**
	 * The picker reference is a plain field, not saved in a Bundle, so the dialog reads it from
	 * this same instance.
	 */
	public static class PickerDialog extends DialogFragment {
		SlideDateTimePicker picker;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Retaining the fragment keeps this instance, and its picker field, across
			// configuration changes.
			setRetainInstance(true);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Calendar cal = Calendar.getInstance();
			if (picker.initialDate != null) {
				cal.setTime(picker.initialDate);
			}
			// The start date is clamped into range. Example: initial 10:30 with minDate 12:00 the
			// same day opens at 12:00, keeping minDate's time.
			if (picker.minDate != null && cal.getTime().before(picker.minDate)) {
				cal.setTime(picker.minDate);
			} else if (picker.maxDate != null && cal.getTime().after(picker.maxDate)) {
				cal.setTime(picker.maxDate);
			}
			final DatePicker datePicker = new DatePicker(getActivity());
			if (picker.minDate != null) {
				datePicker.setMinDate(picker.minDate.getTime());
			}
			// maxDate is applied only when it is not before minDate. With the range reversed, only
			// the minimum limits the wheel.
			if (picker.maxDate != null && (picker.minDate == null || !picker.maxDate.before(picker.minDate))) {
				datePicker.setMaxDate(picker.maxDate.getTime());
			}
			// The date wheel's month is zero-based, as Calendar's is.
			datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			final TimePicker timePicker = new TimePicker(getActivity());
			// The 24-hour view lets hour 0 to 23 from HOUR_OF_DAY be shown as it is.
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
			LinearLayout content = new LinearLayout(getActivity());
			content.setOrientation(LinearLayout.VERTICAL);
			content.addView(datePicker);
			content.addView(timePicker);
			ScrollView scroll = new ScrollView(getActivity());
			scroll.addView(content);
			return new AlertDialog.Builder(getActivity()).setView(scroll)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Calendar chosen = Calendar.getInstance();
							// clear() zeroes seconds and milliseconds, so the result is exactly
							// the chosen minute in the default time zone.
							chosen.clear();
							chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
									timePicker.getCurrentHour(), timePicker.getCurrentMinute());
							picker.listener.onDateTimeSet(chosen.getTime());
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The Cancel button reports a cancel directly.
							picker.listener.onDateTimeCancel();
						}
					}).create();
		}

		/**
		 * Back or a touch outside cancels the dialog and arrives here instead of at the button
		 * handler.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
			super.onCancel(dialog);
			picker.listener.onDateTimeCancel();
		}
	}
}
