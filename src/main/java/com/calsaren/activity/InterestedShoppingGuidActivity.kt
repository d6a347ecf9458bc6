/*
 * Shows a static guide screen whose close button finishes the activity, with the same API 26
 * orientation override as GuideActivity.
 */
package com.calsaren.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.CalsaRen.R

class InterestedShoppingGuidActivity : AppCompatActivity(), View.OnClickListener{

    lateinit var btnClose : Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_interested_shopping_guid)

        initViews()
    }

    private fun initViews() {
        btnClose = findViewById(R.id.btn_close)
        btnClose.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A click on btn_close finishes the activity; clicks with any other id are ignored.
        when (v!!.id) {
            R.id.btn_close -> {    finish()  }
        }
    }

    // Orientation requests are skipped on API 26
    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) super.setRequestedOrientation(requestedOrientation)
    }
}
