/*
 * Supplies pages to a ViewPager that looks endless: getCount reports Integer.MAX_VALUE and
 * instantiateItem maps each position onto the focusPages list. Pages of article type 3 wrap the
 * page's ready-made ad view in a new LinearLayout. Other pages inflate view_cycle, load their
 * image asynchronously through YKImageManager and pass clicks to the registered OnPageClick.
 * getItemPosition returns POSITION_NONE, so after setFocusPages a notifyDataSetChanged rebuilds
 * every page. Each page's view is also its key object.
 */
package com.calnelor.android.portal.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.model.data.FocusPage;
import com.calnelor.android.portal.model.image.Callback;
import com.calnelor.android.portal.model.image.YKImageManager;
import com.calnelor.android.portal.model.image.YKImageTask;
import com.calnelor.android.portal.model.image.YKMemoryImage;
import com.calnelor.android.portal.model.image.YKMultiMediaObject;

import java.util.ArrayList;

public class CycleAdapter extends PagerAdapter {
    private Activity activity;

    /**
     * Replaced by the constructor and by setFocusPages, which store the caller's list reference as
     * given.
     */
    private ArrayList<FocusPage> focusPages = new ArrayList<>();

    public CycleAdapter(Activity activity, ArrayList<FocusPage> focusPages) {
        this.activity = activity;
        this.focusPages = focusPages;
    }

    public ArrayList<FocusPage> getFocusPages() {
        return focusPages;
    }

    public void setFocusPages(ArrayList<FocusPage> focusPages) {
        this.focusPages = focusPages;
    }

    @Override
    public int getCount() {
        // The pager can be swiped in either direction without reaching an end, because the real
        // index comes from the modulo in instantiateItem.
        return Integer.MAX_VALUE;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the ViewPager treat every existing page as removed on notifyDataSetChanged, so all
        // pages are instantiated again from the current list.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return arg0 == arg1;
    }

    private OnPageClick onPageClick;

    public void setOnPageClick(OnPageClick onPageClick) {
        this.onPageClick = onPageClick;
    }

    public interface OnPageClick {
        public void pageClick(FocusPage focusPage);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Bails out before the modulo, which would throw ArithmeticException on a zero size.
        if (focusPages.size() <= 0) return null;
        // map the virtual endless position onto the real page list
        position = position % focusPages.size();
        final FocusPage focusPage = focusPages.get(position);
        View view;

        if (focusPage.getArticleType() == 3) {
            LinearLayout adLinear = new LinearLayout(activity);
            adLinear.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adLinear.setBackgroundResource(R.drawable.pic_default_img_black);

            view = adLinear;

            // A view can have only one parent. With 3 pages, positions 2 and 5 both map to index
            // 2, so the ad may still sit in an older page's layout. All children of that layout
            // are removed, not only the ad.
            ViewGroup parent = (ViewGroup) focusPage.getAd().getParent();
            if (null != parent) {
                parent.removeAllViews();
            }

            adLinear.addView(focusPage.getAd());
        } else {
            view = initFocus(container, focusPage);
        }

        if (null != view.getParent()) {
            container.removeView(view);
        }

        container.addView(view);
        return view;
    }

    /**
     * Shows the placeholder until the callback delivers a bitmap. A null or GIF result leaves the
     * placeholder, and only non-GIF results are cast to YKMemoryImage.
     */
    private View initFocus(ViewGroup container, final FocusPage focusPage) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_cycle, container, false);
        final ImageView imageView = (ImageView) view.findViewById(R.id.iv_ad_image);
        imageView.setImageResource(R.drawable.pic_default_img_black);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setClickable(true);

        String newVerFocusImgUrl = focusPage.getNewVerFocusImgUrl();
        YKImageManager.getInstance().requestImage(newVerFocusImgUrl, new Callback() {
            @Override
            public void callback(YKImageTask ykImageTask, YKMultiMediaObject ykMultiMediaObject) {
                if (null != ykMultiMediaObject && ykMultiMediaObject.isGif() == false) {
                    Bitmap bitmap = ((YKMemoryImage) ykMultiMediaObject).getBitmap();
                    imageView.setImageBitmap(bitmap);
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onPageClick is read at click time, so it must be set before the user taps a
                // page.
                onPageClick.pageClick(focusPage);
            }
        });


        // Article type 2 shows the ad tag and every other type hides it.
        if (2 == focusPage.getArticleType()) {
            view.findViewById(R.id.iv_ad_tag).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.iv_ad_tag).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The ad view stays a child of the removed wrapper until a later instantiateItem detaches
        // it.
        View view = (View) object;
        container.removeView(view);
    }

}
