/*
 * Builds the view for one vertical of the Template. It is either a stack of page images whose
 * rectangular zones react to taps, or, for a NativeVertical, a scrolling list of native ads over a
 * background drawable. onCreateView resolves the vertical from the "position" argument once, then
 * calls loadImagesOnVericalList, which tags each ImageView with its Image model and attaches
 * zoneClickListener. On a tap release the listener hit-tests that Image's zones in scaled
 * coordinates and then shows or removes popups through setZoneParameterVisible, opens a URL, or
 * scrolls the activity's RecyclerViewPager. A tap outside every zone toggles the MainActivity
 * footer and its timer. Zone objects are shared model state: their visible flag and myPopup view
 * record what each page currently shows.
 */
package com.ixretor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSMain;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.ixretor.adapters.NativeAdAdapter;
import com.ixretor.helpers.Constants;
import com.ixretor.models.Image;
import com.ixretor.models.NativeVertical;
import com.ixretor.models.Template;
import com.ixretor.models.Vertical;
import com.ixretor.models.Zone;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Must be hosted by a MainActivity, since the touch handlers cast mContext to it.
 */
public class PagerItemFragmentVerticalList extends Fragment {
    // zone types
    public static final int POPUP_SIBLING = 1;
    public static final int POPUP_OTHER = 2;
    public static final int GO_TO_URL = 3;
    public static final int GO_TO_PAGE = 4;

    /**
     * Set once in onCreateView from getActivity(); the touch handlers cast it to MainActivity.
     */
    Context mContext;
    /**
     * The activity's pager with id R.id.list, which GO_TO_PAGE zones scroll.
     */
    RecyclerViewPager mRecyclerView;
    /**
     * Index into Template verticals, read from the "position" argument.
     */
    int mParent;
    int mIndex;

    /**
     * Null until the first onCreateView; once set, it marks the one-time setup as done.
     */
    Vertical vertical;

    /**
     * Attached to every page ImageView, whose tag must be the Image model. It returns true for
     * every event other than ACTION_UP because Android delivers the rest of a gesture only to a
     * view that consumed its ACTION_DOWN.
     */
    View.OnTouchListener zoneClickListener  = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            Image image = (Image) v.getTag();
            boolean consumeEvent = true;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                boolean isZoneClicked = false;
                // Every zone is tested and each one containing the point acts, so overlapping
                // zones all fire.
                for (int j = 0; j < image.zones.size(); j++) {
                    Zone zone = image.zones.get(j);
                    // Zone bounds are stored unscaled and multiplied by MainActivity.scale, and
                    // the tests are strict, so a touch exactly on an edge misses. With startX 10
                    // and scale 2, x must exceed 20.
                    if (event.getX() > zone.startX * MainActivity.scale &&
                            event.getY() > zone.startY * MainActivity.scale &&
                            event.getX() < zone.endX * MainActivity.scale &&
                            event.getY() < zone.endY * MainActivity.scale) {
                        isZoneClicked = true;
                        // A zone type other than the four constants matches no case and does
                        // nothing, yet still counts as a hit.
                        switch (zone.type) {
                            case POPUP_SIBLING:
                                if (zone.visible) {
                                    //hide popup
                                    if (zone.myPopup != null) {
                                        ((RelativeLayout) v.getParent()).removeView(zone.myPopup);
                                    }

                                    zone.visible = false;
                                } else {
                                    //show popup
                                    setZoneParameterVisible(vertical.id, image.id, zone.id, (RelativeLayout) v.getParent(), zone);
                                    zone.visible = true;
                                }
                                break;
                            case POPUP_OTHER:
                                RelativeLayout rl = (RelativeLayout) v.getParent();
                                // Closing removes this zone's popup and forgets it. Opening first
                                // strips every child above index 0, the page image, walking
                                // downward so removals don't shift the children still to visit.
                                // Each of those children is a popup tagged with its Zone by
                                // setZoneParameterVisible, so its zone is marked hidden too.
                                if (zone.visible) {
                                    rl.removeView(zone.myPopup);
                                    zone.myPopup = null;

                                    zone.visible = false;
                                } else {
                                    //hide all other popups above the page image
                                    for (int i = rl.getChildCount() - 1; i >= 1; i--) {
                                        ((Zone) rl.getChildAt(i).getTag()).visible = false;
                                        rl.removeViewAt(i);
                                    }
                                    setZoneParameterVisible(vertical.id, image.id, zone.id, rl, zone);
                                    zone.visible = true;
                                }
                                break;
                            case GO_TO_URL:
                                // paramForType holds the URL, and the view intent is started
                                // through the fragment's activity.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(zone.paramForType));
                                mContext.startActivity(browserIntent);
                                break;
                            case GO_TO_PAGE:
                                // paramForType is a 1-based page number: "3" scrolls to adapter
                                // position 2.
                                mRecyclerView.scrollToPosition(Integer.valueOf(zone.paramForType) - 1);
                                break;
                        }
                    }
                }

                // A tap on no zone toggles the footer. When FOOTER_VISIBLE is false, the pending
                // updateTimerThread callback is removed, animateFooter(false) runs,
                // currentMiliSeconds is reset and the callback is posted again at once. Otherwise
                // animateFooter(true) runs and the callback is removed without being reposted.
                if (!isZoneClicked) {
                    if (!MainActivity.FOOTER_VISIBLE) {
                        ((MainActivity) mContext).customHandler.removeCallbacks(((MainActivity) mContext).updateTimerThread);
                        ((MainActivity) mContext).animateFooter(false);
                        ((MainActivity) mContext).currentMiliSeconds = 0;
                        ((MainActivity) mContext).customHandler.postDelayed(((MainActivity) mContext).updateTimerThread, 0);
                    } else {
                        ((MainActivity) mContext).animateFooter(true);
                        ((MainActivity) mContext).customHandler.removeCallbacks(((MainActivity) mContext).updateTimerThread);
                        ((MainActivity) mContext).currentMiliSeconds = 0;
                    }
                } else {
                    // A hit on any zone asks the CMS library for an interstitial under the
                    // cms_zone_click action id.
                    CMSMain.showInterstitialForActionID(((MainActivity) mContext), getString(R.string.cms_zone_click));
                }
                // Clearing the flag makes every ACTION_UP return false, whether or not a zone was
                // hit.
                consumeEvent = false;
            }
            if(consumeEvent){
                return true;//consumes the zone touch for other views beneath
            }else {
                return false;//lets touch event pass through
            }
        }
    };

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores mIndex under the key "index".
        outState.putInt("index",mIndex);
    }

    /**
     * Builds pages only while the layout is still empty, so a second call on a filled layout adds
     * nothing. Each page is a RelativeLayout sized to the template width by the image's own
     * height, both times MainActivity.scale. It holds the page image as child 0 so that popups can
     * stack above it.
     */
    private void loadImagesOnVericalList(LinearLayout mainLinearLayout){
        if(mainLinearLayout.getChildCount() == 0) {

            for (int i = 0; i < vertical.images.size(); i++) {
                final RelativeLayout pageContainer = new RelativeLayout(getActivity());
                RelativeLayout.LayoutParams pageContainerParams = new RelativeLayout.LayoutParams((int) (Template.getInstance().sizeX * MainActivity.scale), (int) (vertical.images.get(i).sizeY * MainActivity.scale));
                pageContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                pageContainer.setLayoutParams(pageContainerParams);

                final ImageView image = new ImageView(getActivity());
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                image.setLayoutParams(imageParams);

                // The drawable name uses the list position plus one: for vertical id "5" and i 0
                // it is "v5_i1". The id goes through Integer.valueOf, so it must parse as an
                // integer.
                final int identif = getActivity().getResources().getIdentifier("v" + Integer.valueOf(vertical.id) + "_i" + String.valueOf(i + 1), "drawable", getActivity().getPackageName());

                // On Lollipop and later, with a screen of at least 4 inches, the image loads
                // through ImageLoader with defaultOptions and shows the logo until it is ready.
                // Otherwise the resource is set directly on the calling thread.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && MainActivity.inches >= 4) {
                    ImageLoader.getInstance().displayImage("drawable://" + identif, image, defaultOptions);
                } else {
                    image.setImageResource(identif);
                }

                // zoneClickListener reads the Image model back from this tag.
                image.setTag(vertical.images.get(i));
                // A new page view shows no popup yet, whatever an earlier view of it showed.
                for (Zone zone : vertical.images.get(i).zones) {
                    zone.visible = false;
                    zone.myPopup = null;
                }
                image.setOnTouchListener(zoneClickListener);

                pageContainer.addView(image);
                mainLinearLayout.addView(pageContainer);
            }
        }
    }

    /**
     * Overlays a template-sized popup on the page container. The drawable is
     * "v<verticalId>_i<imageId>_p<popupId>", e.g. "v5_i2_p3", where imageId is the image id, not
     * its list index. Any exception is printed and yields false.
     */
    public boolean setZoneParameterVisible(String verticalId, int imageId, int popupId, RelativeLayout parent, Zone zone){
        try {
            ImageView popup = new ImageView(getActivity());
            // The popup is template-sized rather than page-sized, and it is pinned to the top of
            // the container.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (Template.getInstance().sizeX * MainActivity.scale), (int) (Template.getInstance().sizeY * MainActivity.scale));
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            popup.setLayoutParams(params);

            int identif = mContext.getResources().getIdentifier("v" + verticalId + "_i" + imageId + "_p" + popupId, "drawable", mContext.getPackageName());
            popup.setImageResource(identif);

            // The zone keeps its popup so a second tap can remove it, and the popup's tag points
            // back to its zone for the POPUP_OTHER sweep.
            zone.myPopup = popup;
            popup.setTag(zone);

            // Added last, the popup draws above the page image and any earlier popups.
            parent.addView(popup);
            parent.invalidate();
            return true;
        }catch (Exception ex){
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Built once in onCreateView and used for the page images loaded through ImageLoader.
     */
    DisplayImageOptions defaultOptions;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The one-time setup is skipped on later calls, for example when the view is recreated for
        // the same fragment instance.
        if(vertical == null) {
            mParent = getArguments().getInt("position");
            vertical = Template.getInstance().verticals.get(mParent);

            mContext = getActivity();
            mRecyclerView = (RecyclerViewPager) getActivity().findViewById(R.id.list);

            defaultOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.logo_vertical)
                    .showImageForEmptyUri(R.drawable.logo_vertical)
                    .showImageOnFail(R.drawable.logo_vertical)
                    .cacheInMemory(true)
                    .considerExifParams(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        }

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item, null);
        // Inflated without a parent; the tag records, as a Boolean, whether the vertical is not a
        // pager.
        view.setTag(!vertical.isPager);

        LinearLayout mainLinearLayout = (LinearLayout) view.findViewById(R.id.mainLinearLayout);

        // A NativeVertical shows ads instead of page images; with no ads loaded, the layout is
        // left empty.
        if(vertical instanceof NativeVertical){
            mainLinearLayout.removeAllViews();
            if(Constants.getInstance().mynativeAds.size() >0) {
                RecyclerView pagerRecyclerView = new RecyclerView(mContext);
                // The list is the display width wide and the template height times scale tall.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) MainActivity.displayWidth, (int) (Template.getInstance().sizeY * MainActivity.scale));
                pagerRecyclerView.setLayoutParams(layoutParams);
                pagerRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                NativeAdAdapter mAdapter = new NativeAdAdapter(mContext, ImageLoader.getInstance());
                pagerRecyclerView.setAdapter(mAdapter);
                mainLinearLayout.addView(pagerRecyclerView);

                // The background drawable is looked up by the name held in the NativeVertical's
                // image field.
                int identifier = mContext.getResources().getIdentifier(((NativeVertical) vertical).image, "drawable", mContext.getPackageName());
                mainLinearLayout.setBackgroundResource(identifier);

                // A tap toggles the footer the same way as a tap outside any zone. The list takes
                // its own touches and performs no click, so the release of a tap is watched here;
                // the release of a scroll is not a tap.
                pagerRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false on every path leaves the list's own touch handling and
                        // scrolling untouched.
                        if (event.getAction() != MotionEvent.ACTION_UP || ((RecyclerView) v).getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                            return false;
                        }
                        if (!MainActivity.FOOTER_VISIBLE) {
                            ((MainActivity) mContext).customHandler.removeCallbacks(((MainActivity) mContext).updateTimerThread);
                            ((MainActivity) mContext).animateFooter(false);
                            ((MainActivity) mContext).currentMiliSeconds = 0;
                            ((MainActivity) mContext).customHandler.postDelayed(((MainActivity) mContext).updateTimerThread, 0);
                        } else {
                            ((MainActivity) mContext).animateFooter(true);
                            ((MainActivity) mContext).customHandler.removeCallbacks(((MainActivity) mContext).updateTimerThread);
                            ((MainActivity) mContext).currentMiliSeconds = 0;
                        }
                        return false;
                    }
                });
            }
        } else {
            //Set images on page
            loadImagesOnVericalList(mainLinearLayout);
        }

        return view;
    }

}
