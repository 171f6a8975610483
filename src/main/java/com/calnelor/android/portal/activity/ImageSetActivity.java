/*
 * Shows an article as a swipeable gallery: each article entry with an image tag becomes one page,
 * and one extra final page holds recommendations and a banner ad. onCreate sets up the managers
 * and their callbacks, finds the views, then fires the article, comment-count, recommendation and
 * collect-state requests; the callbacks fill the pager, captions, counters and collect icon as
 * results arrive. Image pages and the caption read the shared mDataList, while the last page reads
 * mRecommendList when it is built. Toolbar clicks drive commenting, collecting, sharing and saving
 * the current image, with login and phone-binding checks in front of the actions that need an
 * account.
 */
package com.calnelor.android.portal.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quabevik.main.AdListener;
import com.quabevik.main.QuabevikBannerAd;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.constant.Directory;
import com.calnelor.android.portal.controls.CustomProgress;
import com.calnelor.android.portal.custom.gifview.GifAnimationDrawable;
import com.calnelor.android.portal.custom.xlistview.XListView;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKArticle;
import com.calnelor.android.portal.model.data.YKArticleInfo;
import com.calnelor.android.portal.model.data.YKComment;
import com.calnelor.android.portal.model.data.YKRecommendImageSet;
import com.calnelor.android.portal.model.data.YKRecomment;
import com.calnelor.android.portal.model.data.YKShareParameter;
import com.calnelor.android.portal.model.image.Callback;
import com.calnelor.android.portal.model.image.YKGifObject;
import com.calnelor.android.portal.model.image.YKImageManager;
import com.calnelor.android.portal.model.image.YKImageTask;
import com.calnelor.android.portal.model.image.YKMemoryImage;
import com.calnelor.android.portal.model.image.YKMultiMediaObject;
import com.calnelor.android.portal.model.managers.YKArticleInfoCallback;
import com.calnelor.android.portal.model.managers.YKArticleInfoManager;
import com.calnelor.android.portal.model.managers.YKCommentCallback;
import com.calnelor.android.portal.model.managers.YKCommentManager;
import com.calnelor.android.portal.model.managers.YKMyCollectCallback;
import com.calnelor.android.portal.model.managers.YKMyCollectManager;
import com.calnelor.android.portal.model.managers.YKRecommendImageSetManager;
import com.calnelor.android.portal.track.manager.TrackManager;
import com.calnelor.android.portal.utils.BitmapUtil;
import com.calnelor.android.portal.utils.ThirdPartyUtil;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, page-change, share, ad and pull-list listener, so onClick,
 * onPageSelected, onRefresh and the ad callbacks below are all wired to views or SDK objects
 * created in this class.
 */
public class ImageSetActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, ThirdPartyUtil.OnShareToWeibi, AdListener,
        XListView.IXListViewListener {
    /**
     * Ad slot id passed to every banner built in getHeader.
     */
    private static final String AD_ID = "640";
    private ViewPager mViewpager;
    private ViewpagerAdapter mAdapter;
    private TextView mTvContent;
    private TextView mTvEditorname;
    private TextView mTvTitle;
    /**
     * True while the comment input bar is open; keyBack and the layout listener read it to close
     * the bar instead of doing their normal work.
     */
    private boolean isShowComment;
    private Button mBtnImputComment;
    /**
     * Request code used when login is started from the collect button; onActivityResult adds the
     * collect after a successful login.
     */
    private static final int REQEUST_CODE_LOGIN_FOR_COLLECT = 1;
    private YKArticleInfoManager mArticleManager;
    /**
     * Request code for the comment list screen; returning from it refreshes the comment count.
     */
    private static final int REQEUST_CODE_GO_TO_COMMENT = 2;
    private ImageButton mIbCollect;
    private ImageButton mIbCommentlist;
    private TextView mTvCommentcount;
    private ImageButton mIbShare;
    private LinearLayout mLlCommentContainer;
    private EditText mEtComment;
    private Button mBtnSend;
    private YKCommentManager ykCommentManager;
    private String aid;
    private YKMyCollectManager ykMyCollectManager;
    private String source_id;
    private String source_name;

    public static final String EXTRA_AID = "aid";
    public static final String EXTRA_IMAGE_URL = "imageurl";
    /**
     * Article entries after checkData; pager position i shows entry i and position size() is the
     * recommendation page.
     */
    private List<YKArticleInfo.Data> mDataList;
    private RelativeLayout mRlTopContainer;
    private LinearLayout mLlBottomBtns;
    private ScrollView mScContent;
    private RelativeLayout mRlBottomIndex;
    private TextView mTvImageIndex;
    private RelativeLayout mRootView;
    /**
     * Image used when sharing the whole article: the intent extra at first, replaced by the
     * server's share image in updateUI when one is given.
     */
    private String shareIamgeUrl;
    private YKShareParameter ykShareParameter = new YKShareParameter();
    /**
     * Remembered visibility of the top bar, bottom buttons and caption, toggled by tapping an
     * image and reapplied on each image page selected.
     */
    private int mVisibleState = View.VISIBLE;
    private YKRecommendImageSetManager ykRecommendImageManager;
    /**
     * Banner ad of the most recently built recommendation header; reportAd records impressions on
     * it.
     */
    QuabevikBannerAd ad;
    /**
     * List on the recommendation page, reassigned each time that page is instantiated.
     */
    private XListView mListView;
    /**
     * Recommended image sets, at most the first three of which are shown; null until the
     * recommendation request answers.
     */
    private List<YKRecommendImageSet> mRecommendList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initDate must run before initView only for the adapter and managers, and initView must
        // run before loadData so the callbacks find their views when results come back.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_set);
        ThirdPartyUtil.getInstance(this).setmOnShareToWeibi(this);
        initDate();
        initView();
        loadData();
        addIntegral("BrowseArticle");
    }

    @Override
    public void keyBack() {
        if (isShowComment) {
            hideComment();
        } else {
            super.keyBack();
        }
    }

    private void initDate() {
        mAdapter = new ViewpagerAdapter();
        // The id arrives as an int extra, 0 when absent, and is kept as a string for all requests,
        // e.g. 1234 becomes "1234".
        aid = getIntent().getIntExtra(EXTRA_AID, 0) + "";
        shareIamgeUrl = getIntent().getStringExtra(EXTRA_IMAGE_URL);
        mArticleManager = new YKArticleInfoManager(this);
        mArticleManager.setYkArticleInfoCallback(new YKArticleInfoCallback() {

            @Override
            public void doRecommentCallback(YKRecomment paramRecomment,
                    YKResult result) {

            }

            @Override
            public void doArticleInfoCallback(YKArticleInfo paramArticleInfo,
                    YKResult result) {
                // On success the article fills the pager; otherwise the result message is shown as
                // the error text.
                if (result.isSucceeded()) {
                    updateUI(paramArticleInfo);

                } else {
                    showToast((String) result.getMessage());
                }
            }
        });

        ykCommentManager = new YKCommentManager(this);
        ykCommentManager.setYkCommentCallback(new YKCommentCallback() {

            @Override
            public void doReportCallback(YKResult result) {}

            @Override
            public void doPublishCommentCallback(YKResult result) {
                CustomProgress.dismiss();
                if (result.getMessage() != null) {
                    Log.d(TAG, "Json = " + result.getMessage().toString());
                }
                if (!result.isSucceeded()) {
                    showToast(result.getMessage() + "");
                    return;
                }
                // On success the payload carries a boolean Contents; false means the user may not
                // comment and State.Msg holds the reason shown in the toast.
                JSONObject obj = (JSONObject) result.getMessage();
                String message = "";
                try {
                    if (obj.getBoolean("Contents")) {
                        message = "发布成功";
                        hideComment();
                        // After a successful post the bar closes and the comment list opens, where
                        // the new comment can be seen.
                        toCommentList();
                        addIntegral("CommentArticle");
                    } else {// 无评论权限
                        JSONObject infoObj = obj.getJSONObject("State");
                        message = infoObj.getString("Msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showToast(message);
            }

            @Override
            public void doCommentListCallback(ArrayList<YKComment> mList,
                    int count, YKResult result) {

            }

            @Override
            public void doCommentCountCallback(int count, YKResult result) {
                // Zero or negative counts hide the badge; counts above 99 are capped, e.g. 150
                // shows "99+" and 42 shows "42".
                if (count <= 0) {
                    mTvCommentcount.setVisibility(View.INVISIBLE);
                } else {
                    String text = count + "";
                    if (count > 99) {
                        text = "99+";
                    }
                    mTvCommentcount.setVisibility(View.VISIBLE);
                    mTvCommentcount.setText(text);
                }
            }
        });

        ykMyCollectManager = new YKMyCollectManager(this);
        ykMyCollectManager.setYkMyCollectCallback(new YKMyCollectCallback() {

            @Override
            public void doMyCollectList(ArrayList<YKArticle> mList,
                    YKResult result) {

            }

            @Override
            public void doMyCollectDel(YKResult result) {
                // A successful delete means the article is no longer collected, so false is passed
                // to the icon.
                if (result.isSucceeded()) {
                    updataCollectState(!result.isSucceeded());
                    showToast("已取消收藏");

                } else {
                    showToast("取消收藏失败");
                }
            }

            @Override
            public void doMyCollectAdd(YKResult result) {
                if (result.isSucceeded()) {
                    updataCollectState(result.isSucceeded());
                    showToast("已收藏");
                    addIntegral("CollectArticle");

                } else {
                    showToast("收藏失败");
                }
            }

            @Override
            public void doIsMyCollect(YKResult result) {
                // The success flag of this query is taken as the collected state itself, which
                // also sets the button tag that onClick waits for.
                updataCollectState(result.isSucceeded());
            }
        });
        // This manager answers through a listener given per request in loadData rather than a
        // callback set here.
        ykRecommendImageManager = new YKRecommendImageSetManager(this);
    }

    /**
     * Swaps the collect icon and stores the state as a Boolean tag; the tag stays null until the
     * first state arrives, and onClick refuses to toggle while it is null.
     */
    private void updataCollectState(boolean isCollected) {
        if (isCollected) {
            mIbCollect.setImageResource(R.drawable.icon_info_collect_collected);
        } else {
            mIbCollect.setImageResource(R.drawable.icon_info_collect_normal);
        }
        mIbCollect.setTag(isCollected);
    }

    private void showComment(YKComment comment) {
        // A guest is sent to login with request code 10, which matches neither constant, so
        // onActivityResult handles its return in the default branch after re-checking the collect
        // state.
        if (!YKUserInfoUtil.isLogin(this)) {
            goToLoginActivity(10);
            showToast("请先登录");
            return;
        }
        isShowComment = true;
        mLlCommentContainer.setVisibility(View.VISIBLE);

        mEtComment.setVisibility(View.VISIBLE);
        mEtComment.requestFocus();
        // The box is cleared each time it opens; the pid picks a reply target, a comment id for a
        // reply or "0" for a top-level comment.
        mEtComment.setText("");
        if (comment != null) {
            ykCommentManager.setPid(comment.getId() + "");
            mEtComment.setHint("回复" + comment.getUserName());
        } else {
            ykCommentManager.setPid("0");
            mEtComment.setHint(R.string.comment_hint);
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggling the soft input raises the keyboard for the field that just took focus.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideComment() {
        // The flag is cleared first so the layout listener, which fires as the keyboard closes,
        // does not call this again.
        isShowComment = false;
        mEtComment.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is closed with the comment field's window token, since that field held
        // focus.
        imm.hideSoftInputFromWindow(mEtComment.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        mEtComment.setVisibility(View.INVISIBLE);
        mLlCommentContainer.setVisibility(View.INVISIBLE);
    }

    private void sendComment(String content) {
        // Empty or null text is refused before any request is sent.
        if (TextUtils.isEmpty(content)) {
            showToast("评论不能为空");
            return;
        }
        String uid = YKUserInfoUtil.getUserInfo(this).getUid() + "";
        String nickname = YKUserInfoUtil.getUserInfo(this).getUsername();
        // The field is cleared as soon as the request is sent, before the result is known;
        // doPublishCommentCallback reports the outcome.
        ykCommentManager.requestPublishComment("", aid, uid, nickname, content,
                1);
        mEtComment.setText("");
    }

    private void goToLoginActivity(int requestCode) {
        showToast("请先登录");
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivityForResult(intent, requestCode);
    }

    private void toCommentList() {
        // Without a network the comment screen is not opened and only the tip is shown.
        if (YKUtil.isNetworkConnected(ImageSetActivity.this)) {
            Intent intent = new Intent(ImageSetActivity.this,
                    CommentActivity.class);
            // The aid goes out as the string form here, while recommendation clicks send it as an
            // int.
            intent.putExtra(EXTRA_AID, aid);
            startActivityForResult(intent, REQEUST_CODE_GO_TO_COMMENT);
        } else {
            showToast(getString(R.string.no_network_tips));
            return;
        }

    }

    // 去掉不含图片标签的条目
    private void checkData() {
        if (mDataList == null) {
            return;
        }

        // Matches are gathered in a separate list and removed afterwards, since removing from
        // mDataList while iterating it would throw a ConcurrentModificationException.
        List<YKArticleInfo.Data> temp = new ArrayList<YKArticleInfo.Data>();
        for (YKArticleInfo.Data data : mDataList) {
            String content = data.getContent();
            // An entry is dropped only when neither tag is found past index 0:
            // "[img]a.jpg[/img]text" is kept because "[/img]" is at 10, while "plain text" gives
            // -1 for both and is removed.
            if (content.indexOf("[img]") <= 0 && content.indexOf("[/img]") <= 0) {
                temp.add(data);
            }

        }
        mDataList.removeAll(temp);
    }

    /**
     * Serves one page per article entry plus a final recommendation page; instantiateItem picks
     * the page kind from the position.
     */
    private class ViewpagerAdapter extends PagerAdapter {

        private View mCurrPagerView;

        @Override
        public int getCount() {
            if (mDataList != null) {
                // The extra page is the recommendation page, e.g. 5 entries give 6 pages, with
                // positions 0 to 4 as images and 5 as recommendations.
                return mDataList.size() + 1;
            }
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Only the recommendation page is built again, once the recommendations are in.
            return ((View) object).findViewById(R.id.rl_tuijian).getVisibility() == View.VISIBLE ? POSITION_NONE : POSITION_UNCHANGED;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                Object object) {
            // The page shown is tracked here so saveImage can read the image of the page the user
            // is looking at.
            mCurrPagerView = (View) object;
        }

        private View getCurrentView() {

            return mCurrPagerView;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final View view = LayoutInflater.from(ImageSetActivity.this)
                    .inflate(R.layout.layout_image_set_item, container, false);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_iamge);

            // Any position other than mDataList.size() is an image page; with no data the single
            // page is the recommendation page.
            if (mDataList != null && mDataList.size() > 0
                    && position != mDataList.size()) {

                String imageUrl = getImageUrl(position);
                loadImage(iv, imageUrl);
                // Tapping an image flips the chrome between visible and invisible and keeps the
                // choice in mVisibleState.
                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mVisibleState == View.VISIBLE) {
                            refreshUIState(View.INVISIBLE);
                        } else {
                            refreshUIState(View.VISIBLE);
                        }
                    }
                });

            } else {
                iv.setVisibility(View.INVISIBLE);
                RelativeLayout rl = (RelativeLayout) view
                        .findViewById(R.id.rl_tuijian);
                rl.setVisibility(View.VISIBLE);
                // mListView is set before getHeader runs because the header is inflated with this
                // list as its parent.
                mListView = (XListView) view.findViewById(R.id.xlistview);
                mListView.setXListViewListener(ImageSetActivity.this);
                mListView.addHeaderView(getHeader());
                // The adapter has no rows, so the list shows only the header.
                mListView.setAdapter(new XListAdapter());
                mListView.setPullLoadEnable(false);
                // Starting a refresh at once leads to onRefresh, which records the ad impression
                // and closes the indicator after 500 ms.
                mListView.AutoRefresh();
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

    }

    private void initView() {

        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        mTvContent = (TextView) findViewById(R.id.content);
        mTvEditorname = (TextView) findViewById(R.id.editor_name);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnImputComment = (Button) findViewById(R.id.btn_input_comment);
        mIbCollect = (ImageButton) findViewById(R.id.imagebutton_article_info_collect);
        mIbCommentlist = (ImageButton) findViewById(R.id.ib_article_info_comment);
        mIbShare = (ImageButton) findViewById(R.id.imagebutton_article_info_share);
        mTvCommentcount = (TextView) findViewById(R.id.tv_comment_count);
        mEtComment = (EditText) findViewById(R.id.et_com);
        mBtnSend = (Button) findViewById(R.id.btn_send);
        mLlCommentContainer = (LinearLayout) findViewById(R.id.ll_comment_container);
        mLlBottomBtns = (LinearLayout) findViewById(R.id.linearlayout_article_info);
        mRlTopContainer = (RelativeLayout) findViewById(R.id.topRelativeLayout);
        mScContent = (ScrollView) findViewById(R.id.sv_content_scroll);
        mRlBottomIndex = (RelativeLayout) findViewById(R.id.rl_bottom_index);
        mTvImageIndex = (TextView) findViewById(R.id.tv_bottom_index);
        mRootView = (RelativeLayout) findViewById(R.id.root_view);
        // A scrolling movement method lets long captions scroll inside the TextView.
        mTvContent.setMovementMethod(new ScrollingMovementMethod());
        // 初始化控件事件
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_image_share).setOnClickListener(this);
        findViewById(R.id.btn_save_image).setOnClickListener(this);
        mBtnImputComment.setOnClickListener(this);
        mIbCollect.setOnClickListener(this);
        mIbCommentlist.setOnClickListener(this);
        mIbShare.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mViewpager.setOnPageChangeListener(this);
        mRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                    int bottom, int oldLeft, int oldTop, int oldRight,
                    int oldBottom) {

                // 布局底部上移超过 100 像素时（软键盘收起）关闭评论框
                int heightDiff = bottom - oldBottom;
                // Example: a bottom moving from 1000 to 1800 gives 800, above the 100 threshold,
                // so an open comment bar is closed when the keyboard goes away.
                if (heightDiff > 100) {
                    if (isShowComment) {
                        hideComment();
                    }
                }
            }
        });
    }

    private void loadData() {
        // With no network nothing is requested, so the pager stays without an adapter and the
        // collect tag stays null.
        if (!YKUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.no_network_tips));
            return;
        }
        // The uid stays empty for a guest; the article is still requested, but the collect state
        // is only asked for a logged-in user.
        String uid = "";
        if (YKUserInfoUtil.isLogin(this)) {
            uid = YKUserInfoUtil.getUserInfo(getActivity()).getUid() + "";
        }
        // All three requests go out together and their callbacks may arrive in any order.
        addTask(mArticleManager.requestArticleInfo(aid, uid));
        addTask(ykCommentManager.requestCommentCount(aid));
        addTask(ykRecommendImageManager.requestRecommendImageSet(aid,
                new YKRecommendImageSetManager.YKRecommendImageListener() {

                    @Override
                    public void doRecommendImage(JSONObject obj) {
                        Log.d(TAG, "doRecommendImage = " + obj.toString());
                        // The recommendation page header reads this list when that page is
                        // instantiated, so that page is built again below once it is in. Slots
                        // past the list's length are hidden. If parsing fails partway, the items added
                        // before the failure stay in the list.
                        mRecommendList = new ArrayList<YKRecommendImageSet>();
                        try {
                            JSONArray array = obj.getJSONArray("Contents");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                YKRecommendImageSet set = new YKRecommendImageSet();
                                set.setID(json.getInt("ID"));
                                set.setShowType(json.getInt("ShowType"));
                                set.setThumbnailImg(json
                                        .getString("ThumbnailImg"));
                                set.setTitle(json.getString("Title"));
                                mRecommendList.add(set);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure is reported with the no-network tip, and the adapter
                            // is still notified below.
                            showToast(getString(R.string.no_network_tips));
                        }
                        // notifyDataSetChanged makes the pager ask getItemPosition, which rebuilds
                        // only the recommendation page with the new list.
                        mAdapter.notifyDataSetChanged();
                    }
                }));
        if (!TextUtils.isEmpty(uid)) {
            addTask(ykMyCollectManager.requestIsMyCollect(uid, aid));
        }
    }

    private void updateUI(YKArticleInfo mArticle) {
        // Entries without image tags are removed before the empty check, so an article of text
        // only shows nothing.
        mDataList = mArticle.getDatas();
        checkData();
        if (mDataList == null || mDataList.size() <= 0) {
            return;
        }
        // The adapter is attached only once usable data exists, which keeps page counts and
        // onPageSelected in step with mDataList.
        mViewpager.setAdapter(mAdapter);
        mTvEditorname.setText(mArticle.getSrc_type());
        // The first caption is set by hand because onPageSelected is not called for the initial
        // page.
        setImageContent(0);
        // Source id and name are stored for the share tracking URL.
        source_id = mArticle.getSrc_type_id();
        source_name = mArticle.getSrc_type();
        ykShareParameter.setAid(aid);
        ykShareParameter.setResId(R.drawable.ic_launcher);
        // The server share image wins over the intent extra; if both are empty the parameter keeps
        // no image URL from here.
        if (!TextUtils.isEmpty(mArticle.getShareImgUrl())) {
            shareIamgeUrl = mArticle.getShareImgUrl();
        }
        if (!TextUtils.isEmpty(shareIamgeUrl)) {
            ykShareParameter.setImgUrl(shareIamgeUrl);
        }
        ykShareParameter.setTargetUrl(mArticle.getShareUrl());
        ykShareParameter.setTitle(mArticle.getTitle());
        // A built-in summary is used when the article has none.
        String summary = mArticle.getArticleInfo().getSummary();
        ykShareParameter
                .setSummary(TextUtils.isEmpty(summary) ? "时尚经就是一个漫长的取经路，LUMO服饰美容帮你斩妖除魔，帮你取得真经，学会穿衣之道"
                        : summary);
    }

    private void refreshUIState(int visibleState) {
        // Only the top bar, bottom buttons and caption follow the given state; the index bar and
        // editor name are forced visible and the title hidden, undoing what the recommendation
        // page set.
        mVisibleState = visibleState;
        mRlTopContainer.setVisibility(visibleState);
        mLlBottomBtns.setVisibility(visibleState);
        mScContent.setVisibility(visibleState);
        mRlBottomIndex.setVisibility(View.VISIBLE);
        mTvEditorname.setVisibility(View.VISIBLE);
        mTvTitle.setVisibility(View.INVISIBLE);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever screen returned, a logged-in user's collect state is queried again, since login
        // may have happened there.
        super.onActivityResult(requestCode, resultCode, data);
        boolean isLogin = YKUserInfoUtil.isLogin(getActivity());
        if (isLogin) {
            String uid = YKUserInfoUtil.getUserInfo(getActivity()).getUid() + "";
            addTask(ykMyCollectManager.requestIsMyCollect(uid, aid));
        }
        switch (requestCode) {
        case REQEUST_CODE_LOGIN_FOR_COLLECT:// 登录后收藏自动增加
            // Returning from login started by the collect button adds the collect at once when
            // login succeeded.
            if (isLogin) {
                String uid = YKUserInfoUtil.getUserInfo(getActivity()).getUid()
                        + "";
                addTask(ykMyCollectManager.requestMyCollectAdd(uid, aid));
            }
            break;

        case REQEUST_CODE_GO_TO_COMMENT:// 刷新评论数
            addTask(ykCommentManager.requestCommentCount(aid));
            break;
        default:
            // Other request codes, including the login started from showComment, are handed to
            // ThirdPartyUtil with a share listener.
            ThirdPartyUtil.getInstance(this).onActivityResult(requestCode,
                    resultCode, data, new ActicleInfoShareListener());
            break;
        }
    }

    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        case R.id.btn_image_share:
            // Image share sends the picture of the current page, taken from its entry's [img] tag.
            ykShareParameter.setImage(true);
            ykShareParameter.setImgUrl(getImageUrl(mViewpager.getCurrentItem()));
            ThirdPartyUtil.getInstance(this).showSharePop(getActivity(), v,
                    ykShareParameter, new ActicleInfoShareListener());
            break;
        case R.id.btn_input_comment:
            // The comment bar opens only after the phone-binding check reports success.
            PhoneBindingActivity.intentBindPhone(this,
                    new PhoneBindingActivity.PhoneCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            showComment(null);
                        }
                    });

            break;
        case R.id.ib_article_info_comment:
            toCommentList();
            break;
        case R.id.imagebutton_article_info_share:

            // Article share clears the image flag and uses the article share image, or an empty
            // URL when none is known.
            ykShareParameter.setImage(false);
            if (!TextUtils.isEmpty(shareIamgeUrl)) {
                ykShareParameter.setImgUrl(shareIamgeUrl);
            } else {
                ykShareParameter.setImgUrl("");
            }
            ThirdPartyUtil.mShareAction = "ShareArticle";
            ThirdPartyUtil.getInstance(this).showSharePop(getActivity(), v,
                    ykShareParameter, new ActicleInfoShareListener());
            break;
        case R.id.imagebutton_article_info_collect:
            if (YKUserInfoUtil.isLogin(getActivity())) {
                // A null tag means the collect state has not arrived yet, so no toggle is sent.
                if (mIbCollect.getTag() != null) {
                    PhoneBindingActivity.intentBindPhone(this,
                            new PhoneBindingActivity.PhoneCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    String uid = YKUserInfoUtil.getUserInfo(
                                            getActivity()).getUid() + "";
                                    // The Boolean tag written by updataCollectState decides
                                    // between deleting and adding the collect.
                                    if ((Boolean) mIbCollect.getTag()) {
                                        addTask(ykMyCollectManager
                                                .requestMyCollectDel(uid, aid));
                                    } else {
                                        addTask(ykMyCollectManager
                                                .requestMyCollectAdd(uid, aid));
                                    }

                                }
                            });
                } else {
                    showToast("请等待数据获取完成");
                }
            } else {
                // Guests go to login with the collect request code so the collect is added on
                // return.
                goToLoginActivity(REQEUST_CODE_LOGIN_FOR_COLLECT);
            }
            break;
        case R.id.btn_send:
            sendComment(mEtComment.getText().toString());
            break;
        case R.id.btn_save_image:
            saveImage();
            break;

        case R.id.iv_tuijian_top:
        case R.id.iv_tuijian_left:
        case R.id.iv_tuijian_right:
            // Thumbnails carry the recommended set id as an Integer tag set in setData, and a new
            // gallery is opened for it through the same int extra initDate reads; this local aid
            // hides the field.
            int aid = (Integer) v.getTag();
            Intent intent = new Intent(this, ImageSetActivity.class);
            intent.putExtra(EXTRA_AID, aid);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * 保存图片并扫描文件夹
     */
    private void saveImage() {
        /* 获取Bitmap */
        Drawable drawable = ((ImageView) ((ViewGroup) mAdapter
                .getCurrentView()).getChildAt(0)).getDrawable();
        Bitmap bitmap = BitmapUtil.createBitmapByDrawable(drawable);
        // A millisecond timestamp names the file, so repeated saves do not overwrite each other.
        String name = System.currentTimeMillis() + ".jpeg";
        /* 保存图片 */
        String savePath = BitmapUtil.saveBitmap(this, bitmap, name);
        if (!TextUtils.isEmpty(savePath)) {
            showToast("保存成功");
        } else {
            showToast("写入失败");
        }
        /* 扫描文件夹 */
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(Directory.DIRECTORY_MAIN
                + File.separator + "Images" + File.separator + name));
        intent.setData(uri);
        sendBroadcast(intent);

    }

    /**
     * Share result handler used for article share, image share and share results that come back
     * through onActivityResult.
     */
    private class ActicleInfoShareListener implements ThirdPartyUtil.OnShareListener {

        @Override
        public void shareSucceed(String actionType) {
            showToast(getString(R.string.share_success));
            // Success is logged with the aid, the platform reported by the share call and the
            // source fields set in updateUI, which are null if the article never loaded.
            TrackManager.getInstance().addTrack(
                    "http://tracking.example/item_share_succeed?" + "aid="
                            + ImageSetActivity.this.aid + "&platform="
                            + actionType + "&source_id=" + source_id
                            + "&source_name=" + source_name);
            addIntegral("ShareArticle");
        }

        @Override
        public void shareFail() {
            showToast(getString(R.string.share_error));
        }
    }

    private void setImageContent(int position) {
        // The caption is scrolled back to the top because the same TextView is reused for every
        // page.
        mTvContent.scrollTo(0, 0);
        String content = mDataList.get(position).getContent();
        // The caption is the text after "[/img]" with all whitespace removed, e.g.
        // "[img]u.jpg[/img] Red coat" becomes "Redcoat".
        int startIndex = content.indexOf("[/img]") + "[/img]".length();
        content = content.substring(startIndex);
        content = content.replaceAll("\\s*", "");
        int currentIndex = position + 1;
        // The text starts with the page index, e.g. "1/5" followed by four tabs and the caption.
        String str = currentIndex + "/" + mDataList.size() + "\t\t\t\t"
                + content;
        SpannableString spanString = new SpannableString(str);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(18, true);// true代表sp
        // The 18sp span covers the first two characters only, so for "1/5" it enlarges "1/" and
        // for "12/20" it enlarges "12".
        spanString.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvContent.setText(spanString);
        mTvImageIndex.setText(currentIndex + "/" + mDataList.size());
    }

    public void onPageScrollStateChanged(int state) {}

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    public void onPageSelected(int currentIndex) {
        // The position equal to the entry count is the recommendation page: it shows the title
        // bar, hides image chrome and records an ad impression.
        if(currentIndex == mDataList.size()){
            mRlTopContainer.setVisibility(View.VISIBLE);
            mTvTitle.setVisibility(View.VISIBLE);
            mTvEditorname.setVisibility(View.INVISIBLE);
            mScContent.setVisibility(View.INVISIBLE);
            mLlBottomBtns.setVisibility(View.GONE);
            mRlBottomIndex.setVisibility(View.GONE);
            reportAd();
        }else{
            // Returning to an image page reapplies the chrome state the user last chose and loads
            // that page's caption.
            refreshUIState(mVisibleState);
            setImageContent(currentIndex);  
        }
    }

    private View getHeader() {
        View tuiJianView = LayoutInflater.from(ImageSetActivity.this).inflate(
                R.layout.layout_image_set_tuijian, mListView, false);
        LinearLayout adLayout = (LinearLayout) tuiJianView
                .findViewById(R.id.ll_tuijian_ad);
        int adWidth = YKDeviceInfoUtil.getScreenWidth(getActivity());
        // The banner fills the screen width at a 3:2 ratio, e.g. 1080 px wide gives 720 px high.
        int adHeight = adWidth * 2 / 3;
        // A new banner is created each time the header is built and replaces the one in the ad
        // field.
        ad = new QuabevikBannerAd(ImageSetActivity.this, AD_ID,
                adWidth, adHeight, 0, true);
        ad.setAdListener(ImageSetActivity.this);
        adLayout.addView(ad);
        ImageView ivTuijianTop = (ImageView) tuiJianView
                .findViewById(R.id.iv_tuijian_top);
        TextView tvTuijianTop = (TextView) tuiJianView
                .findViewById(R.id.tv_tuijian_top);
        ImageView ivTuijianLeft = (ImageView) tuiJianView
                .findViewById(R.id.iv_tuijian_left);
        TextView tvTuijianLeft = (TextView) tuiJianView
                .findViewById(R.id.tv_tuijian_left);
        ImageView ivTuijianRight = (ImageView) tuiJianView
                .findViewById(R.id.iv_tuijian_right);
        TextView tvTuijianRight = (TextView) tuiJianView
                .findViewById(R.id.tv_tuijian_right);

        // The top, left and right slots show list items 0, 1 and 2; a slot past the list's length
        // is hidden, e.g. two items show top and left only.
        if (mRecommendList != null && mRecommendList.size() > 0) {
            setData(mRecommendList.get(0), ivTuijianTop, tvTuijianTop);
        } else {
            ivTuijianTop.setVisibility(View.GONE);
            tvTuijianTop.setVisibility(View.GONE);
        }

        if (mRecommendList != null && mRecommendList.size() > 1) {
            setData(mRecommendList.get(1), ivTuijianLeft, tvTuijianLeft);
        } else {
            ivTuijianLeft.setVisibility(View.GONE);
            tvTuijianLeft.setVisibility(View.GONE);
        }

        if (mRecommendList != null && mRecommendList.size() > 2) {
            setData(mRecommendList.get(2), ivTuijianRight, tvTuijianRight);
        } else {
            ivTuijianRight.setVisibility(View.GONE);
            tvTuijianRight.setVisibility(View.GONE);
        }

        return tuiJianView;
    }

    private void reportAd() {
        // Nothing is recorded until the recommendation page has been built at least once.
        if (ad != null) {
            ad.impression();
        }
    }

    /**
     * 获取图片的地址
     * 
     * @param position
     * @return
     */
    private String getImageUrl(int position) {
        String content = mDataList.get(position).getContent();
        // The URL is the text between the tags, e.g. "x[img]a.jpg[/img]cap" gives start 1+5=6 and
        // end 11, so "a.jpg".
        int startIndex = content.indexOf("[img]") + "[img]".length();
        int endIndex = content.indexOf("[/img]");
        content = content.substring(startIndex, endIndex);

        return content;
    }

    private void setData(YKRecommendImageSet set, ImageView iv, TextView tv) {
        loadImage(iv, set.getThumbnailImg());
        // The id is stored as the tag that onClick reads to open the recommended set.
        iv.setTag(set.getID());
        iv.setOnClickListener(ImageSetActivity.this);
        tv.setText(set.getTitle());
    }

    private void loadImage(final ImageView iv, String url) {
        YKImageManager.getInstance().requestImage(url, new Callback() {
            @Override
            public void callback(YKImageTask paramYKImageTask,
                    YKMultiMediaObject paramYKMultiMediaObject) {
                // A null result leaves the ImageView as it was.
                if (paramYKMultiMediaObject == null) {
                    return;
                }
                if (paramYKMultiMediaObject.isGif()) {
                    YKGifObject gifObject = (YKGifObject) paramYKMultiMediaObject;
                    GifAnimationDrawable drawable = new GifAnimationDrawable(
                            gifObject);
                    // GIFs loop without end and are started right after being attached; other
                    // results are shown as a still bitmap.
                    drawable.setOneShot(false);
                    iv.setImageDrawable(drawable);
                    drawable.start();
                } else {
                    YKMemoryImage memoryImage = (YKMemoryImage) paramYKMultiMediaObject;
                    iv.setImageBitmap(memoryImage.getBitmap());
                }
            }
        });
    }

    @Override
    public void onShareToWeibo() {
        // Weibo sharing opens its own screen with the current share parameters and the integral
        // action name.
        Intent intent = new Intent(this, WeiboShareActivity.class);
        intent.putExtra("integral", "ShareArticle");
        intent.putExtra("share", ykShareParameter);
        startActivity(intent);
    }

    @Override
    public void onReceiveAd(QuabevikBannerAd paramQuabevikBannerAd) {}

    @Override
    public void onReceiveFailed(QuabevikBannerAd paramQuabevikBannerAd,
            int paramErrorCode) {

    }

    @Override
    public void onReadyAd(QuabevikBannerAd paramQuabevikBannerAd) {

    }

    @Override
    public void onSwitchAd(QuabevikBannerAd paramQuabevikBannerAd) {

    }

    @Override
    public void onAdsImpressed() {
        Log.d(TAG, "onAdsImpressed image");
    }

    @Override
    public boolean onClickAd(String paramString) {
        // Ad clicks open the target URL in the in-app web screen, and true is returned after
        // starting it.
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("detailUrl", paramString);
        startActivity(intent);
        return true;
    }

    /**
     * Empty adapter: no rows, so the recommendation list shows only its header.
     */
    private class XListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }

    }

    @Override
    public void onRefresh() {
        // Each pull to refresh also counts as an ad impression.
        reportAd();
        // Nothing is reloaded; the refresh indicator is closed after 500 ms.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.stopRefresh();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {

    }
}
