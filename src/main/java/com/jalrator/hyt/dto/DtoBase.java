/*
 * Base for data objects that adds four boolean view-state flags, each false until set, plus a
 * protected helper that reformats a date string. Subclasses get DtoCodeMsg's members through it as
 * well.
 */
package com.jalrator.hyt.dto;

import com.jalrator.libfhcutil.DateTimeUtil;

import java.util.Date;

public class DtoBase extends DtoCodeMsg {

    private boolean swipe;
    private boolean edit;
    private boolean expand;
    private boolean select;


    public boolean isSwipe() {
        return swipe;
    }
    public void setSwipe(boolean swipe) {
        this.swipe = swipe;
    }
    public boolean isEdit() {
        return edit;
    }
    public void setEdit(boolean edit) {
        this.edit = edit;
    }
    public boolean isExpand() {
        return expand;
    }
    public void setExpand(boolean expand) {
        this.expand = expand;
    }
    public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}





    /**
     * Parses strDate with DateTimeUtil.StringToDate and formats the resulting Date with getYmdhm;
     * the output format is whatever getYmdhm produces.
     */
    protected String formatDate(String strDate)
    {
        Date dt = DateTimeUtil.StringToDate(strDate);
        return DateTimeUtil.getYmdhm(dt);
    }

}
