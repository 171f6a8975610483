/*
 * Shows a serialized list of pages full screen, one image per ViewPager page, starting at the page
 * given by the position extra. Each page creates its ImageView on demand and loads the page's
 * content_url through Glide, using the day/night loading image as both placeholder and error
 * image. Because finish is overridden, the current page index goes into the result on every exit,
 * so the caller can scroll back to where the user stopped.
 */
package com.calnelor.android.portal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calnelor.android.portal.bean.Page;
import com.calnelor.android.portal.util.DayNightSwitchUtil;

import java.util.ArrayList;

/**
 * 全屏逐张浏览图集（list 为各页，从 position 开始）；关闭时以 RESULT_CODE_POSITION 带回所在页 pager_postion
 */
public class FullscreenScanPictorialActivity extends com.calnelor.android.portal.activity.base.BaseActivity {

	public static final int RESULT_CODE_POSITION = 100;

	private ViewPager pager;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getCount reads this list's size, so the list extra must be present.
		final ArrayList<Page> list = (ArrayList<Page>) getIntent().getSerializableExtra("list");
		pager = new ViewPager(this);
		pager.setBackgroundResource(R.color.black);
		setContentView(pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its ImageView itself, so an identity comparison
				// matches a view to its page.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(FullscreenScanPictorialActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				int placeholder = DayNightSwitchUtil.getDetailLoadingImageResid();
				Glide.with(FullscreenScanPictorialActivity.this).load(list.get(position).content_url)
						.placeholder(placeholder).error(placeholder).into(imageView);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	@Override
	public void finish() {
		setResult(RESULT_CODE_POSITION, new Intent().putExtra("pager_postion", pager.getCurrentItem()));
		super.finish();
	}
}
