package com.calsaren.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.CalsaRen.R

/**
 * The usage guide that SettingActivity opens: one page of guide text, closed by its button.
 */
class NewGuideActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_guide)
        findViewById<Button>(R.id.btn_guide_close).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_guide_close) finish()
    }
}
