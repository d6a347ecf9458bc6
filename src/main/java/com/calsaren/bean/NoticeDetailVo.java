/*
 * Wraps one notice and forwards title, contents and date to it, returning an empty string when no
 * notice is present.
 */
package com.calsaren.bean;

public class NoticeDetailVo {

    public String code;
    public NoticeVo notice;

    public String getContents() {
	if (notice != null) {
	    return notice.getContents();
	}
	return "";
    }

    public String getRdate() {
	if (notice != null) {
	    return notice.getRdate();
	}
	return "";
    }

    public String getTitle() {
	if (notice != null) {
	    return notice.getTitle();
	}
	return "";
    }
}
