/*
 * Shows banner categories in a ViewPager as an endless, auto-advancing carousel. refresh pads the
 * list with a copy of the last item in front and of the first at the end, and the page-change
 * listener jumps without animation from either copy to the real page it mirrors once scrolling
 * stops. A self-rescheduling runnable on the handler advances one page every
 * secToChangeBannerItemDelay seconds; touches cancel it and release reschedules it. A tap opens
 * the screen for the banner's type or pushes a category feed fragment.
 */
package com.welmevan.yourmojiapp.banner;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;
import com.welmevan.yourmojiapp.cache.PicassoBigCache;
import com.welmevan.yourmojiapp.categories.BannerCategory;
import com.welmevan.yourmojiapp.emojioftheday.EmojiOfTheDay;
import com.welmevan.yourmojiapp.feedcore.BomsFotobomsFeedFragment;
import com.welmevan.yourmojiapp.feedcore.FeedRequestData;
import com.welmevan.yourmojiapp.flurry.FlurryHelper;
import com.welmevan.yourmojiapp.flurry.YourMojiFlurryAllEvents;
import com.welmevan.yourmojiapp.myemoji.MyEmojiMode;
import com.welmevan.yourmojiapp.util.Utility;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ViewPagerBannerAdapter extends PagerAdapter {
    /**
     * Each post is preceded by removeCallbacksAndMessages(null), so at most one advance is ever
     * pending.
     */
    public Handler handler = new Handler();
    public Runnable runnable;
    /**
     * Seconds; multiplied by 1000 when posted, so 5 gives a 5000 ms gap.
     */
    public int secToChangeBannerItemDelay = 5;

    Context mContext;
    LayoutInflater mLayoutInflater;
    ViewPager viewPager;

    ArrayList<BannerCategory> bannerCategories;
    /**
     * Latches true on the first tap; onBannerClick never clears it, so later taps are ignored
     * until the public field is set false.
     */
    public boolean isBannerClicked = false;
    int initialX;
    int initialY;
    /**
     * 40 dp in pixels; a touch moving farther than this on either axis no longer counts as a tap.
     */
    int longPressMoveOffset;
    boolean isClickable = false;
    /**
     * Real items plus the two padding copies; stays 0 until a non-empty list is refreshed in.
     */
    int count;
    FlurryHelper.SourceView mSourceView;

    public ViewPagerBannerAdapter(Context context, ArrayList<BannerCategory> bannerCategoryArrayList, ViewPager vp, FlurryHelper.SourceView sourceView){
        viewPager = vp;
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSourceView = sourceView;

        refresh(bannerCategoryArrayList);
        setOnPageChangeListener();
        longPressMoveOffset = Utility.dpToPx(mContext, 40);
    }

    public void setOnPageChangeListener(){
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // While dragging, the nearest SwipeRefreshLayout ancestor is disabled so a
                // horizontal swipe is not taken as pull-to-refresh; it is re-enabled at idle.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    requestDisallowParentInterceptTouchEvent(viewPager, false);
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {

                    int pageCount = getCount();
                    int position = viewPager.getCurrentItem();

                    // For translation from "empty" page only
                    if (position == 0) {
                        viewPager.setCurrentItem(pageCount - 2, false);
                    } else if (position == pageCount-1) {
                        viewPager.setCurrentItem(1, false);
                    }

                    requestDisallowParentInterceptTouchEvent(viewPager, true);
                }
            }
        });
    }

    public void refresh(ArrayList<BannerCategory> bannerCategoryArrayList){
        // An empty list keeps the previous count and items and schedules no advance, though the
        // pager is still notified and repositioned.
        if(bannerCategoryArrayList.size()>0) {

            count = bannerCategoryArrayList.size() + 2;
            bannerCategories = new ArrayList<>();
            // Index 0 holds the last item, count-1 the first, and indexes 1 to size the real
            // items.
            bannerCategories.add(0, bannerCategoryArrayList.get(bannerCategoryArrayList.size() - 1));
            for (int i = 0; i < bannerCategoryArrayList.size(); i++) {
                bannerCategories.add(i + 1, bannerCategoryArrayList.get(i));
            }
            bannerCategories.add(count - 1, bannerCategoryArrayList.get(0));
        }

        notifyDataSetChanged();

        // ViewPager clamps each index to count - 1, so three or more items end on page 3, while
        // one item (count 3) goes 2, 2, then 1.
        viewPager.setCurrentItem(3);
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false);
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false);
        if(bannerCategoryArrayList.size()>0) {
            // Each run moves one page forward with animation and posts itself again, until a touch
            // or refresh clears the handler.
            runnable = () -> {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(runnable, secToChangeBannerItemDelay * 1000);
            };
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(runnable, secToChangeBannerItemDelay * 1000);

            try {
                Field mScroller;
                // Replaces ViewPager's private scroller by reflection; if the field cannot be
                // reached the error is printed and the default scroller stays.
                mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);

                AccelerateDecelerateInterpolator sInterpolator = new AccelerateDecelerateInterpolator();

                FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), sInterpolator);
                mScroller.set(viewPager, scroller);
            } catch (NoSuchFieldException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (IllegalArgumentException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (IllegalAccessException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.banner_layout, container, false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageViewBannerItem);

        PicassoBigCache.INSTANCE.getPicassoBigCache(mContext).load(bannerCategories.get(position).getImageUrl()).into(imageView);

        // setOnTouchListener replaces the previous listener, so only the latest page's listener is
        // active; it clicks the current item, and returning false leaves the swipe to ViewPager.
        viewPager.setOnTouchListener((v, event) -> {

            int x = (int) event.getX();
            int y = (int) event.getY();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacksAndMessages(null);

                initialX = x;
                initialY = y;
                isClickable = true;
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                handler.removeCallbacksAndMessages(null);
                // Moving beyond longPressMoveOffset in any direction from the down point makes the
                // gesture a swipe, so release does not click.
                if (x > initialX + longPressMoveOffset ||
                        y > initialY + longPressMoveOffset ||
                        y < initialY - longPressMoveOffset ||
                        x < initialX - longPressMoveOffset) {
                    isClickable = false;
                }
            }

            // Release and cancel both restart the countdown, but only an up that stayed within the
            // offset clicks.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(runnable, secToChangeBannerItemDelay * 1000);

                if (event.getAction() == MotionEvent.ACTION_UP && isClickable) {
                    onBannerClick(viewPager.getCurrentItem());
                }
            }

            return false;
        });

        // This listener consumes its events and clicks the position captured when the page was
        // built, with no movement check.
        imageView.setOnTouchListener((v, event) -> {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacksAndMessages(null);
            }

            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(runnable, secToChangeBannerItemDelay * 1000);

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onBannerClick(position);
                }
            }

            return true;
        });

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Requires banner_layout's root to be a LinearLayout, since the page object is cast to
        // one.
        container.removeView((LinearLayout) object);
    }

    private void requestDisallowParentInterceptTouchEvent(View v, boolean disallowIntercept) {
        // Toggles only the nearest SwipeRefreshLayout; with none, the loop stops at the root and
        // changes nothing.
        while( (v.getParent() != null) && (v.getParent() instanceof View) ) {
            if(v.getParent() instanceof SwipeRefreshLayout){
                ((SwipeRefreshLayout) v.getParent()).setEnabled(disallowIntercept);
                break;
            }
            v = (View) v.getParent();
        }
    }

    public void onBannerClick(int position) {
        if (isBannerClicked) {
            return;
        }

        isBannerClicked = true;

        // The padding copies hold the same categories as real pages, so tapping one acts like its
        // real counterpart.
        if (bannerCategories.get(position).getBannerType().equals("createEmojiTutorial")) {

        }
        else if (bannerCategories.get(position).getBannerType().equals("suggestAnEmoji")) {

            Utility.sendEmail(mContext,
                    mContext.getResources().getString(R.string.feedback_activity_suggest_emoji_text));

        }

        else if(bannerCategories.get(position).getBannerType().equals("feedback")){

            Utility.sendEmail(mContext,
                    mContext.getResources().getString(R.string.feedback_activity_feedback_text));
        }

        else if (bannerCategories.get(position).getBannerType().equals("sharekeyboard")){

        }

        else if (bannerCategories.get(position).getBannerType().equals("emojiOfTheDay")){

           Intent intent = new Intent(mContext, EmojiOfTheDay.class);
            mContext.startActivity(intent);

        }

        else if(bannerCategories.get(position).getCategoryId()!=null) {

            // Reached only for unmatched types with a category id; other banners do nothing beyond
            // setting isBannerClicked.
            YourMojiFlurryAllEvents.FlurryEventViewBannerCategory flurryEventViewBannerCategory = new YourMojiFlurryAllEvents.FlurryEventViewBannerCategory();

            flurryEventViewBannerCategory.category = bannerCategories.get(position).getCategoryId();
            flurryEventViewBannerCategory.fire();

            FeedRequestData feedRequestData = new FeedRequestData(null, bannerCategories.get(position).getCategoryId(), null, true, false, null, null, true, null, false);
            feedRequestData.setFromBanner(true);

            BomsFotobomsFeedFragment bomsFotobomsFeedFragment = BomsFotobomsFeedFragment.newInstance(feedRequestData, true, false, false, false, false, false, MyEmojiMode.NONE, FlurryHelper.SourceView.SourceViewFeedBanner, null, false, null);
            // mContext must be a BasePermissionActivity, or the cast throws, and its view
            // hierarchy must contain frag_wrapper_container_banner for the added fragment.
            FragmentManager fragManager = ((BasePermissionActivity) mContext).getSupportFragmentManager();
            FragmentTransaction fragTransaction = fragManager.beginTransaction();
            fragTransaction.setCustomAnimations(R.anim.righttoleft_anim, R.anim.pullright_anim, R.anim.righttoleft_anim, R.anim.pullright_anim);
            fragTransaction.add(R.id.frag_wrapper_container_banner, bomsFotobomsFeedFragment);
            fragTransaction.addToBackStack(null);
            // Lets the transaction go through after the activity saved its state, though the
            // change can then be lost when that state is restored.
            fragTransaction.commitAllowingStateLoss();

        }
    }
}
