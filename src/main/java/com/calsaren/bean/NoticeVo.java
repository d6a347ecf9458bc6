/*
 * One notice row on ViewTypeInfo with an id, title, raw date string and contents, exposed through
 * getters and setters.
 */
package com.calsaren.bean;

import com.calsaren.base.ViewTypeInfo;

public class NoticeVo extends ViewTypeInfo {

    private static final long serialVersionUID = -89327218429581835L;
    public String bcid;
    public String title;
    public String rdate;
    public String contents;

    public NoticeVo() {

    }

    public String getBcid() {
	return bcid;
    }

    public void setBcid(String bcid) {
	this.bcid = bcid;
    }

    public String getContents() {
	return contents;
    }

    public void setContents(String contents) {
	this.contents = contents;
    }

    /**
     * Formats the first eight characters as three dot-separated groups of 4, 2 and 2 characters,
     * so an input like ABCDEFGHxx becomes ABCD.EF.GH; any characters after the eighth are dropped,
     * and strings shorter than eight give null.
     */
    public String getRdate() {
	if (rdate.length() >= 8) {
	    return String.format("%s.%s.%s", rdate.substring(0, 4), rdate.substring(4, 6), rdate.substring(6, 8));
	}
	return null;
    }

    public void setRdate(String rdate) {
	this.rdate = rdate;
    }

    public String getTitle() {
	return title;
    }

    public void setTitle(String title) {
	this.title = title;
    }

}
