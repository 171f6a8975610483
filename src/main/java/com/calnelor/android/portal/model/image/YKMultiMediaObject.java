/*
 * Abstract base for cached media, holding a type, a header flag read by subclasses when decoding,
 * and a validity flag.
 */
package com.calnelor.android.portal.model.image;

import android.content.Context;

public abstract class YKMultiMediaObject {

	/**
	 * True by default; the memory manager stores placeholders marked false and treats them as
	 * misses.
	 */
	private boolean mIsValid = true;
	protected MultiMediaType mType;
	protected boolean mIsHeader;

	public abstract void recycle();

	public void setIsHeader(boolean mIsHeader) {
		this.mIsHeader = mIsHeader;
	}

	public MultiMediaType getType() {
		return mType;
	}

	public void setType(MultiMediaType mType) {
		this.mType = mType;
	}

	public boolean isGif() {
		return MultiMediaType.GIF == mType;
	}

	public boolean isValid() {
		return mIsValid;
	}

	public void setValid(boolean mIsValid) {
		this.mIsValid = mIsValid;
	}

	public abstract void setData(Context ctx, byte[] data);

	public abstract int size();

}
