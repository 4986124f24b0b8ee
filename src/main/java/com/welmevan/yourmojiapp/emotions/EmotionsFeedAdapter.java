/*
 * Lists the emotion categories held in the static list CategoriesData.categoryItemsEmotions, with
 * one row per category showing its name, a See All control and an embedded feed. Binding sets the
 * text and the click handler. The embedded BomsFotobomsFeedFragment is created and added when a
 * row is attached to the window and removed when it is detached, so only rows on screen hold a
 * live fragment. See All opens a full feed for that category in frameLayoutSeeAll and puts it on
 * the back stack. The context must be a BaseActivity, because its fragment manager runs every
 * transaction.
 */
package com.welmevan.yourmojiapp.emotions;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.base.BaseActivity;
import com.welmevan.yourmojiapp.categories.EmotionCategory;
import com.welmevan.yourmojiapp.feedcore.BomsFotobomsFeedFragment;
import com.welmevan.yourmojiapp.feedcore.FeedRequestData;
import com.welmevan.yourmojiapp.feedexplorecategory.CategoriesData;
import com.welmevan.yourmojiapp.flurry.FlurryHelper;
import com.welmevan.yourmojiapp.flurry.YourMojiFlurryAllEvents;
import com.welmevan.yourmojiapp.myemoji.MyEmojiMode;
import com.welmevan.yourmojiapp.util.AppTheme;

public class EmotionsFeedAdapter extends RecyclerView.Adapter<EmotionsFeedAdapter.ViewHolder> {
    /**
     * Cast to BaseActivity for fragment transactions, so any other Context fails with
     * ClassCastException.
     */
    Context context;
    FlurryHelper.SourceView sourceView;
    Typeface tf;

    public EmotionsFeedAdapter(Context context, FlurryHelper.SourceView sourceView) {
        this.context = context;
        this.sourceView = sourceView;
        // Stable ids let RecyclerView track rows across data changes; getItemId supplies them.
        setHasStableIds(true);
        tf = AppTheme.getFontTypeFace(context, AppTheme.FontType.ContentFont);
    }

    @Override
    public long getItemId(int position) {
        // The id is the category object's hashCode, so two categories with equal hash codes would
        // share an id.
        return CategoriesData.categoryItemsEmotions.get(position).hashCode();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.emotion_feed_item,
                null);
        ViewHolder viewHolder = new ViewHolder(itemView, sourceView, context);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        final EmotionCategory wrapper = CategoriesData.categoryItemsEmotions.get(i);
        // A null entry leaves the row's text and click handler as they were last bound.
        if (wrapper != null) {
            viewHolder.emotionSeeAll.setTypeface(tf);
            viewHolder.emotionCategory.setTypeface(tf);
            viewHolder.emotionCategory.setText(wrapper.getCategoryName());

            viewHolder.emotionSeeAll.setOnClickListener(v -> {
                // Unlike the embedded feed's request, this one passes true as its last argument
                // and is marked as coming from emotions.
                FeedRequestData feedRequestData = new FeedRequestData(null,
                        wrapper.getCategoryId(), null, true, false, null, null, false, null,
                        true);
                feedRequestData.setFromEmotions(true);
                YourMojiFlurryAllEvents.FlurryEventViewEmotionsCategory event = new YourMojiFlurryAllEvents.FlurryEventViewEmotionsCategory();
                event.category = wrapper.getCategoryId();
                event.fire();
                BomsFotobomsFeedFragment fragment = BomsFotobomsFeedFragment.newInstance(feedRequestData,
                        true, false, false, false, false, false, MyEmojiMode.NONE,
                        sourceView, wrapper, false, null);
                FragmentManager mFragMan = ((BaseActivity) (context)).getSupportFragmentManager();
                FragmentTransaction mFragTransaction = mFragMan.beginTransaction();
                mFragTransaction.setCustomAnimations(R.anim.righttoleft_anim,
                        R.anim.pullright_anim, R.anim.righttoleft_anim, R.anim.pullright_anim);
                mFragTransaction.replace(R.id.frameLayoutSeeAll, fragment);
                mFragTransaction.addToBackStack(null);
                // commitAllowingStateLoss lets the transaction run even after the activity's state
                // has been saved, but the change is lost if the activity is later restored.
                mFragTransaction.commitAllowingStateLoss();
            });
        }

    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // A holder whose fragment was removed on detach has null here, so each reattachment builds
        // a fresh fragment.
        if (holder.bomsFotobomsFeedFragment == null) {
            holder.addFragment();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Removing the fragment on detach keeps off-screen rows from holding fragments.
        holder.removeMapFragment();
    }

    @Override
    public int getItemCount() {
        // Reads the live static list, so changes to it show up only after the adapter is notified.
        return CategoriesData.categoryItemsEmotions.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView emotionSeeAll;
        FrameLayout frameLayoutBomFeed;
        FlurryHelper.SourceView sourceView;
        TextView emotionCategory;
        BomsFotobomsFeedFragment bomsFotobomsFeedFragment;
        private Context context;

        public ViewHolder(View itemView, FlurryHelper.SourceView sourceView, Context context) {
            super(itemView);
            this.context = context;
            this.sourceView = sourceView;
            emotionCategory = (TextView) itemView.findViewById(R.id.textViewCategory);
            emotionSeeAll = (TextView) itemView.findViewById(R.id.textViewSeeAll);
            frameLayoutBomFeed = (FrameLayout) itemView.findViewById(R.id.frameLayoutBomFeed);
        }


        /**
         * Reads the category at getAdapterPosition, so it must run while the holder is bound to a
         * position, as it is when onViewAttachedToWindow calls it.
         */
        void addFragment() {
            if (bomsFotobomsFeedFragment == null) {
                bomsFotobomsFeedFragment = BomsFotobomsFeedFragment.newInstance(
                        new
                                FeedRequestData(null,
                                CategoriesData.categoryItemsEmotions.get(getAdapterPosition()).getCategoryId()
                                , null, true, false, null, null, false, null, false), false,
                        false, false, true,
                        false, false, MyEmojiMode.NONE, sourceView, CategoriesData.categoryItemsEmotions.get(getAdapterPosition()),
                        false, null);
            }
            // each row needs its own container id so the fragment manager can tell them apart
            frameLayoutBomFeed.setId(getAdapterPosition() + 1);
            // The container id is the position plus one, so row 0 uses id 1 and row 4 uses id 5,
            // and the fragment is tagged with its category id.
            FragmentManager transaction = ((BaseActivity)context).getSupportFragmentManager();
            FragmentTransaction manager = transaction.beginTransaction();
            // replace swaps out any fragment already sitting in this container id.
            manager.replace(frameLayoutBomFeed.getId(),
                    bomsFotobomsFeedFragment, CategoriesData.categoryItemsEmotions.get(getAdapterPosition()).getCategoryId());
            manager.commitAllowingStateLoss();
        }

        void removeMapFragment() {
            if (bomsFotobomsFeedFragment != null) {
                FragmentTransaction transaction = ((BaseActivity)context).getSupportFragmentManager().beginTransaction();
                // Setting the field to null is what makes the next attach create a new fragment.
                transaction.remove(bomsFotobomsFeedFragment).commitAllowingStateLoss();
                bomsFotobomsFeedFragment = null;
            }
        }
    }
}
