/*
 * Pages through image paths passed in the intent, starting at a given index, lets the user delete
 * the shown image, and hands the remaining paths back to the caller. Every page view is built up
 * front with Glide loading its path, and the title shows the 1-based position and the total.
 * imagePaths and the adapter's view list are kept parallel, so a delete removes the same index
 * from both. backIntent sets RESULT_DELETE with the remaining list on the back button, the back
 * key, and when the last image is deleted.
 */
package com.calnelor.android.portal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.utils.ActionSheetDialog;

import java.util.ArrayList;

/**
 * 图片浏览Activity
 */
public class ImagePagerActivity extends BaseActivity implements View.OnClickListener {
    public static final String CURRENT_ITEM = "current_item";
    public static final String IMAGE_LIST = "imagelist";
    private static final String TAG = ImagePagerActivity.class
            .getSimpleName().toString();

    private ViewPager mPager;
    private TextView titleTv;
    private int currentPosition;
    private MyPagerAdapter adapter;
    private ImageButton back;
    private ImageView delete;
    private ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * True only while remove runs notifyDataSetChanged, so destroyItem updates the title only for
     * deletions.
     */
    private boolean isReset = false;

    /**
     * Result code set whenever the screen closes, whether or not anything was deleted.
     */
    public static final int RESULT_DELETE = 444;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_paper);
        // Replaces the empty default list with the caller's; currentPosition defaults to 0 when no
        // index is given.
        imagePaths = getIntent().getStringArrayListExtra(IMAGE_LIST);
        currentPosition = getIntent().getIntExtra(CURRENT_ITEM, 0);
        init();
    }


    @SuppressWarnings("deprecation")
    private void init() {
        titleTv = (TextView) findViewById(R.id.textview_title_mid);
        back = (ImageButton) findViewById(R.id.imagebutton_title_back);
        delete = (ImageView) findViewById(R.id.image_delete);
        back.setOnClickListener(this);
        delete.setOnClickListener(this);
        mPager = (ViewPager) findViewById(R.id.image_viewPager);
        adapter = new MyPagerAdapter(initPagerViews(imagePaths));
        mPager.setAdapter(adapter);
        // Position is shown 1-based, e.g. index 0 of three images gives the arguments 1 and 3.
        titleTv.setText(getString(R.string.viewpager_indicator, currentPosition + 1, mPager.getAdapter().getCount()));
        mPager.setCurrentItem(currentPosition);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                titleTv.setText(getString(R.string.viewpager_indicator, (currentPosition + 1),
                        mPager.getAdapter().getCount()));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Creates one ImageView per path in the same order, which keeps view and path indexes aligned.
     */
    private ArrayList<View> initPagerViews(ArrayList<String> mList) {
        ArrayList<View> mViewList = new ArrayList<View>();
        for (String path : mList) {
            ImageView mImageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.image_layout, null);
            Glide.with(this).load(path).into(mImageView);
            mViewList.add(mImageView);
        }
        return mViewList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_delete:
                // The dialog is shown only when there is at least one image left to delete.
                if (imagePaths.size() > 0) {
                    new ActionSheetDialog(this).builder()
                            .setTitle("要删除这张图片吗？")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // Both lists lose the same index so that paths and
                                            // views stay paired.
                                            imagePaths.remove(currentPosition);
                                            adapter.remove(currentPosition);

                                        }
                                    }).show();
                }
                break;
            case R.id.imagebutton_title_back:
                backIntent();
                keyBack();
                break;

            default:
                break;
        }
    }

    /**
     * The back key also leaves with the remaining paths as the result.
     */
    @Override
    public void keyBack() {
        // 返回键关闭时同样带回剩余的图片
        backIntent();
        super.keyBack();
    }

    class MyPagerAdapter extends PagerAdapter {
        ArrayList<View> _imageList;

        public MyPagerAdapter(ArrayList<View> imageList) {
            _imageList = imageList;
        }

        @Override
        public int getCount() {
            return _imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (isReset) {
                // Uses the destroyed page's position, lowered by one only when it exceeds the new
                // size, against the new count.
                titleTv.setText(getString(R.string.viewpager_indicator, (position > _imageList.size() ? position - 1 : position), _imageList.size()));
            }
            View view = (View) object;
            ((ViewPager) container).removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(_imageList.get(position));
            return _imageList.get(position);
        }

        /**
         * Removes a page view, rebuilds the pager, shows a custom centered toast, and closes with
         * the result once no images remain.
         */
        public void remove(int position) {
            _imageList.remove(position);
            isReset = true;
            // Together with POSITION_NONE this makes the pager destroy and recreate every page, so
            // the removed view disappears.
            notifyDataSetChanged();
            isReset = false;
            View layout = getLayoutInflater()
                    .inflate(
                            R.layout.toast_layout,
                            (ViewGroup) findViewById(R.id.toast_ll));
            Toast toast = new Toast(ImagePagerActivity.this);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
            if (_imageList.size() <= 0) {
                backIntent();
                finish();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged rebuild all pages instead of
            // keeping stale ones.
            return POSITION_NONE;
        }
    }

    /**
     * Sends the current path list, possibly shortened by deletes, under the same IMAGE_LIST key
     * the caller used.
     */
    private void backIntent() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(IMAGE_LIST, imagePaths);
        setResult(RESULT_DELETE, intent);
    }
}
