/*
 * Tints a touched view while it is pressed and restores it on release or cancel, applying the same
 * change to an optional linked view. onTouch passes each event to colorFilter, first for the
 * touched view and then for the linked view. colorFilter picks the effect by exact class: Buttons
 * get a SRC_ATOP filter on their background, ImageViews on their image, and TextViews a replaced
 * text colour. Text colours are saved on DOWN and put back on UP or CANCEL, so the restore depends
 * on a DOWN having come first.
 */
package com.jalrator.libview;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class OnTouchColorFilterListener implements View.OnTouchListener {

	View linkageView;
	/**
	 * Packed ARGB colour used both for tints and for text; the default is opaque white.
	 */
	int colorFilter = 0xFFFFFFFF;

	public OnTouchColorFilterListener() {
	}

	public OnTouchColorFilterListener(int colorFilter) {
		this.colorFilter = colorFilter;
	}
	
	public OnTouchColorFilterListener(View linkageView) {
		this.linkageView = linkageView;
	}
	public OnTouchColorFilterListener(int colorFilter, View linkageView) {
		this.colorFilter = colorFilter;
		this.linkageView = linkageView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A disabled view consumes the event and gets no tint; otherwise returning false lets the
		// view's own handling, such as clicks, go ahead.
		if (!v.isEnabled()) {
			return true;
		}else {
			colorFilter(v, event);
			// A null linked view is skipped by the check at the start of colorFilter.
			colorFilter(linkageView, event);
		}
		return false;
	}

	/** Text colours saved on DOWN: [0] the touched view's, [1] the linked view's. */
	int[] textColor = new int[2];

	
	public void colorFilter(View v, MotionEvent event){
		if(v == null){
			return;
		}
		// Exact class match, so subclasses of Button, ImageView or TextView are left untouched.
		if(v.getClass() == Button.class){
			Log.e("onTouch", event.toString());
			Button btn = (Button) v;
			switch (event.getAction()) {
			
			case MotionEvent.ACTION_DOWN:
				btn.getBackground().setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
				btn.invalidate();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				btn.getBackground().clearColorFilter();
				btn.invalidate();
				break;
			}
			
		}else if (v.getClass() == ImageView.class) {
			ImageView img = (ImageView) v;
			// Made clickable so the view's own touch handling claims the DOWN, and the later UP or
			// CANCEL still reaches this listener to clear the tint.
			img.setClickable(true);
			switch (event.getAction()) {
	
			case MotionEvent.ACTION_DOWN:
				Log.e("ACTION_DOWN", "setColorFilter");
				img.setColorFilter(colorFilter, PorterDuff.Mode.SRC_ATOP);
				img.invalidate();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				Log.e("ACTION_UP", "clearColorFilter");
				img.clearColorFilter();
				img.invalidate();
			default:
				break;
			}
	
		} else if (v.getClass() == TextView.class) {
			TextView txt = (TextView) v;
			txt.setClickable(true);
			switch (event.getAction()) {
	
			case MotionEvent.ACTION_DOWN:
				// Slot 1 holds the linked view's colour and slot 0 the touched view's, so each is
				// restored separately.
				textColor[v == linkageView ? 1 : 0] = txt.getCurrentTextColor();
				// padded to 8 hex digits so the ARGB parts can be split
				String argbHex = String.format("%08x", colorFilter);
				// Example: 0x80FF0000 formats as 80ff0000, giving a 128, r 255, g 0 and b 0, which
				// Color.argb packs back into the same value.
				Integer a = Integer.parseInt(argbHex.substring(0, 2), 16), r = Integer.parseInt(argbHex.substring(2, 4), 16), g = Integer.parseInt(argbHex.substring(4, 6), 16), b = Integer.parseInt(argbHex.substring(6), 16);
				Log.e("ACTION_DOWN", "setColorFilter");
				txt.setTextColor(Color.argb(a, r, g, b));
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				Log.e("ACTION_UP", "clearColorFilter");
				// Restores the colour saved on DOWN; before any DOWN, the slot still holds 0.
				txt.setTextColor(textColor[v == linkageView ? 1 : 0]);
				break;
			default:
				break;
			}
		}
	}
	
}
