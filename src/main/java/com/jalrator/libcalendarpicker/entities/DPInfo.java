package com.jalrator.libcalendarpicker.entities;

/**
 * Per-day cell data; every flag starts false, and strG and strF stay null until filled in.
 */
public class DPInfo {
	public String strG; // 国历
	public String strF; // 农历

	public boolean isSolarTerms; // 节气
	public boolean isFestival; // 节日
	public boolean isWeekend; // 周末
	public boolean isToday; // 今天
	public boolean isHoliday; // 节假日
	public boolean isDecorT; // 上标
	public boolean isDecorR; // 右标
	public boolean isDecorL; // 左标
	public boolean isDecorBG; // 背景
	public boolean isDecorTL; // 上左标
	public boolean isDecorTR; // 上右标
	
	public boolean isDeferred; // 暂无
}
