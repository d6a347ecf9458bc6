/*
 * Search or autocomplete keyword entry used as a list item. Its view type starts at 100 and
 * switches to 200 once setRegdate is called, so recording a date changes how the row is typed.
 * Equality needs the same completion text and an equal non-null dataType. hashCode uses completion
 * alone, so equal objects always hash alike.
 */
package com.CalsaRen.bean;

import android.text.TextUtils;

import com.CalsaRen.base.BaseItem;

public class SearchVo extends BaseItem {

    public static final String RANK_CHANGE_NONE = "0";
    public static final String RANK_CHANGE_UP = "1";
    public static final String RANK_CHANGE_DOWN = "-1";

    private static final long serialVersionUID = -1017832413061670075L;
    private String completion; // 자완성 단어
    private String separate; // 자동완성 단어 구분자
    private long regdate;
    /**
     * Defaults to "k". If it is set to null, equals returns false even when an object is compared
     * with itself.
     */
    private String dataType = "k";
    private String rank_change_flag;

    private int rank;
    private String cid;
    private String kwdType;

    public SearchVo() {
        viewType = 100;
    }

    public String getCompletion() {
        return completion;
    }

    public String getSeparate() {
        return separate;
    }

    public long getRegdate() {
        return regdate;
    }

    public void setCompletion(String completion) {
        this.completion = completion;
    }

    public void setSeparate(String separate) {
        this.separate = separate;
    }

    public void setRegdate(long regdate) {
        this.regdate = regdate;
        // Any call, even with 0, moves the row to view type 200.
        viewType = 200;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Returns the stored flag whatever its value, "0", "1" or "-1", not only the up case.
     */
    public String getRankChangeUp() {
        return rank_change_flag;
    }

    public void setRankChangeFlag(String rank_change_flag) {
        // Null or empty input is stored as RANK_CHANGE_NONE ("0"); other strings such as "1" or
        // "-1" are kept as given.
        this.rank_change_flag = TextUtils.isEmpty(rank_change_flag) ? RANK_CHANGE_NONE : rank_change_flag;
    }

    public String getKwdType() {
        return kwdType;
    }

    public void setKwdType(String kwdType) {
        this.kwdType = kwdType;
    }

    @Override
    public String toString() {
        // Leaves out dataType, rank, cid and kwdType.
        return "Search [completion=" + completion + ", separate=" + separate + ", regdate=" + regdate + ", viewType = " + viewType + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SearchVo) {
            SearchVo search = (SearchVo)o;
            // Example: "shoe" with dataType "k" equals another "shoe" with "k", but not "shoe"
            // with "t". Two null completions match through TextUtils.equals.
            if (TextUtils.equals(completion, search.completion) && getDataType() != null && getDataType().equals(search.getDataType())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return completion == null ? 0 : completion.hashCode();
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
