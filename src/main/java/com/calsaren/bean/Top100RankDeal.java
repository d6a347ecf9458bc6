/*
 * Pairs a rank number with its ProductDeal list. Build it empty and fill it through the setters,
 * or pass both values to the two-argument constructor.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class Top100RankDeal {

	private int rank;
	private ArrayList<ProductDeal> deal_list;
	
	public Top100RankDeal(){
		
	}
	
	public ArrayList<ProductDeal> getDeal_list() {
		return deal_list;
	}

	public int getRank() {
		return rank;
	}

	public void setDeal_list(ArrayList<ProductDeal> deal_list) {
		this.deal_list = deal_list;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show up here.
	 */
	public Top100RankDeal(int rank, ArrayList<ProductDeal> deal_list) 
	{
		this.rank = rank;
		this.deal_list = deal_list;
	}
}
