/*
 * Lists recommended keyword strings in a RecyclerView. Tapping one joins the current keyword and
 * the tapped text, records the click with ClickTracker and opens SearchResultActivity with the
 * joined text. setItems only swaps the list, so the caller must notify the adapter afterwards.
 */
package com.calsaren.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.activity.SearchResultActivity
import com.calsaren.base.BaseActivity
import com.calsaren.bean.ClickShopData
import com.calsaren.network.ClickTracker

class SearchRecommendAdapter(private val context: Context) : RecyclerView.Adapter<SearchRecommendAdapter.SearchRecommendViewHolder>() {
    private var items: List<String> = emptyList()
    var keyword: String? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): SearchRecommendViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_search_recommend_keyword, parent, false)
        val vh = SearchRecommendViewHolder(view)
        vh.itemView.setOnClickListener {
            // The position is read at click time rather than captured at bind; a row no longer in
            // the adapter reports NO_POSITION and is ignored.
            val position = vh.adapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            val item = items[position]
            // Keyword "shoes" and item "red" give "shoes red"; a null keyword is written as the
            // text null.
            openSearch("$keyword $item")
        }
        return vh
    }

    override fun onBindViewHolder(holder: SearchRecommendViewHolder, position: Int) {
        holder.keywordView.text = items[position]
    }

    fun openSearch(value: String) {
        ClickTracker.sendClick(context, ClickShopData("105034", "105034").setKwdid(value).setOriginKeywordd(keyword))
        val intent = Intent(context, SearchResultActivity::class.java)
        intent.putExtra("keyword", value)
        // If a SearchResultActivity is already in the task, the activities above it are closed and
        // that instance receives the intent instead of a new one starting.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        (context as BaseActivity).startActivity(intent)
        // Passing 0 for both animations turns the transition off.
        context.overridePendingTransition(0, 0)
    }

    fun setItems(items: ArrayList<String>) {
        this.items = items
    }

    inner class SearchRecommendViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {
        val keywordView: TextView = itemView.findViewById(R.id.tv_recommend_keyword)
    }
}
