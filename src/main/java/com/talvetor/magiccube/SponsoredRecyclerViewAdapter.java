package com.talvetor.magiccube;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.NativeExpressAdView;

import java.util.List;

/**
 * Recycler_view_adapter used to show RecyclerView items:
 * NativeExpressAdView items and ads card items.
 */
public class SponsoredRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private static final String TAG = "SponsoredRecycler";

  private final Context mContext;
  private final List<Object> mRecyclerViewItems;

  public SponsoredRecyclerViewAdapter(Context context, List<Object> recyclerViewItems) {
    this.mContext = context;
    this.mRecyclerViewItems = recyclerViewItems;
  }

  @Override
  public int getItemCount() {
    return mRecyclerViewItems.size();
  }

  // Holder whose layout receives an existing NativeExpressAdView on bind.
  public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {

    NativeExpressAdViewHolder(View view) {
      super(view);
    }
  }

  /**
   * getItemViewType and onCreateViewHolder must agree on these values.
   */
  public static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
  public static final int ADS_VIEW_TYPE = 2;

  /**
   * Determines the view type for the given position.
   */
  @Override
  public int getItemViewType(int position) {

    // Any item that is not a NativeExpressAdView is treated as an ads card.
    return (mRecyclerViewItems.get(position) instanceof NativeExpressAdView)
            ? NATIVE_EXPRESS_AD_VIEW_TYPE : ADS_VIEW_TYPE;
  }

  public class AdsViewHolder extends RecyclerView.ViewHolder {

    public ImageButton banner;
    public TextView name;
    public TextView description;

    public AdsViewHolder(View view) {
      super(view);
      banner = view.findViewById(R.id.banner);
      name = view.findViewById(R.id.name);
      description = view.findViewById(R.id.description);
    }
  }

  /**
   * Binds the NativeExpressAdView or the ads card at the given position to the view holder.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

    int viewType = getItemViewType(position);
    if (viewType == NATIVE_EXPRESS_AD_VIEW_TYPE) {
      NativeExpressAdViewHolder nativeExpressHolder = (NativeExpressAdViewHolder) holder;
      NativeExpressAdView nativeExpressAdView =
              (NativeExpressAdView) mRecyclerViewItems.get(position);
      // A view can have only one parent, and addView throws if the ad is still attached elsewhere.
      // This holder's old child is cleared first, and then the ad is detached from any holder that
      // showed it before.
      ViewGroup adCardView = (ViewGroup) nativeExpressHolder.itemView;
      if (adCardView.getChildCount() > 0) {
        adCardView.removeAllViews();
      }
      if (nativeExpressAdView.getParent() != null) {
        ((ViewGroup) nativeExpressAdView.getParent()).removeView(nativeExpressAdView);
      }

      // Add the Native Express ad to the native express ad view.
      adCardView.addView(nativeExpressAdView);
    } else {
      // An ads card item is its name; the banner and description keep the layout's.
      AdsViewHolder adsViewHolder = (AdsViewHolder) holder;
      adsViewHolder.name.setText(String.valueOf(mRecyclerViewItems.get(position)));
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

    Log.d(TAG, "viewType=" + viewType);
    switch (viewType) {
      case ADS_VIEW_TYPE:
        View adsItemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.ads_card, viewGroup, false);
        return new AdsViewHolder(adsItemLayoutView);
      case NATIVE_EXPRESS_AD_VIEW_TYPE:
        View nativeExpressLayoutView = LayoutInflater.from(
                viewGroup.getContext()).inflate(R.layout.i_ad, viewGroup, false);
        return new NativeExpressAdViewHolder(nativeExpressLayoutView);
    }
    return null;
  }
}
