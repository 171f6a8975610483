/*
 * Shows a swipeable full-screen gallery of images parsed from a JSON array passed in the intent,
 * starting on the item flagged as checked, and lets the user save or share the image on screen.
 * onCreate wires the views, reads or creates the share parameter, then initImage builds the list,
 * the pager adapter and a page listener that keeps selectYKImageInfo and the share parameter's
 * image URL on the visible page. Pages and the save action both fetch through YKImageManager,
 * which returns either a GIF object or an in-memory bitmap. Sharing goes through the
 * ThirdPartyUtil singleton, which is set up in onCreate and is also passed activity results.
 */
package com.calnelor.android.portal.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.constant.Directory;
import com.calnelor.android.portal.custom.gifview.GifAnimationDrawable;
import com.calnelor.android.portal.model.data.YKImageInfo;
import com.calnelor.android.portal.model.data.YKShareParameter;
import com.calnelor.android.portal.model.image.YKGifObject;
import com.calnelor.android.portal.model.image.YKImageManager;
import com.calnelor.android.portal.model.image.YKImageTask;
import com.calnelor.android.portal.model.image.YKMemoryImage;
import com.calnelor.android.portal.model.image.YKMultiMediaObject;
import com.calnelor.android.portal.utils.BitmapUtil;
import com.calnelor.android.portal.utils.ThirdPartyUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：大图展示
 */

public class ImageInfoActivity extends BaseActivity implements View.OnClickListener, ThirdPartyUtil.OnShareToWeibi {

    private ViewPager mViewPager;
    private ImageButton mInforSaveImageButton;
    private ImageButton mInforShareImageButton;
    private List<YKImageInfo> mList = new ArrayList<>();
    /**
     * Position of the last item whose ischeck is "true"; stays 0 when no item is flagged.
     */
    private int index;
    /**
     * Holds a JSON array string of image objects, not a single URL.
     */
    private String imageUrl;
    /**
     * Its image URL is rewritten on every page change, so sharing always uses the visible image.
     */
    private YKShareParameter ykShareParameter;  //用于分享
    public static final String IMAGE_URL_INTENT = "image_url_intent";
    public static final String Info_URL_INTENT = "info_url_intent";
    /**
     * Item on screen; stays null if initImage finds no items.
     */
    private YKImageInfo selectYKImageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_info);
        findViewsById();

        imageUrl = getIntent().getStringExtra(IMAGE_URL_INTENT);

        ykShareParameter = (YKShareParameter) getIntent().getSerializableExtra(Info_URL_INTENT);
        // Without the extra, a blank parameter is used so that sharing still has an object to
        // fill; setImage(true) is applied in both cases.
        if (ykShareParameter == null) {
            ykShareParameter = new YKShareParameter();
        }
        ykShareParameter.setImage(true);
        initImage(imageUrl);

        // The same ThirdPartyUtil instance is later used by onActivityResult and by the share
        // button, and it reports Weibo shares back through onShareToWeibo.
        ThirdPartyUtil.getInstance(this).onCreate(savedInstanceState, getIntent(), new ActicleInfoShareListener());
        ThirdPartyUtil.getInstance(this).setmOnShareToWeibi(this);
    }


    private void findViewsById() {
        mViewPager = (ViewPager) findViewById(R.id.inforImageViewPager);
        mInforSaveImageButton = (ImageButton) findViewById(R.id.inforSaveImageButton);
        mInforShareImageButton = (ImageButton) findViewById(R.id.inforShareImageButton);

        mInforSaveImageButton.setOnClickListener(this);
        mInforShareImageButton.setOnClickListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to ThirdPartyUtil, whose outcome reaches a new share listener that
        // only shows a toast.
        ThirdPartyUtil.getInstance(getActivity()).onActivityResult(requestCode, resultCode, data,new ActicleInfoShareListener());
    }


    /**
     * 初始化数据
     */
    private void initImage(String jsonStr) {
        // A JSONException stops parsing at that point, but the items added before it are kept and
        // still shown.
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemJsonObject = jsonArray.getJSONObject(i);
                YKImageInfo itemImageInfo = new YKImageInfo();
                itemImageInfo.parseJson(itemJsonObject.toString());
                // If several items are flagged, the later one wins, e.g. flags on items 1 and 3
                // give index 3.
                if (itemImageInfo.getIscheck().equals("true")) {
                    index = i;
                }
                mList.add(itemImageInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Without a single image there is no page to show.
        if (mList.isEmpty()) {
            finish();
            return;
        }

        // The adapter must be set before setCurrentItem so that index falls within the page count.
        mViewPager.setAdapter(new ViewpagerAdapter());
        mViewPager.setCurrentItem(index);
        // The page listener is registered only after this, so the starting page's selection and
        // share URL are set here by hand.
        selectYKImageInfo= mList.get(index);
        ykShareParameter.setImgUrl(selectYKImageInfo.getSrc());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectYKImageInfo = mList.get(position);
                ykShareParameter.setImgUrl(selectYKImageInfo.getSrc());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Builds each page when the pager asks for it and removes it on destroy, so only the pages the
     * pager keeps alive hold views.
     */
    private class ViewpagerAdapter extends PagerAdapter {
        private View mCurrPagerView;

        @Override
        public int getCount() {
            if (mList != null) {
                return mList.size();
            } else {
                return 0;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are keyed by their own root view, which instantiateItem returns.
            return view == o;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mCurrPagerView = (View) object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false because the page is added to the container
            // explicitly below.
            View item = LayoutInflater.from(ImageInfoActivity.this).inflate(R.layout.layout_image_info_item, container, false);
            ImageView imageView = (ImageView) item.findViewById(R.id.iv_iamge);

            String url = mList.get(position).getSrc();
            loadImage(imageView, url);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the image leaves the screen like the back key.
                    keyBack();
                }
            });

            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View item = (View) object;
            container.removeView(item);
        }
    }


    /**
     * Fills the view from YKImageManager's callback; a null result leaves the view empty.
     */
    private void loadImage(final ImageView image, String url) {
        YKImageManager.getInstance().requestImage(url, new com.calnelor.android.portal.model.image.Callback() {
            @Override
            public void callback(YKImageTask ykImageTask, YKMultiMediaObject object) {
                if (null != object) {
                    if (object.isGif()) {
                        //GIF结果 object为GifObject
                        YKGifObject gifObject = (YKGifObject) object;
                        GifAnimationDrawable animationDrawable = new GifAnimationDrawable(gifObject);
                        // Loops the GIF instead of playing it once.
                        animationDrawable.setOneShot(false);
                        image.setImageDrawable(animationDrawable);
                        animationDrawable.start();
                    } else {
                        //非GIF结果 object为MemoryImageObject
                        YKMemoryImage memoryImage = (YKMemoryImage) object;
                        image.setImageBitmap(memoryImage.getBitmap());
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inforSaveImageButton:
                // Saving asks for external storage write permission first; the whole save runs
                // only if it is granted.
                onPermissionRequests(Manifest.permission.WRITE_EXTERNAL_STORAGE, new OnBooleanListener() {
                    @Override
                    public void onClick(boolean isAllow) {
                        if (isAllow) {
                            String url = selectYKImageInfo.getSrc();
                            // File name is the text after the last '/', e.g. ".../img/cat.jpg"
                            // gives "cat.jpg"; with no '/', lastIndexOf returns -1 and the whole
                            // URL is used.
                            final String imageNameTemp = url.substring(url.lastIndexOf("/") + 1);
                            // Fetches the image again to get either its bitmap or its raw GIF
                            // bytes for the file.
                            YKImageManager.getInstance().requestImage(selectYKImageInfo.getSrc(), new com.calnelor.android.portal.model.image.Callback() {
                                @Override
                                public void callback(YKImageTask ykImageTask, YKMultiMediaObject ykMultiMediaObject) {
                                    if (ykMultiMediaObject != null && !ykMultiMediaObject.isGif()) {
                                        YKMemoryImage memoryImage = (YKMemoryImage) ykMultiMediaObject;
                                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        // BitmapUtil.saveBitmap's returned path is passed to the
                                        // media scanner broadcast so the saved file becomes
                                        // visible to media apps.
                                        intent.setData(Uri.fromFile(new File(BitmapUtil.saveBitmap(getActivity(), memoryImage.getBitmap(), imageNameTemp))));
                                        sendBroadcast(intent);
                                        Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
                                    } else if (ykMultiMediaObject != null && ykMultiMediaObject.isGif()) {
                                        YKGifObject gifObject = (YKGifObject) ykMultiMediaObject;
                                        try {
                                            // A GIF is written as its original bytes rather than a
                                            // bitmap, which keeps the animation; any failure is
                                            // only printed, with no toast.
                                            saveGif(gifObject.getDate(), imageNameTemp);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            });

                        } else {
                            Toast.makeText(getActivity(), "未打开存储权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                break;
            case R.id.inforShareImageButton:
                // Opens the share menu anchored to the pager, with the parameter whose URL tracks
                // the current page.
                ThirdPartyUtil.getInstance(ImageInfoActivity.this).showSharePop(getActivity(), mViewPager, ykShareParameter, new ActicleInfoShareListener());
                break;
        }
    }

    /**
     * 保存Gif
     * @param bytes
     * @param fileName
     */
    private void saveGif(byte[] bytes, String fileName)  throws Exception{
        // Writes into an "Images" folder from Directory; mkdir creates only that last level, not
        // missing parents.
        File file = Directory.getDirectory(getActivity(), "Images");
        if (!file.isDirectory()) {
            file.mkdir();
        }
        File nomediafile = new File(file, fileName);
        // The stream is closed only when write and flush succeed; an exception escapes to the
        // caller's catch.
        FileOutputStream fos = new FileOutputStream(nomediafile);
        fos.write(bytes);
        fos.flush();
        fos.close();
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(Directory.DIRECTORY_MAIN+ File.separator + "Images"+ File.separator
                +fileName)));
        sendBroadcast(intent);
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShareToWeibo() {
        // Weibo shares are handed to a separate activity, which gets the share parameter under the
        // "share" key.
        Intent intent = new Intent(this, WeiboShareActivity.class);
        intent.putExtra("share", ykShareParameter);
        startActivity(intent);
    }

    /**
     * Turns ThirdPartyUtil's share outcome into a success or error toast.
     */
    class ActicleInfoShareListener implements ThirdPartyUtil.OnShareListener{

        @Override
        public void shareSucceed(String value) {
            showToast(getString(R.string.share_success));
        }

        @Override
        public void shareFail() {
            showToast(getString(R.string.share_error));
        }
    }
}
