/*
 * Shared strings: the URI prefix for local image files, the text for missing values and the cache
 * subfolder names for images.
 */
package com.jalrator.hyt;

/**
 * 全局常量
 */
public class Constants {
	// 本地文件的URI前缀
	public static final String LocalFile_Prefix = "file://";
	// 无数据时显示的文字
	public static final String NULL_TEXT = "--";
	// 缓存目录下的图片子目录
	public static final String Goods_Img_Dir = "goods";
	public static final String Car_Img_Dir = "car";
	public static final String Temp_Img_Dir = "temp";
}
