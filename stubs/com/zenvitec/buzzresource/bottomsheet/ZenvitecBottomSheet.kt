// Stand-in for the missing rest of the zenvitec ad/reward SDK (its bottom-sheet host screen), not the real SDK.
package com.zenvitec.buzzresource.bottomsheet

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/** Makes the fragment a screen shows in the sheet, from the intent's extras. */
interface BottomSheetFragmentProvider {
    fun createFragment(arguments: Bundle?): Fragment
}

/** Shows the fragment of the provider class named by the intent's KEY_VIEW_PROVIDER extra. */
open class ZenvitecBottomSheet : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)
        if (savedInstanceState == null) {
            val providerClass = intent.getSerializableExtra(KEY_VIEW_PROVIDER) as? Class<*> ?: return
            val provider = providerClass.getDeclaredConstructor().newInstance() as BottomSheetFragmentProvider
            supportFragmentManager.beginTransaction().add(container.id, provider.createFragment(intent.extras)).commitNow()
        }
    }

    companion object {
        const val KEY_VIEW_PROVIDER = "com.zenvitec.buzzresource.bottomsheet.KEY_VIEW_PROVIDER"
    }
}
