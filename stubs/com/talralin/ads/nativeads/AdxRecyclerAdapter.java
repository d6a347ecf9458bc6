// Stand-in for the missing talralin ADX native-ad SDK (this tree carries only its old MoPub-based factory).
// No ad service is rebuilt: every load answers "no fill" through the listeners, and no network is used.
package com.talralin.ads.nativeads;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talralin.ads.nativeads.event.NativeAdLoadedListener;
import com.talralin.ads.nativeads.position.NativeAdPosition;

/**
 * Wraps the app's adapter and would place ads at the client positions; as no ad is ever filled,
 * every position is the app's own item.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class AdxRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public enum ContentChangeStrategy { INSERT_AT_END, MOVE_ALL_ADS_WITH_CONTENT, KEEP_ADS_FIXED }

    private final RecyclerView.Adapter original;
    private final NativeAdPosition.ClientPosition positions;
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };
    private ContentChangeStrategy strategy = ContentChangeStrategy.INSERT_AT_END;
    private NativeAdLoadedListener listener;

    public AdxRecyclerAdapter(RecyclerView.Adapter original, NativeAdPosition.ClientPosition positions) {
        this.original = original;
        this.positions = positions;
        original.registerAdapterDataObserver(observer);
    }

    public void setContentChangeStrategy(ContentChangeStrategy strategy) {
        this.strategy = strategy;
    }

    public void setAdLoadedListener(NativeAdLoadedListener listener) {
        this.listener = listener;
    }

    /** Asks for ads for the unit; none is filled, so the list stays as it is. */
    public void loadAds(String adUnitId) {
        AdxNativeAdFactory.loadAd(adUnitId);
    }

    public void destroy() {
        original.unregisterAdapterDataObserver(observer);
        listener = null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return original.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        original.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return original.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return original.getItemCount();
    }
}
