/*
 * Lets the user pick one travel date inside a window stored in GlobalSettings and returns it to
 * the host activity. initViews reads the stored start, end and current travel dates as yyyyMMdd
 * strings to bound and preset the DatePicker. applyDate checks the picked day again with
 * isValidDate, saves it and returns it as the "date" extra with RESULT_OK before going back. Reset
 * clears the stored date and returns RESULT_OK with no data, while close goes back without setting
 * a result.
 */
package com.calsaren.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.Toast
import com.CalsaRen.R
import com.calsaren.base.BaseActivity
import com.calsaren.base.FinishOnDetachFragment
import com.calsaren.global.GlobalSettings
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

class TravelDateFilterFragment : FinishOnDetachFragment(), View.OnClickListener {
    private var datePicker: DatePicker? = null
    lateinit var selectedCal //이전에 선택 했던 날짜
            : Calendar

    private fun applyDate() { //적용하기 버튼
        val pickedCal = Calendar.getInstance()
        // Takes the picker's year, month and day while keeping the current time of day from
        // Calendar.getInstance().
        pickedCal[datePicker!!.year, datePicker!!.month] = datePicker!!.dayOfMonth
        if (isValidDate(pickedCal)) {

            val act = activity as BaseActivity?
            act!!.logEvent(
                "\ud544\ud130",
                "\uc5ec\ud589\ub0a0\uc9dc \uc801\uc6a9",
                null
            )

            // The stored and returned date is the eight-digit yyyyMMdd form, the same format that
            // initViews reads back.
            val sdf = SimpleDateFormat("yyyyMMdd")
            val dateString = sdf.format(pickedCal.time)
            GlobalSettings.setTravelDate(dateString)

            val data = Intent()
            data.putExtra("date", dateString)
            activity!!.setResult(Activity.RESULT_OK, data)
            activity!!.onBackPressed()
        } else {
            // An out-of-range date only shows a toast; the screen stays open and nothing is
            // stored.
            Toast.makeText(
                activity,
                R.string.msg_travel_filter_not_found_deal,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    private fun initViews(v: View) {
        datePicker = v.findViewById<View>(R.id.dp_filter_travel_date) as DatePicker
        val start = Calendar.getInstance()
        val startDate = GlobalSettings.getTravelStartDate()
        // A missing start date, one that is not eight characters long, or one that fails to parse
        // leaves the lower bound at the current time.
        if (startDate != null && startDate.length == 8) {
            val sdf: DateFormat = SimpleDateFormat("yyyyMMdd")
            try {
                start.time = sdf.parse(startDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }

        val end = Calendar.getInstance()
        val endDate = GlobalSettings.getTravelEndDate()
        if (endDate != null && endDate.length == 8) {
            val sdf: DateFormat = SimpleDateFormat("yyyyMMdd")
            try {
                end.time = sdf.parse(endDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }

        selectedCal = Calendar.getInstance()

        val curDate = GlobalSettings.getTravelDate()
        // The travel date needs at least eight characters; parse reads the leading yyyyMMdd.
        // Otherwise the picker opens on today.
        if (curDate != null && curDate.length >= 8) {
            val sdf: DateFormat = SimpleDateFormat("yyyyMMdd")
            try {
                selectedCal.time = sdf.parse(curDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        // The picker's bounds come from the same stored window that isValidDate checks on apply.
        datePicker!!.minDate = start.timeInMillis
        datePicker!!.maxDate = end.timeInMillis
        datePicker!!.init(
            selectedCal.get(Calendar.YEAR),
            selectedCal.get(Calendar.MONTH),
            selectedCal.get(Calendar.DATE),
            null
        )
        val btnReset = v.findViewById<Button>(R.id.btn_reset)
        val btnApply = v.findViewById<Button>(R.id.btn_confirm)
        val btnClose = v.findViewById<Button>(R.id.btn_close)
        btnReset.setOnClickListener(this)
        btnApply.setOnClickListener(this)
        btnClose.setOnClickListener(this)
    }

    private fun isValidDate(pickDate: Calendar?): Boolean {
        val start = Calendar.getInstance()
        val str_from = GlobalSettings.getTravelStartDate()
        if (str_from != null && str_from.length == 8) {
            val sdf: DateFormat = SimpleDateFormat("yyyyMMdd")
            try {
                start.time = sdf.parse(str_from)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        // Moving the start to midnight lets any time on the first allowed day pass the strict
        // before() check.
        start.set(Calendar.HOUR_OF_DAY, 0)
        start.set(Calendar.MINUTE, 0)
        start.set(Calendar.SECOND, 0)
        start.set(Calendar.MILLISECOND, 0)

        val str_to = GlobalSettings.getTravelEndDate()

        val end = Calendar.getInstance()
        // The end date gets a 235959 suffix, so the upper bound falls at the end of that day.
        val endDateStr = str_to + "235959"
        if (endDateStr != null && endDateStr.length == 14) {
            val sdf: DateFormat = SimpleDateFormat("yyyyMMddhhmmss")
            try {
                end.time = sdf.parse(endDateStr)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        // Both comparisons are strict. With no usable start date, the start is midnight of the
        // current day.
        return start.before(pickDate) && end.after(pickDate)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_close -> activity!!.onBackPressed()
            R.id.btn_reset -> {
                // An empty string clears the stored travel date. The result carries no "date"
                // extra.
                GlobalSettings.setTravelDate("")
                activity!!.setResult(Activity.RESULT_OK)
                activity!!.onBackPressed()
            }

            R.id.btn_confirm -> applyDate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.fragment_filter_travel_date, container, false)
        initViews(v)
        return v
    }

    companion object {
        fun newInstance(): TravelDateFilterFragment {
            return TravelDateFilterFragment()
        }
    }
}
