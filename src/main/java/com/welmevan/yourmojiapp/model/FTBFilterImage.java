/*
 * Holds one filter choice as a drawable resource id, a filter type and a display title.
 */
package com.welmevan.yourmojiapp.model;

/**
 * Filter image entry with its drawable, filter type and title
 * 
 *
 */
public class FTBFilterImage {

	public enum FotobomerFilterType {
		FTBFilterTypeNone, FTBFilterTypeNoir, FTBFilterTypeSepia, FTBFilterTypeFeesh, FTBFilterTypeDarkSide, FTBFilterTypeExposureAdjust, FTBFilterTypePosterize, FTBFilterTypeSharpen, FTBFilterTypePixellate, FTBFilterType8Bit, FTBFilterTypeGaussianBlur 
	};

	int	drawable;
	/**
	 * The constructor replaces this None default with its argument, so passing null leaves the
	 * type null.
	 */
	FotobomerFilterType ftbFilterType = FotobomerFilterType.FTBFilterTypeNone;
	String imageFilterTitle;

	public FTBFilterImage(int drawable, FotobomerFilterType filterType, String imageFilterTitle) {
		this.drawable = drawable;
		this.ftbFilterType = filterType;
		this.imageFilterTitle = imageFilterTitle;
	}

	public int getDrawable() {
		return drawable;
	}

	/**
	 * Only drawable has a setter; the type and title stay as constructed.
	 */
	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}

	public FotobomerFilterType getFtbFilterType() {
		return ftbFilterType;
	}

	public String getimageFilterTitle() {
		return imageFilterTitle;
	}

}
