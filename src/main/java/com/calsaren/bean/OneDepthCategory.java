/*
 * Top-level category with an id, a name, a position starting at 0, a second-level list that starts
 * empty, and filter strings.
 */
package com.calsaren.bean;

import java.util.ArrayList;
import java.util.List;

public class OneDepthCategory {

    public String cid;
    public String cname;
    public int position = 0;
    public List<TwoDepthCategory> cate_list = new ArrayList<TwoDepthCategory>();
    public ArrayList<String> filter_list;

    @Override
    public String toString() {
	return "OneDepthCategory [cid=" + cid + ", cname=" + cname + ", cate_list=" + cate_list + ", position=" + position + "]";
    }

}
