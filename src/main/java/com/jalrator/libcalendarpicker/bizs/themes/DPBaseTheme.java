/*
 * Supplies a fixed packed ARGB int for every color slot DPTheme declares, so it can be used as a
 * complete theme on its own. DPCNTheme extends it and adds more values.
 */
package com.jalrator.libcalendarpicker.bizs.themes;

public class DPBaseTheme extends DPTheme {
	@Override public int colorBG() { return 0xffffffff; }
	// 圆形背景
	@Override public int colorBGCircle() { return 0x44000000; }

	// 标题
	@Override public int colorTitleBG() { return 0xfff37b7a; }
	@Override public int colorTitle() { return 0xeeffffff; }
	@Override public int colorToday() { return 0x88f37b7a; }
	@Override public int colorG() { return 0xee333333; }
	@Override public int colorF() { return 0xeec08aa4; }
	@Override public int colorWeekend() { return 0xeef78082; }
	@Override public int colorHoliday() { return 0x80fed6d6; }
}
