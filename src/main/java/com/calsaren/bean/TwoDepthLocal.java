/*
 * Holds a second-level area: aid, aname, the hzoneyn, hzoney_x and hzoney_y values, and its
 * third-level areas in area_list.
 */
package com.CalsaRen.bean;

import java.util.List;

public class TwoDepthLocal 
{
	public String aid;
	public String aname;
	public int hzoneyn;
	public double hzoney_x;
	public double hzoney_y;
	public List<LocalVo.ThreeDepthLocal> area_list;
	
	@Override
	public String toString() {
		return "TwoDepthLocal [aid=" + aid + ", aname=" + aname
				+ ", hzoneyn=" + hzoneyn + ", hzoney_x=" + hzoney_x
				+ ", hzoney_y=" + hzoney_y + ", area_list=" + area_list + "]";
	}
}
