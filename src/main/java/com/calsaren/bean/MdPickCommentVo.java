/*
 * Models the comment response for one pick: the pick itself, the report entries and the comments.
 * ReportList and ReplyItem extend ViewTypeInfo, so both can sit in view-typed lists, and
 * ReplyInReplyVo reuses both.
 */
package com.calsaren.bean;

import com.calsaren.base.ViewTypeInfo;

import java.util.ArrayList;

public class MdPickCommentVo {
    public String code;
    public String msg;
    public MDPickInfoVo.PickList mdpick_info;
    public ArrayList<ReportList> report_list;
    public ArrayList<ReplyItem> comment_list;

    public static class ReportList extends ViewTypeInfo {
        public String report_name;
        public String report_code;
    }

    public static class ReplyItem extends ViewTypeInfo {
        public String comment_id;
        public String pick_id;
        public String nickname;
        public String mid;
        public String rdate;
        public String mdate;
        public String pick_comment;
        public String like_count;
        public String like_yn;
        public String admin_delete_yn;
        public String sub_comment_count;
    }
}
