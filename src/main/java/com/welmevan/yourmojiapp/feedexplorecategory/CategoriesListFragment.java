/*
 * Shows the explore categories screen, with a search row, pull-to-refresh and a close button in
 * the header. Its flags are stored in the arguments Bundle by newInstance and read back in
 * onCreateView; they pick which local entries CategoriesData puts before the server ones. onResume
 * and each swipe start a FetchCategoriesTask. A local broadcast with the categories-fetched action
 * stops the spinner and rebuilds the list with a null search placeholder at index 0. Tapping a
 * category or submitting a search calls addFragment, which builds a FeedRequestData and adds a
 * feed fragment into frag_wrapper_container. The receiver is registered in onCreateView and
 * unregistered in onDestroyView.
 */
package com.welmevan.yourmojiapp.feedexplorecategory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.app.MainTabbarActivity;
import com.welmevan.yourmojiapp.base.BaseFragment;
import com.welmevan.yourmojiapp.base.FragmentNavigation;
import com.welmevan.yourmojiapp.categories.ExploreCategory;
import com.welmevan.yourmojiapp.feedcore.BomsFotobomsFeedFragment;
import com.welmevan.yourmojiapp.feedcore.FeedRequestData;
import com.welmevan.yourmojiapp.flurry.FlurryHelper;
import com.welmevan.yourmojiapp.flurry.YourMojiFlurryAllEvents;
import com.welmevan.yourmojiapp.myemoji.MyEmojiMode;
import com.welmevan.yourmojiapp.server.FetchCategoriesTask;
import com.welmevan.yourmojiapp.util.AppTheme;
import com.welmevan.yourmojiapp.util.Utility;

import java.util.ArrayList;

public class CategoriesListFragment extends BaseFragment implements FragmentNavigation,
		SwipeRefreshLayout.OnRefreshListener {
	private ListView mCategoriesListView;
	private CategoriesListAdapter mCategoriesListAdapter;
	private FragmentManager mFragmentManager = null;
	private ArrayList<ExploreCategory> mArrayListCategories = null;
	private boolean showAll, showMyStash, showMySecretStash, showRecentlyUsedCategory, showOnlyTaggable;
	private boolean isTaggable;

	private static final String ARG_SHOW_ALL = "showAll";
	private static final String ARG_SHOW_MYSTASH = "showMyStash";
	private static final String ARG_SHOW_MY_SECRETSTASH = "showMySecretStash";
	private static final String ARG_SHOWRECENTLYUSEDCATEGORY = "showRecentlyUsedCategory";
	private static final String ARG_SHOWONLYTAGGABLE = "showOnlyTaggable";
	private static final String ARG_ISTAGGABLE = "isTaggable";
	private boolean shouldCloseOnTouch = true;
	private static final String ARG_SHOULDCLOSEONTOUCH = "shouldCloseOnTouch";
	private static final String ARG_SHOULD_SET_PADDING = "shouldSetPadding";
	private static final String ARG_ISEXPLORE_BOMS = "isExploreBoms";
	private boolean mShouldSetPadding;

	SwipeRefreshLayout mSwipeRefreshLayout;

	private boolean mIsExploreBoms;
	private FlurryHelper.SourceView mSourceView;

	/**
	 * Stopping the spinner is skipped when the fragment has no activity. The list is rebuilt only
	 * once the adapter exists, and index 0 gets a null again because the adapter draws row 0 as
	 * the search field.
	 */
	private BroadcastReceiver mCategoriesFetched = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if ((mSwipeRefreshLayout != null) && (mSwipeRefreshLayout.isRefreshing())) {
							mSwipeRefreshLayout.setRefreshing(false);
						}
					}
				});
			}

			if (mCategoriesListAdapter != null) {
				mArrayListCategories = CategoriesData.addExtraExploreCategories(getActivity(), showAll, showMyStash,
						showMySecretStash, showRecentlyUsedCategory, showOnlyTaggable);
				mArrayListCategories.add(0, null);
				mCategoriesListAdapter.updateArrayList(mArrayListCategories);
			}
		}

	};

	/**
	 * The boolean flags travel in the arguments Bundle, but sourceView is set directly on this
	 * instance and is not part of the arguments.
	 */
	public static CategoriesListFragment newInstance(boolean showAll, boolean showMyStash, boolean showMySecretStash,
			boolean showRecentlyUsedCategory, boolean showOnlyTaggable, boolean isTaggable,
			boolean shouldCloseOnTouch, boolean shouldSetPadding, boolean isExploreBoms,
			FlurryHelper.SourceView sourceView) {

		CategoriesListFragment categoriesListFragment = new CategoriesListFragment();
		Bundle args = new Bundle();
		args.putBoolean(ARG_SHOW_ALL, showAll);
		args.putBoolean(ARG_SHOW_MYSTASH, showMyStash);
		args.putBoolean(ARG_SHOW_MY_SECRETSTASH, showMySecretStash);
		args.putBoolean(ARG_SHOWRECENTLYUSEDCATEGORY, showRecentlyUsedCategory);
		args.putBoolean(ARG_SHOWONLYTAGGABLE, showOnlyTaggable);
		args.putBoolean(ARG_ISTAGGABLE, isTaggable);
		args.putBoolean(ARG_SHOULDCLOSEONTOUCH, shouldCloseOnTouch);
		args.putBoolean(ARG_SHOULD_SET_PADDING, shouldSetPadding);
		args.putBoolean(ARG_ISEXPLORE_BOMS, isExploreBoms);
		categoriesListFragment.setArguments(args);
		categoriesListFragment.mSourceView = sourceView;
		return categoriesListFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registered before the view is built and paired with the unregister in onDestroyView, so
		// each view lifetime holds one registration.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mCategoriesFetched,
				new IntentFilter("BROADCAST_CATEGORIES_FETCHED"));

		View rootView = inflater.inflate(R.layout.fragment_categories_list, container, false);
		// Without arguments every flag stays false, except shouldCloseOnTouch, which keeps its
		// default of true.
		if (getArguments() != null) {
			showAll = getArguments().getBoolean(ARG_SHOW_ALL);
			showMyStash = getArguments().getBoolean(ARG_SHOW_MYSTASH);
			showMySecretStash = getArguments().getBoolean(ARG_SHOW_MY_SECRETSTASH);
			showRecentlyUsedCategory = getArguments().getBoolean(ARG_SHOWRECENTLYUSEDCATEGORY);
			showOnlyTaggable = getArguments().getBoolean(ARG_SHOWONLYTAGGABLE);
			isTaggable = getArguments().getBoolean(ARG_ISTAGGABLE);
			shouldCloseOnTouch = getArguments().getBoolean(ARG_SHOULDCLOSEONTOUCH);
			mShouldSetPadding = getArguments().getBoolean(ARG_SHOULD_SET_PADDING);
			mShouldSetPadding = getArguments().getBoolean(ARG_SHOULD_SET_PADDING);
			mIsExploreBoms = getArguments().getBoolean(ARG_ISEXPLORE_BOMS);

		}

		initHeader(rootView);

		mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.lySwipeRefresh);
		mSwipeRefreshLayout.setColorScheme(android.R.color.holo_blue_light, android.R.color.white,
				android.R.color.holo_blue_light, android.R.color.white);
		mCategoriesListView = (ListView) rootView.findViewById(R.id.categoriesListView);

		mSwipeRefreshLayout.setEnabled(true);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		// Built from whatever server categories are stored at this moment. Before the first fetch,
		// that may be the local entries only.
		mArrayListCategories = CategoriesData.addExtraExploreCategories(getActivity(), showAll, showMyStash,
				showMySecretStash, showRecentlyUsedCategory, showOnlyTaggable);
		// Slot 0 is reserved for the search row
		mArrayListCategories.add(0, null);
		mCategoriesListAdapter = new CategoriesListAdapter(getActivity(), mArrayListCategories, this);

		mCategoriesListView.setAdapter(mCategoriesListAdapter);

		mCategoriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// In taggable mode a tap toggles the item's selection and clears the check image
				// when it is deselected; otherwise the tap opens that category's feed.
				CategoryItem categoryItem = (CategoryItem) mCategoriesListAdapter.getItem(position);

				ImageView check = (ImageView) view.findViewById(R.id.check_image);
				Utility.hideSoftInputKeyBoard(getActivity(), mCategoriesListAdapter.mEditTextSearch);

				if (isTaggable) {
					if (categoryItem.isSelected()) {
						categoryItem.setSelected(false);
						check.setImageResource(0);

					} else {
						categoryItem.setSelected(true);
					}
				} else {
					// Navigation happens unless shouldCloseOnTouch and mShouldSetPadding are both
					// true. Example: close-on-touch true with padding false takes the first
					// branch; close-on-touch true with padding true matches none of the three
					// branches and opens nothing.
					if (shouldCloseOnTouch && !mShouldSetPadding) {
						addFragment(true, categoryItem.getIdentity(), null);
					} else if (!shouldCloseOnTouch && !mShouldSetPadding) {
						addFragment(true, categoryItem.getIdentity(), null);
					} else if (!shouldCloseOnTouch) {

						addFragment(true, categoryItem.getIdentity(), null);
					}
				}

			}
		});

		return rootView;

	}

	@Override
	public void onDestroyView() {
		// Unregisters before super.onDestroyView, while getActivity is still available.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mCategoriesFetched);
		super.onDestroyView();
	}

	/**
	 * A non-null categoryId opens that category; a null categoryId means a search for searchText.
	 * Both stash ids skip the analytics event and leave mSourceView unchanged. Other categories
	 * and searches fire an event and set the source view, unless this is the explore-boms variant.
	 */
	public void addFragment(boolean addToBackStack, String categoryId, String searchText) {

		FeedRequestData feedRequestData = null;

		if (categoryId != null) {

			// A switch on a null String throws, which the null check above prevents.
			switch (categoryId) {

			case "mystash":
				feedRequestData = new FeedRequestData(null, categoryId, null, true, true, null, null, false);

				break;

			case "mysecretstash":
				feedRequestData = new FeedRequestData(null, categoryId, null, false, true, null, null, false);
				break;

			default:
				if (!mIsExploreBoms) {
					mSourceView = FlurryHelper.SourceView.SourceViewFeedExplore;
					YourMojiFlurryAllEvents.FlurryEventViewExploreCategory viewExploreCategoryEvent = new YourMojiFlurryAllEvents.FlurryEventViewExploreCategory();
					viewExploreCategoryEvent.category = categoryId;
					viewExploreCategoryEvent.fire();
				}
				feedRequestData = new FeedRequestData(null, categoryId, null, true, false, null, null, true);
				break;
			}
		} else {

			if (!mIsExploreBoms) {
				mSourceView = FlurryHelper.SourceView.SourceViewFeedSearch;
				YourMojiFlurryAllEvents.FlurryEventViewExploreCategory viewExploreCategoryEvent = new YourMojiFlurryAllEvents.FlurryEventViewExploreCategory();
				// Searches are logged under the fixed category "Search" rather than the typed
				// text.
				viewExploreCategoryEvent.category = "Search";
				viewExploreCategoryEvent.fire();
			}

			feedRequestData = new FeedRequestData(null, categoryId, null, true, false, null, searchText, false);
		}

		// Cached on first use; this needs the fragment to be attached to an activity.
		if (mFragmentManager == null) {
			mFragmentManager = getActivity().getSupportFragmentManager();
		}

		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		BomsFotobomsFeedFragment fragment = (mIsExploreBoms ? BomsFotobomsFeedFragment.newInstance(feedRequestData, true, false, false,
				false, false, false, MyEmojiMode.NONE, mSourceView, null, false, null)
				: BomsFotobomsFeedFragment.newInstance(feedRequestData, true, false, false, false, false, false,
						MyEmojiMode.NONE, mSourceView, null, false, null));

		if (addToBackStack) {
			fragmentTransaction.setCustomAnimations(R.anim.righttoleft_anim, R.anim.pullright_anim,
					R.anim.righttoleft_anim, R.anim.pullright_anim);
			// The transaction is not committed yet, so the back-stack name and the tag below both
			// read the same count. Example: two existing entries give a name and tag of "2".
			fragmentTransaction.addToBackStack(String.valueOf(mFragmentManager.getBackStackEntryCount()));
		}

		// The feed is added on top rather than replacing this list, so the list stays underneath
		// and reappears on back.
		fragmentTransaction.add(R.id.frag_wrapper_container, fragment,
				String.valueOf(mFragmentManager.getBackStackEntryCount()));
		fragmentTransaction.commit();

	}

	/**
	 * Shows the title in the header font and turns the right-hand image into a close button that
	 * triggers the activity's back handling.
	 */
	public void initHeader(View view) {
		ImageView imageViewRight = (ImageView) view.findViewById(R.id.imageViewRight);
		TextView tvTittle = (TextView) view.findViewById(R.id.textViewHeaderTitle);
		tvTittle.setVisibility(View.VISIBLE);
		tvTittle.setText(R.string.explore_categories_header_title);
		tvTittle.setTypeface(AppTheme.getFontTypeFace(getActivity(), AppTheme.FontType.HeaderFont));
		imageViewRight.setImageResource(R.drawable.header_close);
		imageViewRight.setVisibility(View.VISIBLE);
		imageViewRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MainTabbarActivity.makeTabToShowFull();
		// Padding is cleared when mShouldSetPadding or showOnlyTaggable is set; otherwise the
		// layout's own padding remains.
		if (mShouldSetPadding) {
			mCategoriesListView.setPadding(0, 0, 0, 0);
			mCategoriesListView.invalidate();
		} else {
			if (showOnlyTaggable) {
				mCategoriesListView.setPadding(0, 0, 0, 0);
				mCategoriesListView.invalidate();
			}
		}

		// A fresh fetch starts on every resume, and the list is redrawn when the fetched broadcast
		// arrives.
		FetchCategoriesTask categoriesTask = new FetchCategoriesTask(getActivity());
		categoriesTask.execute(new String[]{"https://api.sampleapp.example/ws/category/getList"});
	}

	@Override
	public void fragmentWillDisappear() {
		super.fragmentWillDisappear();
	}

	/**
	 * Repeats the padding logic from onResume when the fragment comes back, but starts no fetch.
	 */
	@Override
	public void fragmentWillReAppear() {
		super.fragmentWillReAppear();

		MainTabbarActivity.makeTabToShowFull();
		if (mShouldSetPadding) {
			mCategoriesListView.setPadding(0, 0, 0, 0);
			mCategoriesListView.invalidate();
		} else {
			if (showOnlyTaggable) {
				mCategoriesListView.setPadding(0, 0, 0, 0);
				mCategoriesListView.invalidate();
			}
		}

	}

	@Override
	public void onRefresh() {

		FetchCategoriesTask categoriesTask = new FetchCategoriesTask(getActivity());
		categoriesTask.execute(new String[]{"https://api.sampleapp.example/ws/category/getList"});
	}

}
