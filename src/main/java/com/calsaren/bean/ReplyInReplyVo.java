/*
 * Models a reply response that reuses MdPickCommentVo's ReplyItem for comment_info and
 * comment_list, and its ReportList for report_list.
 */
package com.calsaren.bean;

import java.util.ArrayList;

public class ReplyInReplyVo {
    public ArrayList<MdPickCommentVo.ReplyItem> comment_list;
    public ArrayList<MdPickCommentVo.ReportList> report_list;
    public MdPickCommentVo.ReplyItem comment_info;
}
