/*
 * Top-level area with an id, a name, an int flag, two double coordinates and a second-level area
 * list that starts empty, so callers can append to it directly.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;
import java.util.List;

public class OneDepthLocal {

    public String aid;
    public String aname;
    public int hzoneyn;
    public double hzoney_x;
    public double hzoney_y;
    public List<TwoDepthLocal> area_list = new ArrayList<TwoDepthLocal>();

    @Override
    public String toString() {
	return "OneDepthLocal [aid=" + aid + ", aname=" + aname + ", hzoneyn=" + hzoneyn + ", hzoney_x=" + hzoney_x + ", hzoney_y=" + hzoney_y + ", area_list=" + area_list + "]";
    }

}
