/*
 * Pages through the images of one Vertical. Each page shows a bundled drawable chosen by the
 * vertical's id and the page's one-based number. A touch on a page image is tested against that
 * image's zones in scaled coordinates, and each zone hit runs its action: toggle its own popup,
 * show its popup alone, open a URL, or scroll MainActivity's list to a page. A tap that hits no
 * zone toggles MainActivity's footer and timer. A tap that hits at least one zone requests an
 * interstitial. Popup state lives on the shared Zone objects: instantiateItem resets it, and the
 * touch listener and setZoneParameterVisible keep it in step with the popup views.
 */
package com.ixretor.customAdapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSMain;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.ixretor.MainActivity;
import com.ixretor.PagerItemFragmentVerticalList;
import com.ixretor.R;
import com.ixretor.models.Image;
import com.ixretor.models.Template;
import com.ixretor.models.Vertical;
import com.ixretor.models.Zone;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class VerticalPagerAdapter extends PagerAdapter implements
        View.OnClickListener {

    LayoutInflater inflater;
    View view;
    private Context mContext;
    private int mParent;
    /**
     * getCount returns this, and instantiateItem indexes vertical.images by position, so it must
     * not exceed the number of images.
     */
    public int mChilds;
    public boolean isPager = true;
    public Vertical vertical;

    boolean firstIn = true;

    DisplayImageOptions defaultOptions;

    public VerticalPagerAdapter(Context c, int parent, int childs, Vertical v) {

        mContext = c;
        mParent = parent;
        mChilds = childs;
        vertical = v;

        inflater = LayoutInflater.from(mContext);
        // Loading, empty-URI and failed loads all show the vertical logo. RGB_565 stores 2 bytes
        // per pixel instead of ARGB_8888's 4, halving the memory cache cost of each page image.
        defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo_vertical)
                .showImageForEmptyUri(R.drawable.logo_vertical)
                .showImageOnFail(R.drawable.logo_vertical)
                .cacheInMemory(true).considerExifParams(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();


    }


    @Override
    public int getCount() {
        return mChilds;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // This wrapper is the page object handed back to ViewPager, which isViewFromObject
        // compares against and destroyItem unbinds and removes.
        RelativeLayout relative = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams relativelp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relative.setLayoutParams(relativelp);

        // The field is overwritten on every call, so it only ever holds the most recently inflated
        // page.
        view = inflater.inflate(R.layout.paget_element, null);
        view.setTag(vertical.isPager);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

        // The drawable name is built from the vertical id and the one-based page, so vertical "3"
        // at position 0 looks up "v3_i1"; getIdentifier returns 0 when no such drawable exists.
        int identif = mContext.getResources().getIdentifier(
                "v" + vertical.id + "_i" + (position + 1), "drawable",
                mContext.getPackageName());
        ImageLoader.getInstance().displayImage("drawable://" + identif,
                imageView, defaultOptions);

        // The touch listener reads this Image back from the tag to find the zones of the page
        // touched.
        imageView.setTag(vertical.images.get(position));
        // A new page view shows no popup yet, whatever an earlier view of it showed.
        for (Zone zone : vertical.images.get(position).zones) {
            zone.visible = false;
            zone.myPopup = null;
        }
        // Popups are added to this image view's parent, which the listener casts to
        // RelativeLayout, so that parent in paget_element must be a RelativeLayout.
        imageView.setOnTouchListener(zoneClickListener);

        relative.addView(view);
        container.addView(relative);
        return relative;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        unbindDrawables((View) object);

        container.removeView((View) object);
    }

    /**
     * Clears image drawables and detaches background callbacks through the whole subtree, then
     * empties each ViewGroup. AdapterView is skipped for the emptying step because its
     * removeAllViews throws UnsupportedOperationException.
     */
    protected void unbindDrawables(View view) {
        if (view instanceof ImageView) {

            ((ImageView) view).setImageResource(0);
            ((ImageView) view).setImageDrawable(null);
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            if (!(view instanceof AdapterView)) {
                ((ViewGroup) view).removeAllViews();
            }
        }
    }



    /**
     * Adds a top-aligned popup ImageView to the parent, sized from the template and scale; 300 by
     * 200 at scale 2 gives 600 by 400 pixels. Its drawable name joins vertical, image and popup
     * ids, so "3", 2, 1 gives "v3_i2_p1". Returns false if anything throws, true otherwise.
     */
    public boolean setZoneParameterVisible(String verticalId, int imageId,
                                           int popupId, RelativeLayout parent, Zone zone) {
        try {

            ImageView popup = new ImageView(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    (int) (Template.getInstance().sizeX * MainActivity.scale),
                    (int) (Template.getInstance().sizeY * MainActivity.scale));

            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            popup.setLayoutParams(params);

            int identif = mContext.getResources().getIdentifier(
                    "v" + verticalId + "_i" + imageId + "_p" + popupId,
                    "drawable", mContext.getPackageName());
            popup.setImageResource(identif);

            // Storing the popup on the zone lets a later tap remove that exact view. The zone tag
            // lets POPUP_OTHER recover each shown popup's zone from the parent's children.
            zone.myPopup = popup;

            popup.setTag(zone);
            parent.addView(popup);
            parent.invalidate();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }

    View.OnTouchListener zoneClickListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Image image = (Image) v.getTag();
            // Actions run only on ACTION_UP, which returns false; every other action returns true
            // so that this view keeps receiving the gesture after ACTION_DOWN and sees the up
            // event.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                boolean zoneClick = false;
                // Every zone containing the point is handled, so overlapping zones all fire on one
                // tap.
                for (int j = 0; j < image.zones.size(); j++) {
                    Zone zone = image.zones.get(j);
                    if (zone != null) {
                        // Zone bounds are in unscaled units and the edges are exclusive. With
                        // startX 10 and scale 2, x must exceed 20; a touch at exactly 20 misses.
                        if (event.getX() > zone.startX * MainActivity.scale
                                && event.getY() > zone.startY * MainActivity.scale
                                && event.getX() < zone.endX * MainActivity.scale
                                && event.getY() < zone.endY * MainActivity.scale) {
                            zoneClick = true;
                            switch (zone.type) {
                                case PagerItemFragmentVerticalList.POPUP_SIBLING:
                                    // A sibling popup toggles on its own and leaves any other
                                    // shown popups in place.
                                    if (zone.visible) {
                                        if (zone.myPopup != null) {
                                            RelativeLayout relative = (RelativeLayout) v
                                                    .getParent();
                                            relative.removeView(zone.myPopup);
                                        }
                                        zone.visible = false;
                                    } else {
                                        setZoneParameterVisible(
                                                VerticalPagerAdapter.this.vertical.id,
                                                image.id,
                                                zone.id,
                                                (RelativeLayout) v.getParent(), zone);
                                        zone.visible = true;
                                    }
                                    break;
                                // Showing this kind of popup first clears every other popup from
                                // the page, so it appears alone; tapping again hides it.
                                case PagerItemFragmentVerticalList.POPUP_OTHER:
                                    RelativeLayout relative = (RelativeLayout) v
                                            .getParent();
                                    if (!zone.visible) {
                                        // Child 0 is taken to be the page image; each later child
                                        // is taken to be a popup whose tag is its Zone. Walks from
                                        // the last child down, so removing never shifts a child
                                        // still to be visited.
                                        for (int i = relative.getChildCount() - 1; i >= 1; i--) {
                                            Zone shownZone = (Zone) relative
                                                    .getChildAt(i).getTag();
                                            shownZone.visible = false;
                                            relative.removeViewAt(i);
                                        }

                                        setZoneParameterVisible(
                                                VerticalPagerAdapter.this.vertical.id,
                                                image.id,
                                                zone.id,
                                                relative, zone);

                                        zone.visible = true;
                                    } else {
                                        relative.removeView(zone.myPopup);
                                        zone.myPopup = null;
                                        zone.visible = false;
                                    }
                                    break;
                                case PagerItemFragmentVerticalList.GO_TO_URL:
                                    Intent browserIntent = new Intent(
                                            Intent.ACTION_VIEW, Uri
                                            .parse(zone.paramForType));
                                    mContext.startActivity(browserIntent);
                                    break;
                                case PagerItemFragmentVerticalList.GO_TO_PAGE:

                                    RecyclerViewPager list = (RecyclerViewPager) ((MainActivity) mContext)
                                            .findViewById(R.id.list);
                                    // The parameter is a one-based page number, so "5" scrolls to
                                    // position 4; text that is not an integer throws
                                    // NumberFormatException.
                                    list.scrollToPosition(Integer.valueOf(zone.paramForType) - 1);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                // This is the same footer toggle as NativeAdAdapter.clickOnSomethingElse. A hit on
                // one or more zones instead requests a single interstitial for the zone-click
                // action id.
                if (!zoneClick) {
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

                } else
                    CMSMain.showInterstitialForActionID(((MainActivity) mContext), mContext.getString(R.string.cms_zone_click));
                return false;
            }
            return true;
        }
    };

    @Override
    public void onClick(View v) {

    }

}
