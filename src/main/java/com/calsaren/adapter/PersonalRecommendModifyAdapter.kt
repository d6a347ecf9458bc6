/*
 * Shows one question per ItemListVo, each with a grid of choice buttons, and records the answers
 * in selectedMap keyed by param_key. The constructor preloads saved answers from GlobalSettings. A
 * tap calls selectParam, which stores the value and notifies, so getView rebuilds every grid and
 * marks selections through isParamSelected. Every question after the first gets an extra choice
 * with id 0, and that choice becomes selected when nothing is stored for the key. itemList must be
 * non-null because the constructor walks it.
 */
package com.calsaren.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.gridlayout.widget.GridLayout
import com.CalsaRen.R
import com.calsaren.bean.PersonalRecommend
import com.calsaren.bean.PersonalRecommendVo
import com.calsaren.global.GlobalSettings
import com.calsaren.util.ChosungUtil

class PersonalRecommendModifyAdapter(
    val context: Context, val itemList: ArrayList<PersonalRecommendVo.ItemListVo>?
) : BaseAdapter() {
    /**
     * Created lazily on the first selection, so it stays null until then; it is read-only from
     * outside.
     */
    var selectedMap: HashMap<String?, String?>? = null
        private set
    /**
     * Set only when getView inflates a new row; addItemView relies on this having happened before
     * any bind.
     */
    private var inflater: LayoutInflater? = null

    /**
     * Each saved value goes through selectParam, so the constructor also calls
     * notifyDataSetChanged.
     */
    init {
        for (itemListVo in itemList!!) {
            val param = GlobalSettings.getSavedParam(itemListVo.param_key)
            if (!TextUtils.isEmpty(param)) {
                selectParam(itemListVo.param_key, param)
            }
        }
    }

    override fun getCount(): Int {
        return if (itemList != null && itemList.size > 0) itemList.size else 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returns null when position is at or past the item count.
     */
    override fun getItem(position: Int): PersonalRecommendVo.ItemListVo? {
        var item: PersonalRecommendVo.ItemListVo? = null
        if (count > position) {
            item = itemList!![position]
        }
        return item
    }

    /**
     * Reuses the ViewHolder stored in the recycled view's tag, but bind clears and rebuilds the
     * grid on every call.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        var v: View? = convertView

        if (convertView == null) {
            inflater = LayoutInflater.from(context)
            v = inflater!!.inflate(R.layout.listview_personal_recommend_grid, parent, false)
            holder = ViewHolder(v)
            v.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }

        holder.bind(position)

        return v!!
    }

    /**
     * Keeps one value per key, replacing any earlier value. Every call notifies, so a single tap
     * redraws all rows.
     */
    fun selectParam(key: String, value: String) {
        if (selectedMap == null) {
            selectedMap = HashMap<String?, String?>()
        }
        selectedMap!![key] = value
        notifyDataSetChanged()
    }

    /**
     * A blank key or value is never selected.
     */
    fun isParamSelected(key: String?, value: String?): Boolean {
        if (key == null || key.trim { it <= ' ' }.isEmpty()) {
            return false
        }
        if (value == null || value.trim { it <= ' ' }.isEmpty()) {
            return false
        }

        // "0" (not selected) becomes the default choice when nothing is stored for the key
        if ("0" == value) {
            // This writes to the map while a row is being bound, and selectParam notifies again.
            // Once the key is stored, later passes skip this step. Example: if "size" has no
            // entry, checking "0" stores "size" to "0" and returns true.
            if (selectedMap == null || selectedMap!!.size == 0 || !selectedMap!!.containsKey(key)) {
                selectParam(key, "0")
            }
        }

        return selectedMap != null && selectedMap!!.containsKey(key) && selectedMap!![key] == value
    }

    inner class ViewHolder(private val convertView: View) {
        private val titleView: TextView
        private val gridLayout: GridLayout

        /**
         * The title is the 1-based number, the item title, the particle from ChosungUtil, then the
         * question text, for example "2. " followed by the title.
         */
        fun bind(position: Int) {
            val item: PersonalRecommendVo.ItemListVo = getItem(position)!!
            titleView.setText(((position + 1).toString() + ". " + item.title
                    + ChosungUtil.getObjectParticle(item.title) + " 설정하시겠습니까?"))

            gridLayout.removeAllViews()

            for (param in item.item_list!!) {
                addItemView(param, item.param_key)
            }

            // The first question gets no id 0 choice, so nothing is selected by default for it
            // unless its own item_list has an id 0 entry.
            if (position != 0) {
                addItemView(PersonalRecommend(0, "미선택"), item.param_key)
            }
        }

        private fun addItemView(param: PersonalRecommend?, key: String?) {
            if (param != null) {
                var v =
                    inflater!!.inflate(R.layout.listview_personal_recommend_modify_grid_item, gridLayout, false)
                var textView = v.findViewById<TextView>(R.id.tv_name)
                textView.setText(param.prname)

                // The id is turned into a string so it compares equal with the string values
                // loaded from GlobalSettings.
                v.isSelected = isParamSelected(key, "" + param.prdid)
                v.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // A null key is stored under "", and isParamSelected treats an empty key
                        // as not selected.
                        selectParam(key ?: "", "" + param.prdid)
                    }
                })

                gridLayout.addView(v)
            }
        }

        init {
            titleView = convertView.findViewById<TextView>(R.id.tv_personal_recommend)
            gridLayout = convertView.findViewById<GridLayout>(R.id.grid_personal_recommend)
        }
    }
}
