/*
 * Lists the saved favourites as rows with a preview image, a page label and a remove button; each
 * favourite is an Integer key into Template tmpVerticals. getView reads the shared Template lists
 * on every bind. Removing a row edits Template favorites in place, refreshes the list and saves it
 * to preferences as a comma-separated string. A row tap hands the favourite's value to the
 * ClickListener. The context passed in must be a FavoritesActivity.
 */
package com.ixretor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixretor.FavoritesActivity;
import com.ixretor.R;
import com.ixretor.helpers.PreferencesManager;
import com.ixretor.models.Template;
import com.ixretor.models.Vertical;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FavoritesItemAdapter extends BaseAdapter {
    Context context;
    FavoritesActivity activity;
    ClickListener clickListener;

    public FavoritesItemAdapter(Context c, ClickListener clickListener){
        this.context = c;
        this.activity = (FavoritesActivity)c;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return Template.getInstance().favorites.size();
    }

    @Override
    public Integer getItem(int position) {
        return Template.getInstance().favorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    DisplayImageOptions defaultOptions;
    Holder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Row reuse: a recycled row keeps its looked-up views in its tag, so findViewById runs
        // only for new rows.
        if (convertView == null) {

            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.favorites_item, null);

            holder = new Holder();

            holder.itemContainer = (RelativeLayout) convertView.findViewById(R.id.itemContainer);
            holder.pagePreviewImageView = (ImageView) convertView.findViewById(R.id.pagePreviewImageView);
            holder.pageTextView = (TextView) convertView.findViewById(R.id.pageTextView);
            holder.removeImageView = (ImageView) convertView.findViewById(R.id.removeImageView);

            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        // The favourite value keys tmpVerticals, and the label number comes from where that
        // vertical sits in verticals. A vertical absent from verticals gives indexOf -1, so its
        // label number is 0.
        Vertical v = Template.getInstance().tmpVerticals.get(Template.getInstance().favorites.get(position));

        // The preview is the vertical's first page drawable, "v<id>_i1".
        int identif = context.getResources().getIdentifier("v" + v.id + "_i1", "drawable", context.getPackageName());
        ImageLoader.getInstance().displayImage("drawable://" + identif, holder.pagePreviewImageView, defaultOptions);

        int pagePosition = Template.getInstance().verticals.indexOf(v);

        holder.pageTextView.setText(context.getString(R.string.page) + (pagePosition + 1));

        holder.removeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove(int) removes by index, using the row position captured at bind time.
                // notifyDataSetChanged then rebinds the rows, so the listeners pick up the new
                // positions.
                Template.getInstance().favorites.remove(position);
                if(Template.getInstance().favorites.size() == 0){
                    activity.findViewById(R.id.container).setBackgroundResource(R.drawable.no_elements);
                }

                notifyDataSetChanged();

                // The whole remaining list is rewritten under "FavoritesKey" after each removal.
                PreferencesManager.getInstance(context).setStringValue("FavoritesKey", convertToString(Template.getInstance().favorites));
            }
        });

        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the stored favourite value, not the row position, despite the parameter's
                // name.
                clickListener.onFavoritesItemClick(Template.getInstance().favorites.get(position));
            }
        });

        return convertView;
    }

    /**
     * Joins the values with commas and no trailing separator: [3, 7, 12] gives "3,7,12".
     */
    private String convertToString(ArrayList<Integer> integers){
        StringBuilder stringBuilder = new StringBuilder();
        String delim = "";
        for (Integer i : integers) {
            stringBuilder.append(delim);
            stringBuilder.append(i);
            delim = ",";
        }

        return stringBuilder.toString();
    }

    public class Holder {
        public RelativeLayout itemContainer;
        public ImageView pagePreviewImageView;
        public TextView pageTextView;
        public ImageView removeImageView;
    }

    public interface ClickListener {
        void onFavoritesItemClick(int position);
    }
}
