package com.jalrator.libcalendarpicker.cons;

/**
 * Selection mode of the picker; NONE takes no user input.
 */
public enum DPMode {
	/**
	 * 单选
	 */
	SINGLE,
	/**
	 * 多选
	 */
	MULTIPLE,
	/**
	 * 不可交互
	 */
	NONE;
}
