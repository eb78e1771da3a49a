/*
 * Pages sideways through Template.verticals in a RecyclerViewPager and builds each page by its
 * type. A scroll listener takes the first wholly visible page as the current one. When that page
 * differs from CURRENT_PAGE, onPageChanged updates the shared statics and moves MainActivity's
 * counter, thumbnail strip and bookmark icon. A plain page gets a child fragment when its
 * container is attached to the window and loses it when detached. A paged vertical nests an
 * ImagesPager, which keeps a drag for itself while it can still scroll that way.
 */
package com.ixretor;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.ixretor.customAdapters.VerticalPagerAdapter;
import com.ixretor.models.Template;
import com.ixretor.models.Vertical;

/**
 * The page pager (R.id.list), one vertical of Template.verticals a page. A plain vertical's page is
 * a PagerItemFragmentVerticalList; a vertical with isPager pages its images in a ViewPager over
 * VerticalPagerAdapter.
 */
public class FragmentsPagerFragment extends Fragment {
    /**
     * Index into Template.verticals, not tmpVerticals, of the page in view. It is static, so other
     * classes read it and it outlives this fragment. In this class PAGE_CHANGED is only ever set,
     * never cleared.
     */
    public static int CURRENT_PAGE = 0;
    public static boolean PAGE_CHANGED = false;

    /**
     * View types that PagesAdapter returns from getItemViewType and checks in bind, attach and
     * detach.
     */
    private static final int FRAGMENT_PAGE = 0;
    private static final int PAGER_PAGE = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pager, container, false);

        RecyclerViewPager list = (RecyclerViewPager) view.findViewById(R.id.list);
        // The horizontal orientation is what makes findFirstCompletelyVisibleItemPosition below
        // give the page in view.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new PagesAdapter());

        // However a page was reached, it is current once it is wholly in view.
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // While two pages are partly in view, no page is wholly visible and the result is
                // NO_POSITION, so the current page changes only once the pager settles.
                int page = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (page != RecyclerView.NO_POSITION && page != CURRENT_PAGE)
                    onPageChanged(page);
            }
        });
        return view;
    }

    /**
     * Moves the counter, the thumbnail strip and the bookmark icon to the page in view.
     */
    private void onPageChanged(int page) {
        CURRENT_PAGE = page;
        PAGE_CHANGED = true;

        MainActivity activity = (MainActivity) getActivity();
        // The counter is 1-based: page index 2 shows "3".
        activity.setTextForCurrentPage(String.valueOf(page + 1));
        // Keeps the thumbnail strip on the same page as the pager.
        activity.listView.scrollToPosition(page);

        // page indexes verticals, but favorites holds tmpVerticals indices, so the page's Vertical
        // is looked up in tmpVerticals. With tmpVerticals [A, B, N, C] and verticals [A, B, C],
        // where N is a NativeVertical that has not joined yet, page 2 is C, so the index is 3.
        int index = Template.getInstance().tmpVerticals.indexOf(Template.getInstance().verticals.get(page));
        ((ImageView) activity.findViewById(R.id.favoriteImageView)).setImageResource(
                Template.getInstance().favorites.contains(index) ? R.drawable.bookmark_on : R.drawable.bookmark_off);
    }

    /**
     * Keeps a drag for itself while it has an image that way, and leaves it to the page pager
     * otherwise.
     */
    private static class ImagesPager extends ViewPager {
        /**
         * The finger's x at ACTION_DOWN, kept to tell which way each later move goes.
         */
        float downX;

        ImagesPager(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // downX - x is positive when the finger moved left. For example, down at 300 and now
            // at 100 gives 200, which asks whether a next image exists. While one does, the parent
            // is told not to intercept. At the last image it is told it may intercept, so the page
            // pager takes the drag. This is decided again on each move.
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                downX = event.getX();
            else if (event.getAction() == MotionEvent.ACTION_MOVE)
                getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally((int) (downX - event.getX())));
            return super.dispatchTouchEvent(event);
        }
    }

    private class PagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Each page's type comes from its vertical's isPager flag, read at the same position
            // that onBindViewHolder reads.
            return Template.getInstance().verticals.get(position).isPager ? PAGER_PAGE : FRAGMENT_PAGE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Neither kind of page is inflated; both are made in code and sized to fill the pager.
            View page = viewType == PAGER_PAGE ? new ImagesPager(parent.getContext()) : new FrameLayout(parent.getContext());
            page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Vertical vertical = Template.getInstance().verticals.get(position);
            // A pager page gets a fresh VerticalPagerAdapter on each bind. A fragment page gets
            // the id position + 1, which differs from page to page and is never 0;
            // onViewAttachedToWindow uses it as the fragment's container id.
            if (holder.getItemViewType() == PAGER_PAGE)
                ((ViewPager) holder.itemView).setAdapter(new VerticalPagerAdapter(getActivity(), position, vertical.images.size(), vertical));
            else
                holder.itemView.setId(position + 1);
        }

        // A page fragment needs its container in the view tree, so it comes and goes with it.
        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            // Binding runs before attaching, so the container id is already set. The page's
            // position goes to the fragment as the "position" argument.
            if (holder.getItemViewType() == FRAGMENT_PAGE) {
                PagerItemFragmentVerticalList fragment = new PagerItemFragmentVerticalList();
                Bundle arguments = new Bundle();
                arguments.putInt("position", holder.getAdapterPosition());
                fragment.setArguments(arguments);
                // commitNow puts the fragment in place at once. Allowing state loss keeps the
                // commit from throwing if the attach comes after the state was saved.
                getChildFragmentManager().beginTransaction().replace(holder.itemView.getId(), fragment).commitNowAllowingStateLoss();
            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            // This runs for both kinds of page. An image pager never had a fragment added, so the
            // lookup gives null for it.
            Fragment fragment = getChildFragmentManager().findFragmentById(holder.itemView.getId());
            if (fragment != null)
                getChildFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }

        @Override
        public int getItemCount() {
            // The count is read from verticals each time, so a page added to that list counts from
            // the next query.
            return Template.getInstance().verticals.size();
        }
    }
}
