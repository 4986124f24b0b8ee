/*
 * Holds one item's data as parsed from a server JSON object, plus state that only app code sets,
 * such as selection, database id, pending flag and likes. The JSON constructor delegates to
 * updateWithJsonObject, which copies only the keys that are present and leaves other fields at
 * their defaults or earlier values. Calling it again on a partial object therefore merges into the
 * item rather than resetting it. Most accessors are plain getters and setters over these fields.
 */
package com.welmevan.yourmojiapp.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bomb extends BomWelmevanBase implements Serializable {

	private String bombId = null;
	private String category = null;
	private String tag = null;
	private String name = null;
	private String title = "";
	private String privacy = null;
	private String description = null;
    private String bombUrl = null;
	private String photoUrl = null;
	private String tburl = null;
	private String lowerImageUrl = null;
	/**
	 * Only setTags fills this list; updateWithJsonObject stores the single "tag" value instead, so
	 * getTags stays null for an item that was only parsed.
	 */
	private ArrayList<String> mBombTags = null;
	private ArrayList<String> mBombCategories = null;
	/**
	 * Kept as a string, and stays "00" unless the JSON has ref_count.
	 */
	private String refCount = "00";
	private int mBomUsecount = 0;
	private String mSubBoms = null;
	private int tbHeight = 0;
	private int tbWidth = 0;
	private int height = 0, width = 0;
	private boolean isEmoji = false;
	/**
	 * Not read from JSON; isChecked, dbID and isPendingBomb change only through their setters.
	 */
	private boolean isChecked = false;
	private long dbID;
	private boolean isPendingBomb = false;

	private String mOwnerUserId = null;
	private String mOwnerUsername = null;
	private String mOwnerPhoto = null;
	private String mOwnerPhotoUrl = null;

    private String userName;

    private String type;
    /**
     * likeCount and isLikedByMe are never read from JSON; only their setters change them.
     */
    private int likeCount;
    private boolean isLikedByMe = false;

    /**
     * Leaves every field at its declared default; type stays null until updateWithJsonObject runs.
     */
    public Bomb() {

    }

    /**
     * json must not be null: the has() call right after type is set would throw a
     * NullPointerException, which the method does not catch.
     */
    public Bomb(JSONObject json) {
        updateWithJsonObject(json);
    }

	public String getBombId() {
		return bombId;
	}

	public void setBombId(String bomIdId) {
		this.bombId = bomIdId;
	}
	
    public String getCategory() {
        return category;
    }

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public ArrayList<String> getTags() {
		return mBombTags;
	}

	public void setTags(ArrayList<String> mTags) {
		this.mBombTags = mTags;
	}

	/**
	 * Returns the stored list itself, so a caller's changes show in this item; null until it is
	 * set or parsed.
	 */
	public ArrayList<String> getCategories() {
		return mBombCategories;
	}

	public void setCategories(ArrayList<String> mCategories) {
		this.mBombCategories = mCategories;
	}

    public String getName() {
        return name;
    }

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Treats both null and the text "null" as no title, so a title stored as that text displays as
	 * an empty string.
	 */
	public String getTitle() {
		if (title == null || title.equals("null")) {
			return "";
		} else
			return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrivacy() {
		return privacy;
	}

	public void setPrivacy(String privacy) {
		this.privacy = privacy;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRefCount() {
		return refCount;
	}

	public void setRefCount(String refCount) {
		this.refCount = refCount;
	}

	/**
	 * Sets type to "BOMB" first, then copies each present key in order. A JSONException from any
	 * getString, getInt or getJSONArray call is printed and ends the parse there. Keys earlier in
	 * the sequence are already applied, while later ones keep their previous values.
	 */
	public void updateWithJsonObject(JSONObject json) {
		try {
			type = "BOMB";
			if (json.has("id")) {
				this.bombId = json.getString("id");
            }

            if (json.has("username")) {
				setUserName(json.getString("username"));
            }

			// Without bomburl, the URL is built from the name key read straight from the JSON,
			// because the name field is assigned only afterwards; for example {"name":"a.png"}
			// gives the bucket prefix followed by a.png. If name is also absent, getString throws
			// and the parse stops here, leaving name, title and every later field untouched.
			if (json.has("bomburl")) {
				this.bombUrl = json.getString("bomburl");
            } else {
				this.bombUrl = "https://s3.amazonaws.com/emoji-media-bucket/" + json.getString("name");
            }
			if (json.has("name")) {
				this.name = json.getString("name");
			}
			if (json.has("title")) {
				this.title = json.getString("title");
			}

            if (json.has("owner_user_id")) {
				this.mOwnerUserId = json.getString("owner_user_id");
            }

            if (json.has("owner_username")) {
				this.mOwnerUsername = json.getString("owner_username");
            }

            if (json.has("owner_photo")) {
				this.mOwnerPhoto = json.getString("owner_photo");
            }

            if (json.has("owner_photourl")) {
				this.mOwnerPhotoUrl = json.getString("owner_photourl");
            }

            // Only the exact text "1" counts as an emoji; "0", "true" or any other value sets
            // false.
            if (json.has("isEmoji")) {
				this.isEmoji = (json.getString("isEmoji").equals("1")) ? true : false;
            }

            if (json.has("privacy")) {
				this.privacy = json.getString("privacy");
			}
			if (json.has("description")) {
				this.description = json.getString("description");
			}
			if (json.has("photourl")) {
				this.photoUrl = json.getString("photourl");
            }

            // getInt throws JSONException on a value it cannot read as a number, which ends the
            // parse before the later keys.
            if (json.has("height")) {
				this.height = json.getInt("height");
			}
			if (json.has("width")) {
				this.width = json.getInt("width");
			}

            if (json.has("tbheight")) {
				this.tbHeight = json.getInt("tbheight");
			}
			if (json.has("tbwidth")) {
				this.tbWidth = json.getInt("tbwidth");
			}

			if (json.has("privacy")) {
				setPrivacy(json.getString("privacy"));
			}
			if (json.has("tag")) {
				setTag(json.getString("tag"));
			}

			if (json.has("loresbomburl")) {
				this.lowerImageUrl = json.getString("loresbomburl");
            }

            if (json.has("tburl")) {
            	this.tburl = json.getString("tburl");
			}

            //bomb category
            if (json.has("category")) {
            	// A present category key replaces any earlier list. Each element is cast to
            	// String, so a non-string element throws ClassCastException; the catch below does
            	// not cover it, and it reaches the caller.
            	mBombCategories = new ArrayList<String>();
            	JSONArray categories = json.getJSONArray("category");
            	for(int i=0; i< categories.length(); i++) {
            		mBombCategories.add((String) categories.get(i));
				}
			}
            //sub bombs
            if (json.has("linked_bombs")) {
            	this.mSubBoms = json.getString("linked_bombs");
            }

            if (json.has("ref_count")) {
            	this.refCount = json.getString("ref_count");
            }

			if (json.has("useCount")) {
				// useCount is read as a string and parsed; a non-integer value throws
				// NumberFormatException out of this method rather than into the JSONException
				// catch.
				this.mBomUsecount = Integer.parseInt(json.getString("useCount"));
			}

		} catch (JSONException jsonException) {
			jsonException.printStackTrace();
		}
	}

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLowerImageUrl() {
        return lowerImageUrl;
    }

    public void setLowerImageUrl(String lowerImageUrl) {
        this.lowerImageUrl = lowerImageUrl;
    }

    public int getLikeCount() {
        return this.likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLikedByMe() {
        return isLikedByMe;
    }

    public void setLikedByMe(boolean likedByMe) {
        isLikedByMe = likedByMe;
    }

	public int getmBomUsecount() {
		return mBomUsecount;
	}
	public void setmBomUsecount(int mBomUsecount) {
		this.mBomUsecount = mBomUsecount;
	}
	public String getmSubBoms() {
		return mSubBoms;
	}
	public void setmSubBoms(String mSubBoms) {
		this.mSubBoms = mSubBoms;
	}

    public String getBombUrl() {
        return bombUrl;
    }

    public void setBombUrl(String bombUrl) {
        this.bombUrl = bombUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getTburl() {
        return tburl;
    }

    public int getTbHeight() {
        return tbHeight;
    }

    public int getTbWidth() {
        return tbWidth;
    }

	public boolean getIsEmoji() {
		return isEmoji;
	}

	public void setIsEmoji(boolean isEmoji) {
		this.isEmoji = isEmoji;
	}

	public String getmOwnerUserId() {
		return mOwnerUserId;
	}

	public void setmOwnerUserId(String mOwnerUserId) {
		this.mOwnerUserId = mOwnerUserId;
	}

	public String getmOwnerUsername() {
		return mOwnerUsername;
	}

	public void setmOwnerUsername(String mOwnerUsername) {
		this.mOwnerUsername = mOwnerUsername;
	}

	public String getmOwnerPhoto() {
		return mOwnerPhoto;
	}

	public void setmOwnerPhoto(String mOwnerPhoto) {
		this.mOwnerPhoto = mOwnerPhoto;
	}

	public String getmOwnerPhotoUrl() {
		return mOwnerPhotoUrl;
	}

	public void setmOwnerPhotoUrl(String mOwnerPhotoUrl) {
		this.mOwnerPhotoUrl = mOwnerPhotoUrl;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public long getDbID() {
		return dbID;
	}

	public void setDbID(long dbID) {
		this.dbID = dbID;
	}

	public boolean isPendingBomb() {
		return isPendingBomb;
	}

	public void setIsPendingBomb(boolean isPendingBomb) {
		this.isPendingBomb = isPendingBomb;
	}

	@Override
	public int describeContents() {
		// not needed yet, always 0
		return 0;
	}

}
