/*
 * Feeds a RecyclerView with featured categories read from the static lists in CategoriesData. In
 * browse mode, row 0 is a header that opens the category search screen, and item rows are offset
 * by one into categoryItemsFeatured. In search mode there is no header, rows map straight onto
 * categoryItemsSearchFeatured, and no swipe helper is attached. Each item row pulses an icon while
 * Picasso loads its banner, and a tap opens a category feed fragment. Swiping a deeplink category
 * left removes it and clears the saved primary category if it matched. getItemCount,
 * getItemViewType, getCorrectCategory and the swipe callback all rely on the same header offset,
 * so they must change together.
 */
package com.welmevan.yourmojiapp.browseall;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;
import com.welmevan.yourmojiapp.cache.PicassoBigCache;
import com.welmevan.yourmojiapp.categories.DeeplinkCategory;
import com.welmevan.yourmojiapp.categories.FeaturedCategory;
import com.welmevan.yourmojiapp.categories.LocationCategory;
import com.welmevan.yourmojiapp.categories.PopularCategory;
import com.welmevan.yourmojiapp.categories.PromotedCategory;
import com.welmevan.yourmojiapp.feedcore.BomsFotobomsFeedFragment;
import com.welmevan.yourmojiapp.feedcore.FeedRequestData;
import com.welmevan.yourmojiapp.feedexplorecategory.CategoriesData;
import com.welmevan.yourmojiapp.feedexplorecategory.CategoryType;
import com.welmevan.yourmojiapp.flurry.FlurryHelper;
import com.welmevan.yourmojiapp.flurry.YourMojiFlurryAllEvents;
import com.welmevan.yourmojiapp.myemoji.MyEmojiMode;
import com.welmevan.yourmojiapp.search.SearchScreenActivity;
import com.welmevan.yourmojiapp.server.DeleteDeeplinkCategoryResponse;
import com.welmevan.yourmojiapp.server.DeleteDeeplinkCategoryTask;
import com.welmevan.yourmojiapp.server.FeaturedCategoryViewedResponse;
import com.welmevan.yourmojiapp.server.FeaturedCategoryViewedTask;
import com.welmevan.yourmojiapp.util.AppTheme;
import com.welmevan.yourmojiapp.util.Utility;
import com.welmevan.yourmojiapp.widgets.CustomRecyclerView;
import com.squareup.picasso.Callback;

public class BrowseAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DeleteDeeplinkCategoryResponse, FeaturedCategoryViewedResponse
{
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * The list that the swipe helper is attached to in browse mode.
     */
    CustomRecyclerView customRecyclerView;
    Activity activity = null;
    /**
     * Passed on to the search screen intent and to every feed fragment opened from a row.
     */
    FlurryHelper.SourceView mSourceView;
    /**
     * Chooses the data list and whether a header row exists. In search mode there is no swipe, no
     * "new" label, no viewed-marking, and a tap hides the keyboard.
     */
    boolean isAdapterFromSearch;
    /**
     * Holds the last feed fragment opened by a tap; each tap overwrites it.
     */
    BomsFotobomsFeedFragment mBomsFeedFragment;

    // Swipe to delete for deeplink categories; the header row is never swipeable
    ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT)
    {
        // Drag directions are 0 in the constructor, so rows cannot be reordered; only the left
        // swipe reaches onSwiped.
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
        {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder holder, int direction)
        {
            // Converts the adapter position to a list index by removing the header. Adapter
            // position 3 gives index 2, and the header gives -1. The bounds check also rejects
            // NO_POSITION (-1), which becomes -2.
            int fromPosition = holder.getAdapterPosition() - 1;
            if(fromPosition >= 0 && fromPosition < CategoriesData.categoryItemsFeatured.size())
            {
                // The row is leaving, so pull-to-refresh, which onChildDraw turned off during the
                // swipe, is turned back on here.
                setParentRefreshEnabled(holder.itemView, true);
                FeaturedCategory featuredCategory = CategoriesData.categoryItemsFeatured.get(fromPosition);
                String categoryId = featuredCategory.getCategoryId();

                // The row is removed locally right after the request is started; the removal does
                // not depend on what the request returns.
                DeleteDeeplinkCategoryTask deleteCategoryTask = new DeleteDeeplinkCategoryTask(activity, BrowseAllAdapter.this, categoryId);
                deleteCategoryTask.execute("https://api.service.example/ws/user/deleteDeeplinkCategory");

                // The shared static list is changed first, so getItemCount already reflects the
                // removal when the notifications run.
                CategoriesData.categoryItemsFeatured.remove(fromPosition);
                notifyItemRemoved(fromPosition);
                // A full refresh rebinds every row, so all header-offset positions match the
                // shortened list.
                notifyDataSetChanged();

                //check if the deleted category was the primary category
                String primaryCategoryId = Utility.getSharedString(activity, "primaryCategoryID");
                // Only when the swiped id equals the saved primary id are both saved values
                // cleared and a broadcast sent; a null saved id skips this.
                if (primaryCategoryId != null && primaryCategoryId.equals(categoryId))
                {
                    Utility.setSharedString(activity, "primaryCategoryID", null);
                    Utility.setSharedString(activity, "primaryCategoryName", null);
                    //notify listeners that the primary category was cleared
                    Intent mIntent = new Intent("primaryCategoryChange");
                    // The broadcast goes only to receivers registered with LocalBroadcastManager
                    // inside this app process.
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(mIntent);
                }
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
        {
            // A row at rest (dX 0) gives pull-to-refresh back. While the row is actively dragged
            // with negative dX, refresh is disabled so it does not take over the gesture.
            if (dX == 0) {
                setParentRefreshEnabled(viewHolder.itemView, true);
            }
            else if (dX < 0 && isCurrentlyActive) {
                setParentRefreshEnabled(viewHolder.itemView, false);
            }
            // super applies the dX/dY translation that visually moves the row.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Same header offset as in onSwiped: the header yields p = -1.
            int p = viewHolder.getAdapterPosition() - 1;

            // Returns 0, meaning no swipe, for the header and for any row whose category is not a
            // DeeplinkCategory. For example, position 0 gives p = -1 and returns 0; position 2
            // holding a PromotedCategory also returns 0.
            if (p < 0 || (p >= 0 && p < CategoriesData.categoryItemsFeatured.size() && !(CategoriesData.categoryItemsFeatured.get(p) instanceof DeeplinkCategory))) {
                return 0;
            }
            // Here p is never negative, so this returns the LEFT direction from super.
            return p < 0 ? 0 : super.getSwipeDirs(recyclerView, viewHolder);
        }
    };

    /**
     * The animator fields keep the pulse started by the last bind, so that cancelPulse can stop it
     * on rebind or recycle.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.imageViewBrowseAllItem)
        ImageView imageViewBrowseAllItem;
        @BindView(R.id.textViewNew)
        TextView textViewNew;
        @BindView(R.id.imageViewAnimateIcon)
        ImageView imageViewAnimateIcon;
        /**
         * Both fields are null until the holder is bound for the first time.
         */
        ObjectAnimator scaleXAnimator;
        ObjectAnimator scaleYAnimator;

        public ViewHolder(View view)
        {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    //Header of the Categories List
    public static class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.linearLayoutAddCategories)
        LinearLayout linearLayoutAddCategories;
        @BindView(R.id.add_categories_textview)
        TextView addCategoriesTextView;
        /**
         * The header font is applied once, when the holder is created, not on each bind.
         */
        public HeaderViewHolder(View view)
        {
            super(view);
            ButterKnife.bind(this, view);
            addCategoriesTextView.setTypeface(AppTheme.getFontTypeFace(view.getContext(), AppTheme.FontType.FeaturedAddCategories));
        }
    }

    /**
     * The swipe helper is attached only in browse mode, because search mode has no header offset
     * and no deletable rows.
     */
    public BrowseAllAdapter(CustomRecyclerView customRecyclerView, Activity activity, FlurryHelper.SourceView sourceView, boolean isFromSearchScreen)
    {
        this.customRecyclerView = customRecyclerView;
        this.activity = activity;
        mSourceView = sourceView;
        isAdapterFromSearch = isFromSearchScreen;
        //if this adapter is used for search results then do not allow swipe to delete
        if(!isAdapterFromSearch)
        {
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
            itemTouchHelper.attachToRecyclerView(customRecyclerView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        // The header's click listener is set again on every bind; it does not depend on position.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.linearLayoutAddCategories.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // Opens the search screen in category-search mode and passes along the same
                    // source view.
                    Intent categoryIntent = new Intent(activity, SearchScreenActivity.class);
                    categoryIntent.putExtra("searchSourceView", mSourceView);
                    categoryIntent.putExtra("isFromCategorySearch", true);
                    activity.startActivity(categoryIntent);
                }
            });
        } else if (holder instanceof ViewHolder)
        {
            final ViewHolder viewHolder = (ViewHolder)holder;
            // Row 0 in browse mode is always the header, so position is at least 1 here, and
            // getCorrectCategory subtracts the header offset.
            final FeaturedCategory featuredCategory = getCorrectCategory(position);

            //Animations Configurataion START
            viewHolder.imageViewAnimateIcon.setVisibility(View.VISIBLE);
            // Each animator pulses the icon 1.0 → 1.1 → 1.0 → 0.9 → 1.0 over 1.5 s and repeats
            // forever. They are cancelled inside the image-load callbacks below, or when the row
            // is rebound or recycled.
            cancelPulse(viewHolder);
            // With a linear interpolator, the five keyframes are evenly spaced over 1500 ms, so
            // each step takes 375 ms.
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            final ObjectAnimator scaleXObj = ObjectAnimator.ofFloat(viewHolder.imageViewAnimateIcon, "scaleX", 1.0f, 1.1f, 1.0f, 0.9f, 1f);
            final ObjectAnimator scaleYObj = ObjectAnimator.ofFloat(viewHolder.imageViewAnimateIcon, "scaleY", 1.0f, 1.1f, 1.0f, 0.9f, 1f);
            scaleXObj.setInterpolator(linearInterpolator);
            scaleXObj.setDuration(1500L);
            scaleXObj.setRepeatCount(ObjectAnimator.INFINITE);
            scaleXObj.start();
            scaleYObj.setInterpolator(linearInterpolator);
            scaleYObj.setDuration(1500L);
            scaleYObj.setRepeatCount(ObjectAnimator.INFINITE);
            scaleYObj.start();
            // These are kept on the holder so that a later bind or a recycle can cancel this
            // pulse.
            viewHolder.scaleXAnimator = scaleXObj;
            viewHolder.scaleYAnimator = scaleYObj;
            //Animations Configurataion END

            viewHolder.textViewNew.setVisibility(View.GONE);

            //Check if this is the locally stored popular category
            if (Utility.getSharedBooleanDefaultFalse(activity, "shouldPopularLocal")
                    && featuredCategory.getCategoryName().equals(activity.getResources().getString(R.string.main_tabbar_activity_popular_text)))
            {
                // The local popular category loads its image from getLocalImageName rather than
                // from a banner URL. The same condition is tested again in the click handler, so
                // the two tests must stay identical.
                PicassoBigCache.INSTANCE.getPicassoBigCache(activity).load(featuredCategory.getLocalImageName()).into(viewHolder.imageViewBrowseAllItem, new Callback() {
                    @Override
                    public void onSuccess()
                    {
                        // The callback cancels the animators created in this bind, which it
                        // captured as locals, and not whatever the holder fields point to later.
                        scaleXObj.cancel();
                        scaleYObj.cancel();
                        viewHolder.imageViewAnimateIcon.setVisibility(View.GONE);
                        // The "new" label appears only after a successful load, only in browse
                        // mode and only for categories flagged with new content. Otherwise it
                        // stays GONE as set earlier in the bind.
                        if (!isAdapterFromSearch && featuredCategory.isNewContent())
                        {
                            viewHolder.textViewNew.setVisibility(View.VISIBLE);
                            Typeface typefaceNew = AppTheme.getFontTypeFace(activity, AppTheme.FontType.Footer);
                            viewHolder.textViewNew.setTypeface(typefaceNew);
                        }
                    }
                    @Override
                    public void onError() {
                        // On a failed load the pulse stops and the icon hides. The label stays
                        // hidden and the image view keeps whatever it showed before.
                        scaleXObj.cancel();
                        scaleYObj.cancel();
                        viewHolder.imageViewAnimateIcon.setVisibility(View.GONE);
                    }
                });
            }
            else
            {
                // Every other category loads its remote banner URL, with the same success and
                // error handling as the local branch.
                PicassoBigCache.INSTANCE.getPicassoBigCache(activity).load(featuredCategory.getBannerImageURL()).into(viewHolder.imageViewBrowseAllItem, new Callback() {
                    @Override
                    public void onSuccess()
                    {
                        scaleXObj.cancel();
                        scaleYObj.cancel();
                        viewHolder.imageViewAnimateIcon.setVisibility(View.GONE);
                        if (!isAdapterFromSearch && featuredCategory.isNewContent())
                        {
                            viewHolder.textViewNew.setVisibility(View.VISIBLE);
                            Typeface typefaceNew = AppTheme.getFontTypeFace(activity, AppTheme.FontType.Footer);
                            viewHolder.textViewNew.setTypeface(typefaceNew);
                        }
                    }

                    @Override
                    public void onError() {
                        scaleXObj.cancel();
                        scaleYObj.cancel();
                        viewHolder.imageViewAnimateIcon.setVisibility(View.GONE);
                    }
                });
            }
            //Adjust Height of viewHolder.imageViewBrowseAllItem to 32.8% of its width
            viewHolder.imageViewBrowseAllItem.post(() ->
            {
                // The height is computed only once the view has a width, which is why this runs in
                // a posted runnable. A width of 1080 px gives (int)354.24 = 354 px.
                final int targetHeight = (int)(viewHolder.imageViewBrowseAllItem.getWidth() * 0.328);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, targetHeight);
                viewHolder.imageViewBrowseAllItem.setLayoutParams(params);
            });

            viewHolder.imageViewBrowseAllItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // In search mode the activity must be a SearchScreenActivity, or this cast
                    // throws.
                    if (isAdapterFromSearch)
                    {
                        ((SearchScreenActivity)activity).hideKeyboard();
                    }

                    FeedRequestData feedRequestData;
                    //Check if this is the locally stored popular category
                    if (Utility.getSharedBooleanDefaultFalse(activity, "shouldPopularLocal")
                            && featuredCategory.getCategoryName().equals(activity.getResources().getString(R.string.main_tabbar_activity_popular_text)))
                    {
                        // The local popular category is requested by the name "popular" with no
                        // category id. The other branch passes the category id.
                        feedRequestData = new FeedRequestData("popular", null, null, true, false, null, null, false, null, false);
                    }
                    else
                    {
                        feedRequestData = new FeedRequestData(null, featuredCategory.getCategoryId(), null, true, false, null, null, false, null, false, true);
                        // The subclasses are tested in order and the first match sets the type;
                        // any other subclass falls back to GeneralCategory.
                        if (featuredCategory instanceof PromotedCategory)
                        {
                            feedRequestData.setCategoryType(CategoryType.PromotedCategory);
                        }
                        else if (featuredCategory instanceof DeeplinkCategory)
                        {
                            feedRequestData.setCategoryType(CategoryType.DeeplinkEnabledCategory);
                        }
                        else if (featuredCategory instanceof LocationCategory)
                        {
                            feedRequestData.setCategoryType(CategoryType.LocationCategory);
                        }
                        else if (featuredCategory instanceof PopularCategory)
                        {
                            feedRequestData.setCategoryType(CategoryType.PopularCategory);
                        }
                        else
                        {
                            feedRequestData.setCategoryType(CategoryType.GeneralCategory);
                        }
                    }
                    // These two flags are always opposite: featured in browse mode,
                    // search-featured in search mode.
                    feedRequestData.setIsFromFeatured(!isAdapterFromSearch);
                    feedRequestData.setIsFromSearchFeatured(isAdapterFromSearch);
                    //Fire flurry to know which category user has clicked
                    YourMojiFlurryAllEvents.FlurryEventViewBrowseAllCategory flurryEventViewBrowseAllCategory = new YourMojiFlurryAllEvents.FlurryEventViewBrowseAllCategory();
                    flurryEventViewBrowseAllCategory.category = featuredCategory.getCategoryId();
                    flurryEventViewBrowseAllCategory.fire();
                    //Replace browseall fragment with bomsfotoboms fragment
                    mBomsFeedFragment = BomsFotobomsFeedFragment.newInstance(feedRequestData, true, true, false, false, false, false, MyEmojiMode.NONE, mSourceView, featuredCategory, false, null);
                    // The activity must be a BasePermissionActivity here, or this cast throws.
                    FragmentTransaction fragmentTransaction = ((BasePermissionActivity)activity).getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.righttoleft_anim, R.anim.pullright_anim, R.anim.righttoleft_anim, R.anim.pullright_anim);
                    // The feed replaces whatever is in frameLayoutBrowseAllWrapper. The back-stack
                    // entry lets Back return to the list.
                    fragmentTransaction.replace(R.id.frameLayoutBrowseAllWrapper, mBomsFeedFragment);
                    fragmentTransaction.addToBackStack(null);
                    // This commits even after the activity has saved its state; in that case the
                    // transaction is not kept if the state is restored later.
                    fragmentTransaction.commitAllowingStateLoss();
                    //this category is not viewed before, so we have clicked on it and marked viewed
                    if (!isAdapterFromSearch && featuredCategory.isNewContent())
                    {
                        // Marks the category viewed on the server, then clears the flag locally at
                        // once. Later binds of this row therefore show no label, and the badge
                        // count is recalculated.
                        FeaturedCategoryViewedTask featuredCategoryViewedTask = new FeaturedCategoryViewedTask(activity, BrowseAllAdapter.this, featuredCategory.getCategoryId());
                        featuredCategoryViewedTask.execute("https://api.service.example/ws/user/markCategoryViewed");
                        featuredCategory.setNewContent(false);
                        //hide new label
                        viewHolder.textViewNew.setVisibility(View.GONE);
                        //update badge count
                        Utility.updateBadgeCount(activity);
                    }
                }
            });
        }
    }

    /**
     * In search mode the position is used directly; in browse mode it is reduced by one for the
     * header. Calling this with browse position 0 would ask for index -1 and throw.
     */
    public FeaturedCategory getCorrectCategory(int position)
    {
        if (isAdapterFromSearch)
        {
            return CategoriesData.categoryItemsSearchFeatured.get(position);
        }
        else
        {
            return CategoriesData.categoryItemsFeatured.get(position-1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == TYPE_HEADER)
        {
            View contactADView = LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_header, null);
            return new HeaderViewHolder(contactADView);
        }
        else
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_all_item, null);
            return new ViewHolder(itemView);
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // In search mode every row is an item. In browse mode only position 0 is the header.
        if ((isAdapterFromSearch || position > 0))
        {
            return TYPE_ITEM;
        }
        return TYPE_HEADER;
    }

    @Override
    public int getItemCount()
    {
        // In browse mode with 5 categories this returns 6 rows, and an empty list still shows the
        // header. An empty search list returns 0.
        if (isAdapterFromSearch)
        {
            return CategoriesData.categoryItemsSearchFeatured.size();
        }
        else
        {
            //Adding 1 to include header view in count for FeaturedCategories
            return CategoriesData.categoryItemsFeatured.size() + 1;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        // The pulse repeats forever, so a recycled row's animators are stopped here; otherwise
        // they keep running on the detached view.
        super.onViewRecycled(holder);
        if (holder instanceof ViewHolder)
        {
            cancelPulse((ViewHolder) holder);
        }
    }

    /**
     * The null checks cover holders that are recycled before their first bind.
     */
    private static void cancelPulse(ViewHolder holder)
    {
        if (holder.scaleXAnimator != null) holder.scaleXAnimator.cancel();
        if (holder.scaleYAnimator != null) holder.scaleYAnimator.cancel();
    }

    /**
     * Walks up the ancestors to the first SwipeRefreshLayout and sets its enabled state, so true
     * turns refresh on. Nothing happens if there is no such ancestor.
     */
    private void setParentRefreshEnabled(View view, boolean enabled)
    {
        // The walk stops at the first parent that is not a View, such as the window root, or at
        // null, without touching anything.
        while (view.getParent() != null && view.getParent() instanceof View) {

            if (view.getParent() instanceof SwipeRefreshLayout) {
                ((SwipeRefreshLayout) view.getParent()).setEnabled(enabled);
                break;
            }
            view = (View) view.getParent();
        }
    }

    /**
     * Receives the delete result; nothing is done with it, because the row was already removed in
     * onSwiped.
     */
    @Override
    public void onDeleteDeeplinkCategoryResponse(boolean success) {

    }

    /**
     * Receives the mark-viewed result; nothing is done with it, because the flag was already
     * cleared locally in the tap handler.
     */
    @Override
    public void onFeaturedCategoryViewedResponse(boolean isSuccess) {

    }

}
