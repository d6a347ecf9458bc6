/*
 * Response with a status code, a message and a list of spots; each spot carries an id, names, an
 * address, a phone number and two coordinate doubles. getMapInfoList returns the live list itself,
 * not a copy.
 */
package com.CalsaRen.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MapInfoVo {

    /**
     * Starts empty, so getMapInfoList returns null only if something later assigns null to this
     * field.
     */
    public ArrayList<MapInfo> spot_list = new ArrayList<MapInfo>();

    public String code;
    public String msg;

    public ArrayList<MapInfo> getMapInfoList() {
        return spot_list;
    }

    public static class MapInfo implements Serializable {

	private static final long serialVersionUID = -5467845848851728401L;

	public String asdid;
	public String spotname;
	public String dongname;
	public String spot_address;
	public String spot_tel;
	public double spot_langitude;
	public double spot_longitude;

	@Override
	public String toString() {
	    return "MaplInfo [asdid=" + asdid + ", spotname=" + spotname + ", dongname=" + dongname + ", spot_address=" + spot_address + ", spot_tel=" + spot_tel + ", spot_langitude=" + spot_langitude + ", spot_longitude=" + spot_longitude + "]";
	}
    }

    @Override
    public String toString() {
	return "MapInfoVo [spot_list=" + spot_list + ", code=" + code + ", msg=" + msg + "]";
    }

}
