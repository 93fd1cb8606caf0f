/*
 * Lists the image categories of the logistics system, each tied to a numeric group code string and
 * a fixed PNG file name. getGroup returns the code given to the constructor, and toString returns
 * the same code through its own chain of comparisons. getFileName maps a constant to its file
 * name; for example, ATT_SFZ_BACK gives group "3" and the file name "ATT_SFZ_BACK.png".
 */
package com.jalrator.hyt.request;

/**
 * 物流营运系统图片存储规则
 */
public enum ModuleType {
	// 投保单质检报告
	ATT_QC("1"),
	// 二代身份证
	ATT_SFZ("2"),
	// 二代身份证反面
	ATT_SFZ_BACK("3"),
	// 驾驶证
	ATT_XSZ("4"),
	// 辆香照片
	ATT_JZ("5"),
	// 保单/发票
	ATT_BX("6"),
	// 营业执照
	ATT_YYZZ("7"),
	// 税务登记
	ATT_SWDJ("8"),
	// 货物照片
	ATT_HWZP("9"),
	// 会员头像
	ATT_HEAD("10"),
	// 资讯图片
	ATT_NEWS("11");

	private final String group;

	ModuleType(String group) {
		this.group = group;
	}

	public String getGroup() {
		return group;
	}

	/**
	 * Compares by identity against each constant, so a null argument matches none of them and
	 * yields the empty string instead of throwing.
	 */
	public static String getFileName(ModuleType type) {
		String name = "";
		if (type == ATT_QC) {
			name = "ATT_QC.png";
		} else if (type == ATT_SFZ) {
			name = "ATT_SFZ.png";
		} else if (type == ATT_SFZ_BACK) {
			name = "ATT_SFZ_BACK.png";
		} else if (type == ATT_XSZ) {
			name = "ATT_XSZ.png";
		} else if (type == ATT_JZ) {
			name = "ATT_JZ.png";
		} else if (type == ATT_BX) {
			name = "ATT_BX.png";
		} else if (type == ATT_YYZZ) {
			name = "ATT_YYZZ.png";
		} else if (type == ATT_SWDJ) {
			name = "ATT_SWDJ.png";
		} else if (type == ATT_HWZP) {
			name = "ATT_HWZP.png";
		} else if (type == ATT_HEAD) {
			name = "ATT_HEAD.png";
		} else if (type == ATT_NEWS) {
			name = "ATT_NEWS.png";
		}
		return name;
	}

	/**
	 * Returns the same digits as getGroup, so ATT_NEWS prints as "11". Because this is always one
	 * of the listed constants, the empty default is unreachable, but a newly added constant would
	 * fall back to "" here and in getFileName until it gets its own branch.
	 */
	@Override
	public String toString() {
		String val = "";
		if (this == ATT_QC) {
			val = "1";
		} else if (this == ATT_SFZ) {
			val = "2";
		} else if (this == ATT_SFZ_BACK) {
			val = "3";
		} else if (this == ATT_XSZ) {
			val = "4";
		} else if (this == ATT_JZ) {
			val = "5";
		} else if (this == ATT_BX) {
			val = "6";
		} else if (this == ATT_YYZZ) {
			val = "7";
		} else if (this == ATT_SWDJ) {
			val = "8";
		} else if (this == ATT_HWZP) {
			val = "9";
		} else if (this == ATT_HEAD) {
			val = "10";
		} else if (this == ATT_NEWS) {
			val = "11";
		}
		return val;
	}
}
