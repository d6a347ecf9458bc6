/*
 * Shows the extra filter types passed in the host activity's intent and acts as a chooser. Tapping
 * a row does not open that filter screen; it returns the screen's intent and a request code as the
 * activity result and finishes. The reset button instead goes through every type in the received
 * list, clears or restores its value in GlobalSettings, and finishes with RESULT_OK. sortType from
 * the intent selects which group of sort, shopping and category settings a reset touches.
 * isSearchResult and isMyTown from the fragment arguments add extras to some of the returned
 * intents.
 */
package com.calsaren.fragment

import com.calsaren.activity.FilterCategoryActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.activity.FilterAreaActivity
import com.calsaren.activity.FilterBabeAgeActivity
import com.calsaren.activity.FilterRadiusActivity
import com.calsaren.activity.FilterShopActivity
import com.calsaren.activity.FilterShoppingOptionActivity
import com.calsaren.activity.FilterSortActivity
import com.calsaren.activity.FilterTravelDateActivity
import com.calsaren.adapter.FilterMoreAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.base.FinishOnDetachFragment
import com.calsaren.database.helper.ShopDbHelper
import com.calsaren.global.GlobalSettings

/**
 * 필터 - 더보기 화면 View 를 Display 하는 Fragment 입니다.
 *
 */
class FilterMoreFragment : FinishOnDetachFragment(), View.OnClickListener, AdapterView.OnItemClickListener {
    private var listView: ListView? = null
    private var resetButton: TextView? = null

    private var adapter: FilterMoreAdapter? = null
    /**
     * Filter type codes from the intent; rows are built only from index 2 onward, but a reset
     * covers the whole list.
     */
    private var filterTypes: ArrayList<Int>? = null
    private var moreCid: String? = null
    /**
     * Selects which settings group a reset targets; the branches below handle 0, 1 and 2, and a
     * value without a branch leaves that type as it is.
     */
    private var sortType = 0
    private var isSearchResult = false
    private var isMyTown = false

    /**
     * Set views.
     *
     * @param view: Parent view
     */
    private fun bindViews(view: View) {
        listView = view.findViewById(R.id.lv_more)
        resetButton = view.findViewById(R.id.tv_initialize)

        listView!!.onItemClickListener = this
        resetButton!!.setOnClickListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments, including a null bundle from newInstance, leave both flags false.
        isSearchResult = arguments?.getBoolean("is_search_result") ?: false
        isMyTown = arguments?.getBoolean("is_my_town") ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_filter_more, container, false)
        bindViews(rootView)
        loadFilterExtras()
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * 이전 화면으로부터 '공유 파라미터 값'과 '더보기 cid 값' 을 복원합니다.
     */
    private fun loadFilterExtras() {
        val activity = requireActivity()
        // Without extras no adapter is set, so the list stays empty and onItemClick is never
        // reached.
        if (activity.intent.extras != null) {
            val bundle = activity.intent.extras

            filterTypes = bundle!!.getIntegerArrayList("param_more_type")
            moreCid = bundle.getString("param_more_cid")
            sortType = bundle.getInt("param_sort_type", 0)

            adapter = FilterMoreAdapter(requireActivity(), moreCid ?: "", isSearchResult, isMyTown)
            if (filterTypes != null) {
                // The first two entries are skipped: a list of [a, b, c, d] yields rows c and d,
                // and a list of two or fewer yields no rows.
                for (i in 2 until filterTypes!!.size) {
                    adapter!!.addItem(filterTypes!![i])
                }
            }

            listView!!.adapter = adapter
        }
    }

    /**
     * 이전 화면에서 적용했던 모든 필터 적용값들을 초기화 합니다.
     */
    private fun applyFilters() {
        (requireActivity() as BaseActivity)
                .logEvent("필터", "필터 더보기", "모든 필터 초기화")

        // A null list resets nothing, and the activity still finishes with RESULT_OK.
        for (msg in filterTypes.orEmpty()) {
            when (msg) {
                // 여행
                1 -> {
                    GlobalSettings.setTravelStartDate("")
                }

                // 베이비
                16 -> {
                    GlobalSettings.setBabyAge(null)
                }

                // 쇼핑
                1048576 -> {
                    // Only sortType 0 and 2 have shopping-option settings cleared here; with 1,
                    // they are left as they are.
                    if (sortType == 0) {
                        GlobalSettings.setShoppingOption(null)
                        GlobalSettings.setShoppingOptionName(null)
                    } else if (sortType == 2) {
                        GlobalSettings.setIndiShoppingOption(null)
                        GlobalSettings.setIndiShoppingOptionName(null)
                    }
                }

                // 거리
                4096 -> {
                    // Distance is restored to a fixed value, name and list position rather than
                    // cleared.
                    GlobalSettings.setRadius("5000")
                    GlobalSettings.setRadiusName("5Km")
                    GlobalSettings.setRadiusPosition(0)
                }

                // 정렬
                268435456 -> {
                    if (sortType == 0) {
                        GlobalSettings.setSortType(null)
                        GlobalSettings.setSortName(null)
                    } else if (sortType == 2) {
                        // For sortType 2, the sort is set back to "1" with its display name
                        // instead of null.
                        GlobalSettings.setIndiSortType("1")
                        GlobalSettings.setIndiSortName("쿠차인기순")
                    } else if (sortType == 1) {
                        GlobalSettings.setTownSortType(null)
                        GlobalSettings.setTownSortName(null)
                    }
                }

                // 지역
                65536 -> {
                    // Area settings are keyed by the more-cid, with an empty key when none was
                    // passed; type 1 with the all-areas name is the reset state.
                    GlobalSettings.setAreaType(moreCid ?: "", 1)
                    GlobalSettings.setAreaCode(moreCid ?: "", "")
                    GlobalSettings.setAreaName(moreCid ?: "", "모든 지역")
                }

                // 쇼핑몰
                16777216 -> {
                    val shopDtoList = ShopDbHelper.getAllShops(requireActivity())
                    // Every stored shop is marked selected and written back before the shop filter
                    // itself is cleared.
                    for (shopDto in shopDtoList) {
                        shopDto.isSelect = true
                    }
                    ShopDbHelper.updateSelectedShops(requireActivity(), shopDtoList)

                    GlobalSettings.setShopFilter(null)
                }

                // 카테고리
                256 -> when (sortType) {
                    2 -> {
                        GlobalSettings.setIndiCategory(null)
                    }

                    1 -> {
                        GlobalSettings.setTownCategory(null)
                    }
                }
            }
        }

        // Unlike startFilterActivity, this result has no intent attached.
        requireActivity().setResult(Activity.RESULT_OK)
        requireActivity().finish()
    }

    /**
     * 선택한 필터 화면의 intent 를 결과로 넘기고 더보기 화면의 activity 를 [Activity.finish] 합니다.
     *
     * @param intent 이동 intent
     * @param requestFilter 필터 액션값
     */
    fun startFilterActivity(intent: Intent, requestFilter: Int) {
        // The request code travels as the "request_filter" extra of the returned intent, and
        // CLEAR_TOP is set on that intent for whoever launches it.
        intent.putExtra("request_filter", requestFilter)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        requireActivity().setResult(Activity.RESULT_OK, intent)
        requireActivity().finish()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_initialize -> applyFilters()
            else -> {}
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // Rows hold the Int type codes added in loadFilterExtras.
        val messageType = adapter!!.getItem(position) as Int

        // Each type maps to its filter screen and a request code from 1000 to 1007; a type with no
        // branch ignores the tap.
        when (messageType) {
            // 쇼핑
            1048576 -> {
                var intent: Intent
                if (isSearchResult) {
                    intent = Intent(activity, FilterShoppingOptionActivity::class.java)
                    intent.putExtra("is_search_result", true)
                } else {
                    intent = Intent(activity, FilterShoppingOptionActivity::class.java)
                }
                startFilterActivity(intent, 1007)
            }

            // 지역
            65536 -> {
                val intent = Intent(activity, FilterAreaActivity::class.java)
                // The area screen receives the adapter's cid, and in search results it is also
                // told not to use the current area.
                intent.putExtra("cid", adapter!!.cid)
                if (isSearchResult) intent.putExtra("isCurrentAreaUse", false)
                startFilterActivity(intent, 1003)
            }

            // 쇼핑몰
            16777216 -> {
                val intent = Intent(activity, FilterShopActivity::class.java)
                startFilterActivity(intent, 1004)
            }

            // 베이비 나이
            16 -> {
                val intent = Intent(activity, FilterBabeAgeActivity::class.java)
                startFilterActivity(intent, 1005)
            }

            // 여행 시작일
            1 -> {
                val intent = Intent(activity, FilterTravelDateActivity::class.java)
                startFilterActivity(intent, 1006)
            }

            // 정렬
            268435456 -> {
                val intent = Intent(activity, FilterSortActivity::class.java)
                // The sort screen is passed the sortType read from the intent.
                intent.putExtra("param_sort_type", sortType)
                startFilterActivity(intent, 1002)
            }

            // 카테고리
            256 -> {
                val intent = Intent(requireActivity(), FilterCategoryActivity::class.java)
                if (isMyTown) intent.putExtra("is_my_town", true)
                startFilterActivity(intent, 1000)
            }

            // 거리
            4096 -> {
                val intent = Intent(activity, FilterRadiusActivity::class.java)
                startFilterActivity(intent, 1001)
            }
        }
    }

    companion object {
        /**
         * Create a new instance of [FilterMoreFragment].
         *
         * @param args: Fragment arguments
         * @return A new instance of [FilterMoreFragment].
         */
        fun newInstance(args: Bundle?): FilterMoreFragment {
            // args may be null; onCreate then falls back to false for both flags.
            val fragment = FilterMoreFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
