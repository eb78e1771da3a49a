/*
 * Supplies a RecyclerView with native ad cards taken from the shared ad list on the Constants
 * singleton, so the list is re-read on every count and bind rather than copied. Each card is sized
 * from MainActivity's display metrics. Each bind fills the card with the ad's image, name and call
 * to action, and places the ad's required view. It then registers the image view with the ad for
 * interaction. Taps on the title or button toggle MainActivity's footer and its timer, so the
 * context passed in must be a MainActivity for those paths.
 */
package com.ixretor.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.models.CMSAd;
import com.ixretor.MainActivity;
import com.ixretor.R;
import com.ixretor.customAdapters.AutoResizeTextView;
import com.ixretor.helpers.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NativeAdAdapter extends RecyclerView.Adapter<NativeAdAdapter.ViewHolder> {

    private LayoutInflater  inflater;
    Paint p;
    private Context context;
    ImageLoader imageLoader;

    public class ViewHolder extends RecyclerView.ViewHolder {

        private AutoResizeTextView adTitle;
        private RelativeLayout mustAdAndImageContainer;
        private ImageView imageView;
        private RelativeLayout chViewId;
        private AutoResizeTextView buttonAd;
        public ViewHolder(View itemView) {

            super(itemView);

            // Every card spans the full display width and 1/2.5 of its height, so a
            // 1920-pixel-tall display gives 768-pixel cards.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) MainActivity.displayWidth, (int) (MainActivity.displayHeight / 2.5f));

            itemView.setLayoutParams(params);
            adTitle = (AutoResizeTextView) itemView.findViewById(R.id.adTitle);
            mustAdAndImageContainer = (RelativeLayout) itemView.findViewById(R.id.mustAdAndImageContainer);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            chViewId = (RelativeLayout) itemView.findViewById(R.id.chViewId);
            buttonAd = (AutoResizeTextView) itemView.findViewById(R.id.buttonAd);
        }
    }


    /**
     * The context is later cast to Activity in onBindViewHolder and to MainActivity in the click
     * handler, so any other context type throws ClassCastException on those paths.
     */
    public NativeAdAdapter(Context c, ImageLoader images) {
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        context = c;
        imageLoader = images;
        p = new Paint();
        p.setAntiAlias(false);
        p.setFilterBitmap(true);
        p.setDither(false);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so RecyclerView never asks to bind a position while
        // the list is missing.
        return Constants.getInstance().mynativeAds != null ? Constants.getInstance().mynativeAds.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.native_ad, parent, false));
    }


    /**
     * The id is just the position, so an ad's id changes whenever items before it are added or
     * removed.
     */
    @Override
    public long getItemId(int i) {
        return i;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (Constants.getInstance().mynativeAds != null) {
            // The position is assumed to be below the list size reported by getItemCount; a list
            // shrunk in between would throw here.
            CMSAd cmsAd = Constants.getInstance().mynativeAds.get(position);
            String url = cmsAd.splashHorizontalLink();
            if (url != null)
                ImageLoader.getInstance().displayImage(url, holder.imageView);
            else {
                // No picture for this ad: the one from an earlier bind neither stays nor arrives.
                ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
                holder.imageView.setImageDrawable(null);
            }
            holder.adTitle.setText(cmsAd.getName());
            // One listener instance is shared by the title and button of every card.
            holder.adTitle.setOnClickListener(somethingElseClick);
            holder.buttonAd.setText(cmsAd.getCallToAction());
            holder.buttonAd.setOnClickListener(somethingElseClick);

            // The required view may still sit in another parent, for example a recycled card, and
            // Android refuses to add a view that already has a parent; hence the detach before
            // addView.
            View mustView = cmsAd.mustIncludeView(context);
            holder.chViewId = (RelativeLayout) holder.itemView.findViewById(R.id.chViewId);
            // INVISIBLE rather than GONE keeps the container's space, so the card layout stays the
            // same with or without the required view. A view from an earlier bind is removed first.
            holder.chViewId.removeAllViews();
            if (mustView != null) {
                if (mustView.getParent() != null)
                    ((ViewGroup) mustView.getParent()).removeView(mustView);
                holder.chViewId.addView(mustView);
                holder.chViewId.setVisibility(View.VISIBLE);

            } else {
                holder.chViewId.setVisibility(View.INVISIBLE);

            }

            // The cast requires the adapter's context to be an Activity.
            cmsAd.registerViewForInteraction((Activity) context, holder.imageView);


        }
    }

    View.OnClickListener somethingElseClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickOnSomethingElse();
        }
    };

    // Toggles the footer and restarts or stops its hide timer
    private void clickOnSomethingElse() {
        // The order in the hidden case matters: removing pending callbacks before posting the
        // timer at zero delay leaves at most one queued run of it. In both branches animateFooter
        // receives the current FOOTER_VISIBLE value, and the millisecond counter is reset to zero.
        if (!MainActivity.FOOTER_VISIBLE) {
            ((MainActivity) context).customHandler.removeCallbacks(((MainActivity) context).updateTimerThread);
            ((MainActivity) context).animateFooter(false);
            ((MainActivity) context).currentMiliSeconds = 0;
            ((MainActivity) context).customHandler.postDelayed(((MainActivity) context).updateTimerThread, 0);
        } else {

            ((MainActivity) context).animateFooter(true);
            ((MainActivity) context).customHandler.removeCallbacks(((MainActivity) context).updateTimerThread);
            ((MainActivity) context).currentMiliSeconds = 0;
        }
    }
}
