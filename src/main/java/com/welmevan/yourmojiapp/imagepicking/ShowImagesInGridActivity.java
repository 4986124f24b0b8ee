/*
 * Lets the user type a search phrase, offers completions from a remote suggestion service or, when
 * the field is empty, from a shared search history, and then fills a grid with up to 56 image
 * results fetched eight at a time. A search replaces the grid adapter, records the phrase in the
 * history, and runs SearchTask, whose background thread calls runSearch; runSearch makes seven
 * requests one after another through asyncJson, and each parsed page goes to processJson on the UI
 * thread. A stored flag, refreshed at startup by getGoogleMode, picks which response layout is
 * parsed and how the start offset is written. Tapping a result opens CreateBomActivity, and a
 * successful result from it is passed back before this screen closes.
 */
package com.welmevan.yourmojiapp.imagepicking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.base.BasePermissionActivity;
import com.welmevan.yourmojiapp.fotobomer.StartImagePickingActivity;
import com.welmevan.yourmojiapp.fotobomer.createbom.CreateBomActivity;
import com.welmevan.yourmojiapp.model.GoogleImage;
import com.welmevan.yourmojiapp.server.GoogleSearchModeTask;
import com.welmevan.yourmojiapp.util.AppTheme;
import com.welmevan.yourmojiapp.util.Utility;
import com.welmevan.yourmojiapp.widgets.custom.CustomSpinnerView;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the search, clear and header back buttons and for grid cells through the two
 * listener interfaces.
 */
public class ShowImagesInGridActivity extends BasePermissionActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private AutoCompleteTextView searchInput;
	private GridView resultsGrid;
	private GoogleImageAdapter resultsImageAdapter;
	/**
	 * Set in onPause and cleared in onResume, so the delayed dropdown is not shown once the screen
	 * is no longer in front.
	 */
	private boolean isStopped;
	/**
	 * Last phrase passed to a search, forwarded as hashCaptionTags when a result is opened.
	 */
	private String textTags = "";
	CustomSpinnerView spinnerView;
	/**
	 * Rebuilt on every asyncJson call, so each page request replaces the previous cache with an
	 * empty one.
	 */
	public LruCache<String, Bitmap> imageCache;
	/**
	 * Suggestions shown in the search dropdown
	 */
	public ArrayList<String> suggest;
	public String data;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.images_grid_layout);
		suggest = new ArrayList<String>();
		initHeader();

		searchInput = (AutoCompleteTextView) findViewById(R.id.search_google_suggestions);

		ColorDrawable colorDrawable = new ColorDrawable();
		// Packs alpha 221 with 255 for red, green and blue into one ARGB int, giving a slightly
		// translucent dropdown background.
		colorDrawable.setColor((221 << 24) | (255 << 16) | (255 << 8) | 255);
		searchInput.setDropDownBackgroundDrawable(colorDrawable);

		// A threshold of 0 lets the dropdown open on an empty field, which is when the history is
		// listed.
		searchInput.setThreshold(0);

		DisplayMetrics displayMet = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMet);

		// Half the screen height and the full width; for example, a 1920 px tall screen gives a
		// 960 px dropdown.
		searchInput.setDropDownHeight((int) (displayMet.heightPixels * .5));
		searchInput.setDropDownWidth(displayMet.widthPixels);

		ImageButton closeButton = (ImageButton) findViewById(R.id.search_close_button);
		ImageButton searchButton = (ImageButton) findViewById(R.id.search_button);

		spinnerView = (CustomSpinnerView) findViewById(R.id.spinner_view);

		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence cs, final int start, int before, final int count) {
				// Each change starts its own suggestion task, and whichever reply arrives last
				// overwrites suggest, whatever order the requests were sent in.
				String orginalString = cs.toString();
				new getSearchSuggestions() {
					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								suggest.clear();
								suggest.addAll(suggestions);
								// Uses the field's current length rather than the length of the
								// text sent, so if the field was cleared meanwhile the history is
								// shown instead of these suggestions.
								showAutoCompleteSuggestions(searchInput != null && searchInput.getText() != null ? searchInput.getText().length() : 0);
							}
						});
					}
				}.execute(orginalString);
			}
		});

		// Choosing a dropdown entry searches for that entry directly instead of reading the field.
		searchInput.setOnItemClickListener((parent, view, position, id) -> {
			Utility.hideSoftInputKeyBoard(ShowImagesInGridActivity.this, searchInput);
			startSearch(parent.getItemAtPosition(position).toString());
		});

		searchInput.setOnClickListener(view -> searchInput.showDropDown());

		// Enter on key down with non-empty text starts a search and consumes the event; key up,
		// other keys or an empty field fall through to default handling.
		searchInput.setOnKeyListener((v, keyCode, event) -> {
			if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER
					&& !searchInput.getText().toString().isEmpty()) {
				Utility.hideSoftInputKeyBoard(ShowImagesInGridActivity.this, searchInput);
				searchInput.dismissDropDown();
				startSearch(null);
				return true;
			}
			return false;
		});

		// Returning false leaves the default Done handling in place even after a search has
		// started.
		searchInput.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE &&
					!searchInput.getText().toString().isEmpty()) {
				searchInput.dismissDropDown();
				startSearch(null);
			}
			return false;
		});
		// Opens the history dropdown 100 ms after creation.
		showDropDownOfSuggestions();

		resultsGrid = (GridView) findViewById(R.id.grid_view);
		resultsGrid.setOnItemClickListener(this);

		searchButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		// The mode flag is fetched again each time the screen is created.
		getGoogleMode();
	}

	/**
	 * Stores googleSearchApiMode as true only when the reply is 1; any other value selects the
	 * older response layout and the unshifted start offset. Until a value is stored, readers
	 * default to true.
	 */
	private void getGoogleMode() {
		new GoogleSearchModeTask(result -> {
			int apiModeStatus = result;
			Utility.setSharedBoolean(ShowImagesInGridActivity.this, "googleSearchApiMode", apiModeStatus == 1);
		}).execute("https://api.imagesearch.example/ws/search/googlesearchmode");
	}

	/**
	 * The back arrow gets this activity as its click listener, and onClick routes it to
	 * headerLeftBtnAction.
	 */
	public void initHeader() {
		ImageView leftButton = (ImageView) findViewById(R.id.imageViewLeft);
		TextView headerTitle = (TextView) findViewById(R.id.textViewHeaderTitle);
		headerTitle.setVisibility(View.VISIBLE);
		headerTitle.setText(R.string.google_images_header_title);
		Utility.setHeaderTitlePosition(this, leftButton, null, headerTitle);
		headerTitle.setTypeface(AppTheme.getFontTypeFace(this, AppTheme.FontType.HeaderFont));
		leftButton.setImageResource(R.drawable.header_back_arrow);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
	}

	/**
	 * method to show autocomplete suggestion dropdown
	 *
	 * @param length length of search string being typed or present in textfield
	 */
	private void showAutoCompleteSuggestions(final int length) {
		// suggest is both the list rebuilt here and the adapter's backing list: with length 0 it
		// becomes a copy of the shared history, otherwise it keeps the latest remote suggestions.
		// A new adapter is set on each call, and any exception is printed and swallowed, leaving
		// the previous adapter in place.
		try {

			//if length of searchstring is 0 then we would show previously searched strings
			// else we would show result from google autosuggest.
			if (length == 0) {
				suggest.clear();
				suggest.addAll(mApplication.googleSearchHistory);

				if (suggest != null) {
					// this ArrayAdapter is used to show previously used strings saved in list googleSearchHistory.
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.google_search_autocomplete_dropdown_item_layout, suggest);
					searchInput.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			} else {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.google_search_autocomplete_dropdown_item_layout, suggest);
				searchInput.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		} catch (IllegalArgumentException iae) {
			iae.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * Used to show the old tags in the dropdown after a short delay.
	 */
	private void showDropDownOfSuggestions() {
		// The handler is created on the main thread, so the runnable runs there, and isStopped is
		// checked when it runs, not when it is posted.
		Handler handler = new Handler();
		handler.postDelayed(() -> {
			try {
				if (searchInput != null && !isStopped) {
					searchInput.showDropDown();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, 100);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isStopped = false;
		// Refreshes the dropdown content on return, for example after a search has updated the
		// history.
		showAutoCompleteSuggestions(searchInput.getText().length());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is forwarded; any other result leaves this screen open so another image
		// can be picked.
		if (resultCode == RESULT_OK) {
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// A position whose item is null is ignored.
		if (resultsImageAdapter.getItem(position) != null) {
			String imageURL = ((GoogleImage) resultsImageAdapter.getItem(position)).getUrl();
			Intent pictureActivity = new Intent(this, CreateBomActivity.class);
			pictureActivity.putExtra("BANDLE_ADD_PIC_URL", imageURL);
			pictureActivity.putExtra("isFromGoogle", true);
			// Request code 4 is sent both as an extra and to startActivityForResult;
			// onActivityResult does not check the request code.
			pictureActivity.putExtra("REQUEST_CODE", 4);
			pictureActivity.putExtra("hashCaptionTags", textTags);
			startActivityForResult(pictureActivity, 4);
			overridePendingTransition(R.anim.righttoleft_anim, R.anim.no_anim);
		}
	}

	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_button:
			Utility.hideSoftInputKeyBoard(this, searchInput);
			startSearch(null);
			break;

		case R.id.search_close_button:
			// Clearing the text fires onTextChanged, which fetches suggestions for the empty
			// string and, on reply, shows the history because the length is 0.
			searchInput.setText("");
			break;

		case R.id.imageViewLeft:
			headerLeftBtnAction();
			break;
		}

	}

	public void headerLeftBtnAction() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, starts StartImagePickingActivity and finishes, so back
		// lands on the picker screen with the pull-right animation.
		super.onBackPressed();
		Intent intent = new Intent(this, StartImagePickingActivity.class);
		startActivity(intent);
		this.finish();
		overridePendingTransition(R.anim.no_anim, R.anim.pullright_anim);
	}

	private void startSearch(String previousTags) {
		// Each search gets a fresh adapter, which isAttached compares against, so pages still
		// arriving from an earlier search are dropped once this one replaces it.
		resultsImageAdapter = new GoogleImageAdapter(this);
		resultsGrid.setAdapter(resultsImageAdapter);
		resultsGrid.invalidateViews();
		if (Utility.isOnline(this)) {
			spinnerView.show();
			SearchTask searchTask = new SearchTask();
			// Null means read the text field; a non-null value comes from a dropdown pick.
			if (previousTags == null) {
				if (searchInput.getText().toString().length() > 0) {
					textTags = searchInput.getText().toString();
					addSearchText(searchInput.getText().toString());
					searchTask.execute(searchInput.getText().toString());
				} else if (spinnerView.isShowing()) {
					spinnerView.dismiss();
				}
			} else {
				textTags = previousTags;
				addSearchText(previousTags);
				searchTask.execute(previousTags);
			}
		} else
			Utility.displayToast(this, getResources().getString(R.string.network_not_reachable_message));

	}

	/**
	 * Used to store search texts in the history so they can be re-used while searching in future.
	 *
	 * @param tag search text to store
	 */
	void addSearchText(String tag) {

		// Keeps the history most-recent-first, without duplicates, at no more than 100 entries.
		// For example, adding dog to [cat, dog, fox] gives [dog, cat, fox]; adding a new phrase to
		// a full list makes 101 entries, and the last, oldest one is removed.
		int pos = mApplication.googleSearchHistory.indexOf(tag);
		// if the text is already in the history then remove it.
		if (pos > -1) {
			mApplication.googleSearchHistory.remove(pos);
		}
		// add the text at the top of the list and keep at most 100 entries.
		mApplication.googleSearchHistory.add(0, tag);
		if (mApplication.googleSearchHistory.size() > 100) {
			mApplication.googleSearchHistory.remove(mApplication.googleSearchHistory.size() - 1);
		}
	}

	/**
	 * Called from onDestroy. It detaches the adapters and nulls the view fields; the delayed
	 * dropdown runnable checks searchInput for null.
	 */
	public void clearReferences() {
		if (searchInput != null) {
			searchInput.setAdapter(null);
			searchInput = null;
		}

		if (resultsImageAdapter != null)
			resultsImageAdapter = null;

		if (resultsGrid != null) {
			resultsGrid.setAdapter(null);
			resultsGrid = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isStopped = true;
	}

	@Override
	protected void onDestroy() {
		clearReferences();
		super.onDestroy();
	}

	/**
	 * Runs on the caller's thread, which is SearchTask's background thread, and blocks while it
	 * fetches one page at offset start; only the JSON handling is posted to the UI thread.
	 */
	@SuppressLint("NewApi")
	protected void asyncJson(final String url, final int start, final GoogleImageAdapter searchResultsAdapter) {

		// Get max available VM memory, exceeding this amount will throw an
		// OutOfMemory exception. Stored in kilobytes as LruCache takes an
		// int in its constructor.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = maxMemory / 8;

		imageCache = new LruCache<String, Bitmap>(cacheSize) {

			@Override
			@SuppressLint("NewApi")
			protected int sizeOf(String key, Bitmap bitmap) {

				return bitmap.getByteCount() / 1024;

			}
		};

		try {
			URL URlObj = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) URlObj.openConnection();
			connection.setRequestMethod("GET");
			connection.setReadTimeout(30 * 1000);
			connection.setRequestProperty("X-Ios-Bundle-Identifier", "com.example.imagesearch");
			connection.setConnectTimeout(30 * 1000);
			connection.connect();

			String result = Utility.convertStreamToString(connection.getInputStream());
			final JSONObject json = new JSONObject(result);

			// If another search replaced the grid adapter while this request was in flight, the
			// response is discarded and the spinner is left to that newer search.
			if (!isAttached(searchResultsAdapter))
				return;

			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					processJson(json, start, searchResultsAdapter);
					// start runs 0, 8, …, 48, so only the last page (48 + 8 = 56) dismisses the
					// spinner; earlier pages leave it showing.
					if (start + 8 >= 56) {
						//Close the Progressbar
						if (spinnerView.isShowing())
							spinnerView.dismiss();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a timeout, an HTTP error status or unparsable JSON, hides the
			// spinner even though later pages may still be coming.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (spinnerView.isShowing())
						spinnerView.dismiss();
				}
			});
		}
	}

	private void processJson(JSONObject json, int start, GoogleImageAdapter searchResultsAdapter) {
		try {
			// Because the default is true, the items layout is parsed until the mode is stored as
			// false.
			if (Utility.getSharedBooleanDefaultTrue(this, "googleSearchApiMode"))
				processNewApiResult(json, start, searchResultsAdapter);
			else
				processOldApiResult(json, start, searchResultsAdapter);
		} catch (JSONException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (spinnerView.isShowing())
						spinnerView.dismiss();
				}
			});
		}
	}

	/**
	 * Reads items[].link as the full image URL and items[].image.thumbnailLink as the thumbnail. A
	 * missing or non-array items gives no results; a missing field inside an item throws to
	 * processJson, and items added earlier from that page stay in the grid.
	 */
	private void processNewApiResult(JSONObject json, int start, GoogleImageAdapter searchResultsAdapter) throws JSONException {
		if (json.has("items")) {
			Object object = json.get("items");

			if (object instanceof JSONArray) {
				JSONArray items = json.getJSONArray("items");

				for (int i = 0; i < items.length(); i++) {
					GoogleImage previewImage = new GoogleImage();
					JSONObject singleImageObject = items.getJSONObject(i);
					previewImage.Url = items.getJSONObject(i).getString("link");
					previewImage.imgUrl = singleImageObject.getJSONObject("image").getString("thumbnailLink");

					previewImage.resultIndex = start + i;

					// For example, a page at start 48 with 8 items gives indexes 48 to 55, all
					// below the 56 cap; any further items would be cut.
					if (previewImage.resultIndex < 56) {
						searchResultsAdapter.addResult(previewImage);

						resultsGrid.invalidateViews();
					}
				}
			}
		}
	}

	private void processOldApiResult(JSONObject json, int start, GoogleImageAdapter searchResultsAdapter) throws JSONException {
		// Older layout: responseData.results[], with tbUrl as the thumbnail. Url is assigned
		// twice, so it ends up holding unescapedUrl.
		JSONArray results = json.getJSONObject("responseData").getJSONArray("results");

		for (int i = 0; i < results.length(); i++) {
			GoogleImage previewImage = new GoogleImage();
			previewImage.imgUrl = results.getJSONObject(i).getString("tbUrl");
			previewImage.Url = results.getJSONObject(i).getString("url");
			previewImage.Url = results.getJSONObject(i).getString("unescapedUrl");

			previewImage.resultIndex = start + i;
			if (previewImage.resultIndex < 56) {
				searchResultsAdapter.addResult(previewImage);

				resultsGrid.invalidateViews();
			}
		}
	}

	protected boolean isAttached(GoogleImageAdapter searchResultsAdapter) {

		// Compares identity, so it is true only while the grid still shows the adapter this
		// request was started for.
		return resultsGrid.getAdapter() == searchResultsAdapter;

	}

	protected void runSearch(String query) {
		// Read once so that all seven pages go to the same adapter, even if a later search
		// replaces the field.
		final GoogleImageAdapter searchResultsAdapter = resultsImageAdapter;
		// Seven pages of eight, with start going from 0 to 48.
		for (int start = 0; start < 56; start = start + 8) {
			try {

				// The new mode sends start + 1 (1, 9, …, 49) and the old mode sends start as is
				// (0, 8, …, 48). An encoding failure skips only that page.
				if (Utility.getSharedBooleanDefaultTrue(this, "googleSearchApiMode"))
					asyncJson("https://www.googleapis.com/customsearch/v1?key=YOUR_API_KEY&cx=YOUR_SEARCH_ENGINE_ID&imgType=photo&safe=high&imgSize=large&num=8&searchType=image&q="
							+ URLEncoder.encode(query, "UTF-8") + "&start=" + (start + 1),
							start, searchResultsAdapter);
				else
					asyncJson("https://www.googleapis.com/customsearch/v1?key=YOUR_API_KEY&cx=YOUR_SEARCH_ENGINE_ID&imgType=photo&safe=high&imgSize=large&num=8&searchType=image&q="
							+ URLEncoder.encode(query, "UTF-8") + "&start=" + start,
							start, searchResultsAdapter);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * AsyncTask get search suggestions from server while user is typing in textfield.
	 * It will send search string to server and in return it would get a json array having suggestions matching
	 * the string being passed which would be shown as dropdown under text field
	 *
	 */
	class getSearchSuggestions extends AsyncTask<String, Void, String> {

		/**
		 * Filled in doInBackground and read by the onPostExecute override in onCreate; it stays
		 * empty if the request or the parsing fails.
		 */
		public ArrayList<String> suggestions = new ArrayList<String>();

		@Override
		protected String doInBackground(String... search) {

			// The phrase is trimmed before encoding, so " cat " is sent as cat.
			String query = search[0].trim();

			try {
				URL URlObj = new URL("http://google.com/complete/search?output=firefox&q=" + URLEncoder.encode(query, "UTF-8"));
				HttpURLConnection connection;

				connection = (HttpURLConnection) URlObj.openConnection();

				connection.setRequestMethod("GET");
				connection.setReadTimeout(30 * 1000);
				connection.setConnectTimeout(30 * 1000);
				connection.connect();
				String result = Utility.convertStreamToString(connection.getInputStream());
				final JSONArray resultJsonArray = new JSONArray(result);
				suggestions.clear();
				// Expects a top-level array whose element 1 is an array of strings; for example,
				// ["ca",["cat","car"]] gives [cat, car].
				for (int i = 0; i < resultJsonArray.getJSONArray(1).length(); i++) {
					String suggestionsStr = resultJsonArray.getJSONArray(1).getString(i);
					suggestions.add(suggestionsStr);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Always returns null; the results travel through the suggestions field instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * doInBackground calls runSearch, so all seven page requests run one after another off the UI
	 * thread.
	 */
	@SuppressLint("NewApi")
	class SearchTask extends AsyncTask<String, Void, Void> {
		public SearchTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... query) {
			runSearch(query[0]);

			return null;
		}

		protected void onPostExecute() {
			if (spinnerView.isShowing())
				spinnerView.dismiss();
		}
	}
}
