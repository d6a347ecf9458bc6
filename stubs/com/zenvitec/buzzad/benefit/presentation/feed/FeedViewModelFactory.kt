// Placeholder until part feedvm's FeedViewModelFactory lands (same path; take feedvm's): only the type the pop screen names.
package com.zenvitec.buzzad.benefit.presentation.feed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

open class FeedViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.newInstance()
}
