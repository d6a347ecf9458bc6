package com.calsaren.bean;

import java.util.ArrayList;

public class NoticeListVo {
	public String code;
	public String msg;
	public ArrayList<NoticeVo> notice_list;
}
