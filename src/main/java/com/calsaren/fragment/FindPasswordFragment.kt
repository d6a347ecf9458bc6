package com.calsaren.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.CalsaRen.R

/**
 * The find-password tab of FindIdPwdActivity: the backend has no find-password call, so the tab
 * tells how to get a new password.
 */
class FindPasswordFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_find_password, container, false)
}
