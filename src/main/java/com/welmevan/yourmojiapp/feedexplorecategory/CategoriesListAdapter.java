/*
 * Binds the category list to a ListView in which position 0 is a search row instead of a category,
 * so callers put a null placeholder at index 0. Each getView call inflates a fresh row and shows
 * either the search layout or the category layout. Text submitted from the search field, by the
 * Enter key or the IME done action, goes to the owning fragment's addFragment as a search.
 * Category rows show the name in the content font and a local drawable when one is set.
 * mEditTextSearch is public so the fragment can hide the keyboard on item taps.
 */
package com.welmevan.yourmojiapp.feedexplorecategory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.categories.ExploreCategory;
import com.welmevan.yourmojiapp.util.AppTheme;
import com.welmevan.yourmojiapp.util.Utility;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class CategoriesListAdapter extends BaseAdapter {

	private LayoutInflater mInflator = null;
	private Context mContext;
	private CategoriesListFragment categoriesListFragment;
	public EditText mEditTextSearch;

	private ArrayList<ExploreCategory> mArrayListCategories = null;

	public CategoriesListAdapter(Context context, ArrayList<ExploreCategory> arrayListCategories,
			CategoriesListFragment categoriesListFragment2) {
		this.mContext = context;
		this.mArrayListCategories = arrayListCategories;
		this.mInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.categoriesListFragment = categoriesListFragment2;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, then asks the ListView to redraw.
	 */
	public void updateArrayList(ArrayList<ExploreCategory> arrayList) {
		this.mArrayListCategories = arrayList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count includes the search placeholder at index 0.
		return mArrayListCategories.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayListCategories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across list updates.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new row is inflated on every call and the passed-in view is not reused, so listeners
		// are attached again each time.
		view = mInflator.inflate(R.layout.categorylist_row_item, null);

		RelativeLayout rlSearch = (RelativeLayout) view.findViewById(R.id.relativeLayoutSearch);
		RelativeLayout rlExploreItem = (RelativeLayout) view.findViewById(R.id.relativeLayoutExploreItem);
		// The first row holds the search field instead of a category
		if (position == 0) {
			// mEditTextSearch is reassigned whenever row 0 is rebuilt, so it always points at the
			// most recent search field.
			rlSearch.setVisibility(View.VISIBLE);
			rlExploreItem.setVisibility(View.GONE);

			mEditTextSearch = (EditText) view.findViewById(R.id.search_field);
			mEditTextSearch.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Only a key-down Enter is acted on and consumed; every other key event
					// returns false and keeps its default handling.
					if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
						Utility.hideSoftInputKeyBoard(mContext, mEditTextSearch);
						String searchTextData = mEditTextSearch.getText().toString();
						// TextUtils.isEmpty also covers null. Empty text shows a toast and opens
						// nothing, while whitespace-only text counts as non-empty and is searched.
						if (!TextUtils.isEmpty(searchTextData)) {
							categoriesListFragment.addFragment(true, null, searchTextData);
						} else {
							Utility.displayToast(mContext, mContext.getResources().getString(R.string.empty_search_message));
						}
						return true;
					}
					return false;
				}
			});

			mEditTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Acts only on IME_ACTION_DONE and always returns false, so the editor's
					// default done handling still runs after the search starts.
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						Utility.hideSoftInputKeyBoard(mContext, mEditTextSearch);
						String searchTextData = mEditTextSearch.getText().toString();
						if (!searchTextData.isEmpty()) {
							categoriesListFragment.addFragment(true, null, searchTextData);
						} else {
							Utility.displayToast(mContext, mContext.getResources().getString(R.string.empty_search_message));
						}

					}
					return false;
				}
			});
		} else {
			rlSearch.setVisibility(View.GONE);
			rlExploreItem.setVisibility(View.VISIBLE);

			TextView categoryName = ((TextView) view.findViewById(R.id.category_name));
			categoryName.setTypeface(AppTheme.getFontTypeFace(mContext, AppTheme.FontType.ContentFont));

			ImageView categoryImage = ((ImageView) view.findViewById(R.id.dp_image));

			// A nonzero local resource id takes precedence over the image URL. All four local
			// entries built in CategoriesData set one.
			if (mArrayListCategories.get(position).getLocalImageName() != 0) {

				categoryImage.setImageResource(mArrayListCategories.get(position).getLocalImageName());

			} else {
				showImages(mArrayListCategories.get(position).getImageUrl(), categoryImage);
			}

			categoryName.setText(mArrayListCategories.get(position).getCategoryName());
		}

		return view;
	}

	private void showImages(String imageUrl, ImageView categoryImage) {
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
