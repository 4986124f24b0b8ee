/*
 * Shows a list of Bomb items as an endlessly looping pager, with one emoji image loaded per page.
 * refresh copies the list with the last item added in front and the first item added behind. The
 * scroll listener set up in the constructor jumps silently from those copies to the matching real
 * pages once a swipe settles. While pages are created, instantiateItem also switches the hosting
 * Activity's edit controls and share-list order, depending on whether a neighbouring item is a
 * GIF.
 */
package com.welmevan.yourmojiapp.feed_itemdetails;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.WelmeVanApplicaiton;
import com.welmevan.yourmojiapp.model.Bomb;
import com.welmevan.yourmojiapp.sharing.ShareAppListAdapter;
import com.welmevan.yourmojiapp.util.EmojiLoad;
import com.welmevan.yourmojiapp.util.Utility;
import com.welmevan.yourmojiapp.widgets.AutoGCimageView;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewPagerOverlayAdapter extends PagerAdapter {

    LayoutInflater mLayoutInflater;
    Activity mContext;
    /**
     * Page count including the two wrap-around copies (list size + 2); it stays 0 until a
     * non-empty list is given.
     */
    int count;
    ArrayList<Bomb> bombs;
    ViewPager viewPager;
    /**
     * Pages instantiated since the last refresh; the edit-control switching in instantiateItem
     * waits until more than three exist.
     */
    int renderCount = 0;
    /**
     * Position of the most recently instantiated page, compared with the next one to infer the
     * swipe direction.
     */
    int lastPosition=0;

    /**
     * Image view of each instantiated page, keyed by pager position; re-creating a position
     * overwrites its entry, and destroyItem leaves entries in place.
     */
    public HashMap<Integer, AutoGCimageView> map = new HashMap<>();
    ShareAppListAdapter mShareListAdapter;

    public ViewPagerOverlayAdapter(Activity context, ArrayList<Bomb> bomb,
                                   ViewPager viewPager, ShareAppListAdapter shareListAdapter) {
        this.viewPager= viewPager;
        this.mContext= context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mShareListAdapter=shareListAdapter;
        this.refresh(bomb);
        setOnPageChangeListener();

    }

    public void setOnPageChangeListener()
    {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {


                // State 0 is ViewPager.SCROLL_STATE_IDLE, so the jump waits until a swipe has
                // fully settled. With items a, b, c the pages are [c, a, b, c, a] and count is 5.
                // Idle on page 0 jumps to page 3 (the real c), and idle on page 4 jumps to page 1
                // (the real a), without animation.
                if( state==0){
                    int count = getCount();
                    int currentPage = viewPager.getCurrentItem();

                    if(currentPage==0){
                        viewPager.setCurrentItem(count-2, false);

                    }else if(currentPage==count-1){
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    public void refresh(ArrayList<Bomb> bomb){
        // A null or empty list leaves count and bombs unchanged, but renderCount is still reset
        // and the pager is still repositioned below.
        if(bomb!=null&&bomb.size()>0) {
            this.count = bomb.size()+2;
            this.bombs=new ArrayList<>();
            // Index 0 holds a copy of the last item and index count-1 holds a copy of the first,
            // so real item i sits at page i+1.
            this.bombs.add(0, bomb.get(bomb.size()-1));
            for(int i=0;i<bomb.size();i++)
                this.bombs.add(i+1, bomb.get(i));
            this.bombs.add(count-1, bomb.get(0));
        }

        renderCount =0;
        notifyDataSetChanged();

        // Moves to page 3, then one page forward and back without animation, ending on page 3
        // unless the pager clamps that index to a smaller count.
        viewPager.setCurrentItem(3);
        viewPager.setCurrentItem(viewPager.getCurrentItem()+1,false);
        viewPager.setCurrentItem(viewPager.getCurrentItem()-1,false);
    }

    @Override
    public int getCount() {
        return  this.count;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so refreshed
        // data is always rebound.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View itemView = mLayoutInflater.inflate(R.layout.overlay_item_layout, container, false);

        AutoGCimageView overlayImage = (AutoGCimageView) itemView.findViewById(R.id.imageview_feed_bom);
        RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutProgress);

        map.put(position, overlayImage);
        WelmeVanApplicaiton app = (WelmeVanApplicaiton) mContext.getApplication();

        // GIFs get no thumbnail URL and load only the bomb URL; other images also pass their
        // thumbnail URL.
        Utility.loadEmojis(mContext,
                EmojiLoad.OVERLAY,
                false,
                bombs.get(position).getName(),
                Utility.isGifImage(bombs.get(position).getBombUrl()) ? null : bombs.get(position).getTburl(),
                bombs.get(position).getBombUrl(),
                overlayImage, null,
                null, null, app, null, relativeLayout);

        container.addView(itemView);

        // hides the edit options for GIF emojis and shows them otherwise,
        // once the first few pages have been rendered

        renderCount++;
        // The bounds keep position+1 inside the list, so the neighbour lookup below stays in
        // range.
        if( renderCount >3 && position >=0 && (position +1) < getCount()){

            // Checks the neighbour on the side the pager came from. Moving forward to page 4 after
            // page 3 checks index 3, and moving back to page 2 after page 3 also checks index 3.
            if(Utility.isGifImage(bombs.get( position > lastPosition ? ((position -1 )% getCount()) :( position+1)).getBombUrl())) {
                mContext.findViewById(R.id.linearLayoutEditEmojis).setVisibility(View.GONE);
                mContext.findViewById(R.id.viewSeparator).setVisibility(View.GONE);

                // Both share-list steps are skipped when there is no share adapter or no image
                // list.
                if(mShareListAdapter != null && mShareListAdapter.mShareAppsImageList != null)
                    Utility.setShareListPriority(mShareListAdapter.mShareAppsImageList, true);
                if(mShareListAdapter != null && mShareListAdapter.mShareAppsImageList != null)
                    mShareListAdapter.notifyDataSetChanged();
            }
            else
            {
                mContext.findViewById(R.id.linearLayoutEditEmojis).setVisibility(View.VISIBLE);
                mContext.findViewById(R.id.viewSeparator).setVisibility(View.VISIBLE);
                if(mShareListAdapter != null && mShareListAdapter.mShareAppsImageList != null )
                    Utility.setShareListPriority(mShareListAdapter.mShareAppsImageList, false);
                if(mShareListAdapter != null && mShareListAdapter.mShareAppsImageList != null )
                    mShareListAdapter.notifyDataSetChanged();

            }
        }
        lastPosition = position;

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem; it is cast to RelativeLayout, so the
        // item layout's root must be one.
        container.removeView((RelativeLayout) object);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
