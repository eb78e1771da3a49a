/*
 * Feeds a strip of thumbnails, one per Template vertical, each showing the vertical's first page
 * or a fixed native thumbnail. The constructor configures the shared ImageLoader and works out the
 * screen diagonal and scale. onBindViewHolder sizes each cell to a third of the display width at
 * the template's aspect ratio and tags the image with its position. A tap on a thumbnail reads
 * that tag, scrolls both the activity's RecyclerViewPager and its listView there, and raises the
 * static ITEM_CLICKED flag. The context must be a MainActivity.
 */
package com.ixretor.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.ixretor.FragmentsPagerFragment;
import com.ixretor.MainActivity;
import com.ixretor.R;
import com.ixretor.models.NativeVertical;
import com.ixretor.models.Template;
import com.ixretor.models.Vertical;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ItemsAdapter extends RecyclerView.Adapter {

    /**
     * Static flags shared across classes; this adapter sets ITEM_CLICKED on each thumbnail tap and
     * never clears it.
     */
    public static boolean LIST_VIEW_MOVE = false;
    public static boolean ITEM_CLICKED = false;

    public class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }

    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ITEM_CLICKED = true;
            RecyclerViewPager mRecyclerView = (RecyclerViewPager) activity.findViewById(R.id.list);
            // The tag is the thumbnail's adapter position, used unchanged for both the pager and
            // listView.
            mRecyclerView.scrollToPosition((int) v.getTag());
            activity.listView.scrollToPosition((int) v.getTag());
        }
    };

    Context context;
    MainActivity activity;

    float scale;
    double inches;
    DisplayImageOptions defaultOptions;

    Vertical vertical;
    Holder holder;

    public boolean firstIn = true;

    public ItemsAdapter(Context c) {
        this.context = c;
        this.activity = (MainActivity) c;

        // Initializes the app-wide ImageLoader singleton with a lowered thread priority, one
        // cached size per image in memory, MD5 disk file names and a 50 MB disk cache. LIFO order
        // means the most recently requested images load first.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(config.build());

        // Shows the logo while loading, on failure or for an empty URI. RGB_565 uses two bytes per
        // pixel instead of four.
        defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo_vertical)
                .showImageForEmptyUri(R.drawable.logo_vertical)
                .showImageOnFail(R.drawable.logo_vertical)
                .cacheInMemory(true)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Screen diagonal in inches, from pixel sizes over dpi. For 1080x1920 at 480 dpi:
        // sqrt(1166400 + 3686400) ≈ 2202.9, divided by 480 ≈ 4.59.
        inches = Math.sqrt(dm.widthPixels * dm.widthPixels + dm.heightPixels * dm.heightPixels) / dm.densityDpi;

        // Density is scaled up on larger screens. A 1200x1920 screen at 240 dpi is about 9.43
        // inches, which is over 9, so its density of 1.5 becomes 3.0. From 6 up to 9 inches the
        // density is multiplied by 1.5.
        scale = c.getResources().getDisplayMetrics().density;
        if (inches > 9) {
            //10 inch
            scale = scale * 2;
        } else if (inches >= 6) {
            //tablet
            scale = (float) (scale * 1.5);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The image fills its cell and is cropped to it; all images share one click listener that
        // reads their position tag.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setOnClickListener(mItemClickListener);

        RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentLp.addRule(RelativeLayout.CENTER_VERTICAL);
        imageView.setLayoutParams(contentLp);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout layout = new RelativeLayout(parent.getContext());
        // Padding of 10 px on each side, inside the cell width set at bind time.
        layout.setPadding(10, 0, 10, 0);
        layout.addView(imageView);
        return new Holder(layout);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The cell is a third of the display width, with the height keeping the template's aspect
        // ratio in integer arithmetic. A display width of 1080 gives 360; with a 768x1024 template
        // the height is 360 * 1024 / 768 = 480.
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams((int) (MainActivity.displayWidth / 3.0F), (int) (MainActivity.displayWidth / 3.0F) * Template.getInstance().sizeY / Template.getInstance().sizeX);
        viewHolder.itemView.setLayoutParams(rlParams);

        // Overwritten on each bind, so it only holds the vertical of the most recently bound
        // position.
        vertical = Template.getInstance().verticals.get(position);

        int identif = 0;
        ImageView image = (ImageView) ((RelativeLayout) viewHolder.itemView).getChildAt(0);

        if(vertical instanceof NativeVertical){
            identif = context.getResources().getIdentifier(context.getString(R.string.native_thumb_image), "drawable", context.getPackageName());
        }else {
            identif = context.getResources().getIdentifier("v" + vertical.id + "_i1", "drawable", context.getPackageName());
        }

        ImageLoader.getInstance().displayImage("drawable://" + identif, image, defaultOptions);

        // mItemClickListener reads this tag back as the target position.
        image.setTag(position);

        // A bind after a page change or a seek bar move clears both static flags.
        if (FragmentsPagerFragment.PAGE_CHANGED || MainActivity.SEEK_BAR_MOVE) {
            MainActivity.SEEK_BAR_MOVE = false;
            FragmentsPagerFragment.PAGE_CHANGED = false;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return Template.getInstance().verticals.size();
    }
}
