/*
 * Wraps a checkbox inflated from a layout resource and binds it to one SortVo.SortDataDB entry,
 * whose fd_name becomes the label. The checked state, the click listener and the check mark are
 * all passed through to the inner checkbox, so callers can treat this layout as the checkbox
 * itself.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import com.CalsaRen.R
import com.calsaren.bean.SortVo

class RadioTextLayout : RelativeLayout{
    private var context:Context? = null

    var value:SortVo.SortDataDB? = null
        private set
    private var checkBox:CheckBox? = null


    @JvmOverloads constructor(context:Context):super(context){
        this.context = context
        initView()
    }

    @JvmOverloads constructor(context:Context, attrs:AttributeSet?):super(context,attrs){
        this.context = context
        initView()
    }

    @JvmOverloads constructor(context:Context, attrs:AttributeSet?, defStyleAttr:Int):super(context,attrs,defStyleAttr){
        this.context = context
        initView()
    }


    /**
     * Runs from every constructor; the other methods dereference checkBox with !!, so it must be
     * found here.
     */
    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_radio_text,this, true)
        checkBox = findViewById<View>(R.id.cb_value) as CheckBox
    }


    fun setTextValue(value:SortVo.SortDataDB){
        this.value = value
        checkBox!!.run {
            text = value.fd_name
        }
    }

    /**
     * Reports the checkbox's checked state instead of the View's own selected flag.
     */
    override fun isSelected(): Boolean {
        return checkBox!!.isChecked
    }

    fun setImage(check:Boolean) {
        checkBox!!.run {
            isChecked = check
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        checkBox!!.run {
            setOnClickListener(l)
        }

    }
}
