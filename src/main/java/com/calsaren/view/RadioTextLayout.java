/*
 * Inflates a layout holding a CheckBox into itself and uses that box as label, checked state and
 * click target for one SortVo.SortDataDB entry. setTextValue stores the entry and shows its
 * fd_name, and getValue hands it back to a click handler.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.CalsaRen.R;
import com.CalsaRen.bean.SortVo;

public class RadioTextLayout extends RelativeLayout{	
	private SortVo.SortDataDB value;
	private CheckBox checkBox;
	private Context context;
	
	public RadioTextLayout(Context context) {
		super(context);
		this.context  =context;
		inflateView();
	}
	
	public RadioTextLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context  =context;
		inflateView();
	}
	
	public RadioTextLayout(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.context  =context;
		inflateView();
	}
	
	private void inflateView(){
		LayoutInflater.from(context).inflate(R.layout.radio_text_layout, this, true);
		checkBox = (CheckBox) findViewById(R.id.checkBox);
	}
	
	public SortVo.SortDataDB getValue() {
		return value;
	}
	
	/**
	 * Reports the checkbox's checked state rather than the View selected flag, so setSelected on
	 * this layout does not change the result.
	 */
	@Override
	public boolean isSelected() {
		return checkBox.isChecked();
	}
	
	public void setImage(boolean isSelected){
		checkBox.setChecked(isSelected);
	}
	
	/**
	 * The listener goes to the checkbox, not to this layout, so taps on the checkbox are what
	 * reach it.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener){
		checkBox.setOnClickListener(listener);
	}
	
	public void setTextValue(SortVo.SortDataDB value){
		this.value = value;
		checkBox.setText(value.fd_name);
	}
}
