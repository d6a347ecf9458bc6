/*
 * Plain response holder for areas: a status code and message, a time string, a list of first-level
 * areas and a string-to-string map, both created empty so callers can add to them without null
 * checks.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalVo {

    public String code;
    public String msg;
    public String mdate_hhmiss;
    public List<OneDepthLocal> area_list = new ArrayList<OneDepthLocal>();
    public HashMap<String, String> hashData = new HashMap<String, String>();
    /**
     * Inner and non-static, so creating one needs an enclosing LocalVo instance; its coordinates
     * are strings, unlike OneDepthLocal's doubles.
     */
    public class ThreeDepthLocal {
	public String aid;
	public String aname;
	public int hzoneyn;
	public String hzoney_x;
	public String hzoney_y;
	public List<TwoDepthLocal> area_list;

	@Override
	public String toString() {
	    return "ThreeDepthLocal [aid=" + aid + ", aname=" + aname + ", hzoneyn=" + hzoneyn + ", hzoney_x=" + hzoney_x + ", hzoney_y=" + hzoney_y + ", area_list=" + area_list + "]";
	}



    }

    public void getJson(){



    }

}
