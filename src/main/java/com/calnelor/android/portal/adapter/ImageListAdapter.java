/*
 * Supplies Gallery cells for a list of pages. Each cell is an ImageView sized itemW by itemH that
 * loads the page's content_url through Glide, using the day/night loading image as placeholder and
 * error image. itemW and itemH must be set before the gallery lays out cells, since every getView
 * applies them. clearCache drops Glide's whole memory cache, not only this adapter's images.
 */
package com.calnelor.android.portal.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calnelor.android.portal.bean.Page;
import com.calnelor.android.portal.util.DayNightSwitchUtil;

import java.util.ArrayList;

/**
 * 图集画廊的图片：每页一张（Page.content_url），大小为 itemW × itemH
 */
public class ImageListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<Page> imageList = new ArrayList<Page>();

	public int itemW;
	public int itemH;

	public ImageListAdapter(Activity activity, Gallery gallery) {
		this.activity = activity;
	}

	public void setImageList(ArrayList<Page> imageList) {
		// The given list is kept, not copied, and no notifyDataSetChanged is called here, so the
		// caller must call it.
		this.imageList = imageList;
	}

	/**
	 * 释放已加载图片的内存缓存
	 */
	public void clearCache() {
		Glide.get(activity).clearMemory();
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public Object getItem(int position) {
		return imageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(activity);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageView.setLayoutParams(new Gallery.LayoutParams(itemW, itemH));
		int placeholder = DayNightSwitchUtil.getDetailLoadingImageResid();
		Glide.with(activity).load(imageList.get(position).content_url).placeholder(placeholder).error(placeholder)
				.into(imageView);
		return imageView;
	}
}
