/*
 * Lists filter summary rows in a ListView, each naming one filter with its icon and current value.
 * Rows are int codes appended with addItem. getView reuses a row view through the ViewHolder kept
 * in its tag, and bindItem turns each code into a title, icon and value read from GlobalSettings
 * and the database helpers. The constructor values pick which stored settings are shown:
 * oneDepthCid keys the filter text and location name, isSubMode picks the sub category id, and
 * isSelectedMode picks the selected sort and price codes.
 */
package com.calsaren.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.database.helper.BabyAgeDatabaseHelper
import com.calsaren.database.helper.PriceDatabaseHelper
import com.calsaren.database.helper.SortDbHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CommonDataManager
import com.calsaren.util.ShopNameFormatter
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

class FilterMoreAdapter(val mContext: Context, var oneDepthCid: String, var isSelectedMode: Boolean, var isSubMode: Boolean) : BaseAdapter()
{

    /**
     * Codes in display order. The list stays null until the first addItem, and count and lookup
     * treat that as empty.
     */
    private var items: ArrayList<Int>? = null

    fun addItem(value:Int) {
        if(items == null)
            items = ArrayList()
        items!!.add(value)
    }
    /**
     * Null and empty items both give 0.
     */
    override fun getCount(): Int = if(items?.size?:0 > 0) items?.size ?: 0 else 0
    /**
     * A position past the end gives null instead of throwing.
     */
    override fun getItem(position: Int): Any? = if (count > position) items!![position] else null
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        // A new row view is inflated only when no recycled one is given; otherwise its stored
        // holder is reused.
        if (convertView == null)
        {
            view = LayoutInflater.from(mContext).inflate(R.layout.lv_item_filter_more, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        }
        else
        {
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        holder.bindItem(position)

        return view
    }

    /**
     * Read by bindItem, so changing oneDepthCid changes which filter text and location name
     * appear.
     */
    val cid:String get() = oneDepthCid

    /**
     * Holds one row's icon, name and value views and fills them for a code. As an inner class, it
     * reads the adapter's flags and items.
     */
    inner class ViewHolder(convertView: View)
    {
        val icon = convertView.findViewById<View>(R.id.img_icon) as ImageView
        val nameView = convertView.findViewById<View>(R.id.tv_name) as TextView
        val valueView = convertView.findViewById<View>(R.id.tv_value) as TextView


        fun bindTitle(titleResId:Int, iconResId:Int)
        {
            nameView.setText(titleResId)
            icon.setBackgroundResource(iconResId)
            icon.visibility = View.VISIBLE
        }

        fun bindTitleText(titleText:String, iconResId:Int)
        {
            nameView.text = titleText
            icon.setBackgroundResource(iconResId)
            icon.visibility = View.VISIBLE
        }

        /**
         * An empty or null text hides the value view instead of showing a blank.
         */
        fun setValue(text:String?)
        {
            if(!TextUtils.isEmpty(text))
            {
                valueView.text = text
                valueView.visibility = View.VISIBLE
            }
            else
            {
                valueView.visibility = View.GONE
            }
        }

        fun bindItem(position: Int)
        {
            // Clearing first stops a recycled row from keeping the previous row's value, since
            // several codes set a value only under a condition.
            setValue(null)
            // The cast needs a position below count. A code not listed here changes nothing beyond
            // the cleared value.
            when (getItem(position) as Int) {
                268435456 -> {
                    bindTitle(R.string.filter_name_filter, R.drawable.icon_filter_3_default)
                    // The "pref_temp" cid switches to the temporary filter text.
                    if("pref_temp" == cid)
                    {
                        setValue(GlobalSettings.getTempFilterText())
                    }
                    else
                    {
                        setValue(GlobalSettings.getFilterText())
                    }
                }
                256 -> {
                    bindTitle(R.string.all_category, R.drawable.icon_filter_1_default)
                    // The stored id is resolved to a category by path and only its name is shown;
                    // an id with no match leaves the value hidden.
                    val subCid: String? = if (isSubMode) GlobalSettings.getSubCategoryId() else GlobalSettings.getCategoryId()
                    if(!TextUtils.isEmpty(subCid))
                    {
                        val category = CommonDataManager.getInstance().findCategoryByPath(mContext, subCid)
                        if (category != null) {
                            setValue(category.cname)
                        }
                    }
                }
                // This row shows the distance inside its title and has no separate value.
                4096 -> bindTitleText(mContext.getString(R.string.village_distance) + " " + GlobalSettings.getDistance(), R.drawable.icon_filter_2_default)
                1048576 -> {
                    bindTitle(R.string.filter_name_option, R.drawable.icon_filter_6_default)
                    val sbValue = StringBuilder()
                    // Sort and price codes come from the selected set or the regular set,
                    // depending on isSelectedMode.
                    val sortCode: String?
                    val priceCode: String?
                    if(isSelectedMode) {
                        sortCode = GlobalSettings.getSelectSortCode()
                        priceCode = GlobalSettings.getSelectPriceCode()
                    }
                    else {
                        sortCode = GlobalSettings.getSortCode()
                        priceCode = GlobalSettings.getPriceCode()
                    }
                    // A price code of "-1" is skipped just like an empty one.
                    if(!TextUtils.isEmpty(priceCode) && ("-1" != priceCode)) {
                        val priceData = PriceDatabaseHelper
                                .getByCode(mContext, priceCode)
                        if (priceData != null) {
                            sbValue.append(priceData.name)
                        }
                    }
                    if (!TextUtils.isEmpty(sortCode))
                    {
                        val sortData = SortDbHelper.getSortData(mContext, 1, sortCode)
                        if(sortData != null)
                        {
                            // The slash is added only after an existing price name, so both
                            // together read "price/sort" and a lone sort name has no slash.
                            if(!TextUtils.isEmpty(sbValue))
                            {
                                sbValue.append("/")
                            }
                            sbValue.append(sortData.fd_name)
                        }
                    }
                    setValue(sbValue.toString())
                }
                65536 -> {
                    bindTitle(R.string.filter_name_location, R.drawable.icon_filter_4_default)
                    setValue(GlobalSettings.getLocationName(cid))
                }
                16777216 -> {
                    bindTitle(R.string.filter_name_shop, R.drawable.icon_filter_7_default)
                    // The value shown is a default label from ShopNameFormatter, not the stored
                    // shop filter itself.
                    if(!TextUtils.isEmpty(GlobalSettings.getShopFilter()))
                    {
                        setValue(ShopNameFormatter.getDefaultShopLabel(mContext))
                    }
                }
                1 -> {
                    val travelDate = GlobalSettings.getTravelDate()
                    bindTitle(R.string.filter_name_travel, R.drawable.icon_filter_8_default)
                    if(!TextUtils.isEmpty(travelDate))
                    {
                        // The stored date must be in yyyyMMdd form. It is reformatted as
                        // yyyy.MM.dd, and the first two year digits are dropped, giving yy.MM.dd.
                        val sdf: DateFormat = SimpleDateFormat("yyyyMMdd")
                        val calendar = Calendar.getInstance()
                        try {
                            calendar.time = sdf.parse(travelDate)
                            val strDay = SimpleDateFormat("yyyy.MM.dd").format(calendar.time)
                            setValue(strDay.substring(2))
                        } catch (e: ParseException) {
                            // A date that cannot be parsed leaves the value hidden.
                            e.printStackTrace()
                            setValue(null)
                        }
                    }
                }
                16 -> {
                    val ageCode = GlobalSettings.getAgeCode()
                    bindTitle(R.string.filter_name_age, R.drawable.icon_filter_9_default)
                    if(!TextUtils.isEmpty(ageCode))
                    {
                        // The stored age code is looked up, and the matching age's name is shown
                        // as the value.
                        val age = BabyAgeDatabaseHelper.getBabyAge(mContext, ageCode)
                        setValue("${age.name}")
                    }
                }
            }
        }
    }
}
