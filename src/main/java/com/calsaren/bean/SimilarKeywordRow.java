/*
 * Row holding similar keywords, with an isDataInit flag that reading the keywords raises and
 * setting new ones lowers.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class SimilarKeywordRow extends BaseItem {
    public ArrayList<HotKeywordVo.KeywordBean> 	similarKeywordData;
	private boolean isDataInit = false;

	public SimilarKeywordRow(int viewType) {
		this.viewType = viewType;
    }

    /**
     * Sets isDataInit even when no data exists, then returns either a new list holding each bean's
     * keyword or null; beans with keywords a and b give [a, b].
     */
    public ArrayList<String> getSimilarKeywordData() {
		isDataInit = true;
        if(similarKeywordData != null){
            ArrayList<String> data = new ArrayList<String>();

            for( HotKeywordVo.KeywordBean kw : similarKeywordData) {
                data.add(kw.keyword);
            }
            
            return data;
        }

        return null;
    }
    
    public boolean isDataInit() {
		return isDataInit;
	}

	public void setDataInit(boolean dataInit) {
		isDataInit = dataInit;
	}
	
    public void setSimilarKeywordData(ArrayList<HotKeywordVo.KeywordBean> similarKeywordData) {
		isDataInit = false;
		this.similarKeywordData = similarKeywordData;
	}
}
