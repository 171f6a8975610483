/*
 * Shows one article. onCreate reads the article id and its context from the launching Intent,
 * makes this activity the callback of three managers, and loadData sends requests for the collect
 * state, article detail, recommendations, a submit call and the comment count. Replies arrive
 * through the do...Callback methods: the detail reply drives setData, which configures the
 * WebView, builds the share parameters and loads the page, and the recommendation reply appends
 * topic, news and channel blocks below it. Click handlers, JavaScript bridge methods and activity
 * results share the collect button's Boolean tag, the isShowComment flag and the share parameters.
 */
package com.calnelor.android.portal.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.adapter.RecommentChannelAdapter;
import com.calnelor.android.portal.controls.CustomProgress;
import com.calnelor.android.portal.controls.YKStatistics;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKArticle;
import com.calnelor.android.portal.model.data.YKArticleInfo;
import com.calnelor.android.portal.model.data.YKComment;
import com.calnelor.android.portal.model.data.YKRecomment;
import com.calnelor.android.portal.model.data.YKShareParameter;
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
import com.calnelor.android.portal.model.managers.YKWebJsGetUserInfoClass;
import com.calnelor.android.portal.track.manager.TrackManager;
import com.calnelor.android.portal.utils.ThirdPartyUtil;
import com.calnelor.android.portal.utils.ThreeDesUtil;
import com.calnelor.android.portal.utils.ToastUtil;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯详情Activity
 */
public class ArticleInfoActivity extends BaseActivity implements View.OnClickListener, YKMyCollectCallback,
        YKArticleInfoCallback, YKCommentCallback, ThirdPartyUtil.OnShareToWeibi {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. The comment
     * box sends guests to login with the literal 10, which matches none of these, so that result
     * reaches the default branch there.
     */
    private final static int REQEUST_CODE_LOGIN_FOR_COLLECT = 1;
    private final static int REQEUST_CODE_GO_TO_COMMENT = 2;
    private static final int REQEUST_CODE_LOGIN_FOR_LIKE = 3;
    /**
     * Launch parameters filled in onCreate. getStringExtra returns null when an extra is absent,
     * so these empty defaults become null in that case. aid keys every request, and in the display
     * track channelid is preferred over stid.
     */
    private String aid = "";
    private String acate = "";
    private String channelid = "";
    private String stid = "";
    private WebView webView;
    private LinearLayout linearLayout_detail;
    private ImageView imageView_default;
    /**
     * Its tag is null until doIsMyCollect answers, then holds a Boolean collected flag that the
     * click handler reads to choose between delete and add.
     */
    private ImageButton imageButton_collect;
    private YKMyCollectManager ykMyCollectManager;
    private YKArticleInfoManager ykArticleInfoManager;
    /**
     * Built in setData, so it stays null until a successful article detail reply; sharing, the
     * large-image screen and weibo sharing all read it.
     */
    private YKShareParameter ykShareParameter;
    /**
     * A Button, not an input: clicking it opens the comment box, and the text is typed into
     * mEtComment.
     */
    private Button mEtInputComment;
    private Button mBtnSend;
    private TextView mTvCommentCount;
    private RelativeLayout mRootView;
    private LinearLayout mLlCommentContainer;
    private EditText mEtComment;
    private YKCommentManager ykCommentManager;
    //上一个页面传递过来的image url
    public static final String IMAGE_URL_INTENT = "image_url_intent";
    /**
     * Image passed by the previous screen; used as the share image only when the article gives no
     * share image of its own.
     */
    private String imagUrl = "";
    /**
     * True while the comment box is open. Touches on the page, the back key, the swipe gesture and
     * a large layout growth all close the box first while it is set.
     */
    private boolean isShowComment;
    //上一个页面传递过来的页面title(频道名称)
    private String channelName = "";
    /**
     * Created in onCreate and fed by the WebView touch listener; its listener turns a right swipe
     * into keyBack.
     */
    private GestureDetectorCompat mDetector;
    private ImageButton mIbComment;
    /**
     * Filled from the article detail in setData and reused by the share-success track, so they
     * stay null if a share succeeds before the detail arrives.
     */
    private String source_id;
    private String source_name;
    /**
     * Detail page address from the article reply. loadWebview appends the user id to it, and
     * shouldOverrideUrlLoading compares link hosts against it.
     */
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_info);
        //记录push的点击行为
        boolean isPushed = getIntent().getBooleanExtra("click", false);
        // A push-opened article logs its title and summary, concatenated unencoded into the query
        // of the log string.
        if (isPushed) {
            String pathAndQuery = "http://push_opened?title=" + getIntent().getStringExtra("title")
                    + "&description=" + getIntent().getStringExtra("summary");
            YKStatistics.getInstance(getActivity()).YKLog("1003066", pathAndQuery);//记录打开资讯日志
        }
        aid = getIntent().getStringExtra("aid");
        acate = getIntent().getStringExtra("acate");
        channelid = getIntent().getStringExtra("channelid");
        stid = getIntent().getStringExtra("stid");
        channelName = getIntent().getStringExtra("title");
        imagUrl = getIntent().getStringExtra(ArticleInfoActivity.IMAGE_URL_INTENT);

        // Callbacks are set before loadData sends anything, so each reply reaches this activity's
        // do...Callback methods.
        ykCommentManager = new YKCommentManager(getActivity());
        ykMyCollectManager = new YKMyCollectManager(getActivity());
        ykArticleInfoManager = new YKArticleInfoManager(getActivity());
        ykCommentManager.setYkCommentCallback(this);
        ykMyCollectManager.setYkMyCollectCallback(this);
        ykArticleInfoManager.setYkArticleInfoCallback(this);
        // initView must run before loadData, because the callbacks write into the views it looks
        // up.
        initView();
        loadData();
        // ThirdPartyUtil receives the saved state, the Intent and a share listener; the next call
        // routes weibo shares to onShareToWeibo.
        ThirdPartyUtil.getInstance(this).onCreate(savedInstanceState, getIntent(), new ActicleInfoShareListener());
        ThirdPartyUtil.getInstance(this).setmOnShareToWeibi(this);//设置weibo分享
        mDetector = new GestureDetectorCompat(this, new YkGestureListener());

        //统计文章浏览行为
        addIntegral("BrowseArticle");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarding pause and resume lets the WebView suspend and restart page activity together
        // with this activity.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released after super.onDestroy; the null check covers a WebView that was never found.
        if (webView != null) {
            webView.destroy();
        }
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.webview_article_info);
        mEtInputComment = (Button) findViewById(R.id.btn_input_comment);
        mTvCommentCount = (TextView) findViewById(R.id.tv_comment_count);
        mIbComment = (ImageButton) findViewById(R.id.ib_article_info_comment);
        imageView_default = (ImageView) findViewById(R.id.imageview_article_info_default);
        imageButton_collect = (ImageButton) findViewById(R.id.imagebutton_article_info_collect);
        linearLayout_detail = (LinearLayout) findViewById(R.id.linearlayout_article_info_detail);
        mBtnSend = (Button) findViewById(R.id.btn_send);
        // The recommendation area stays hidden until doRecommentCallback has filled it.
        linearLayout_detail.setVisibility(View.GONE);
        mLlCommentContainer = (LinearLayout) findViewById(R.id.ll_comment_container);
        mEtComment = (EditText) findViewById(R.id.et_com);
        imageButton_collect.setOnClickListener(this);
        mIbComment.setOnClickListener(this);
        findViewById(R.id.imagebutton_article_info_share).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mEtInputComment.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);

        mRootView = (RelativeLayout) findViewById(R.id.root_view);
        mRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // Closes the comment box only when the root's bottom edge grows by more than 100
                // pixels, e.g. from 1100 to 1800; smaller layout shifts leave it open.
                if (bottom - oldBottom > 100 && isShowComment) {
                    hideComment();
                }
            }
        });
    }

    private void loadData() {
        // Offline, only a toast is shown and nothing is requested, so the progress dialog never
        // appears and the views keep their defaults.
        if (!YKUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.no_network_tips));
            return;
        }
        CustomProgress.show(getActivity());
        // uid stays empty for guests: the collect-state request is skipped, so the collect tag
        // stays null, and the article request is sent with an empty uid.
        String uid = "";
        if (YKUserInfoUtil.isLogin(getActivity())) {
            uid += YKUserInfoUtil.getUserInfo(getActivity()).getUid();
            addTask(ykMyCollectManager.requestIsMyCollect(uid, aid));
        }
        // These requests are all sent at once and nothing here orders the replies, which is why
        // the collect button checks its tag instead of assuming the state reply came first.
        addTask(ykArticleInfoManager.requestArticleInfo(aid, uid));
        addTask(ykArticleInfoManager.requestArticleRecommend(aid));
        addTask(ykArticleInfoManager.requestArticleInfoSubmit(acate, aid, ""));
        addTask(ykCommentManager.requestCommentCount(aid));
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "NewApi"})
    private void setData(YKArticleInfo ykArticleInfo) {
        Log.d(TAG, "setData");
        source_id = ykArticleInfo.getSrc_type_id();
        source_name = ykArticleInfo.getSrc_type();
        // Example: aid "42" and channelid "7" give "article_id=42&...&channelid=7"; stid is
        // appended only when channelid is empty, and neither is appended when both are empty.
        String paramsString = "article_id=" + aid
                + "&editor_name=" + ykArticleInfo.getLoginName()
                + "&article_type=" + ykArticleInfo.getArticleType()
                + "&source_id=" + source_id
                + "&source_name=" + source_name;
        //statistics
        if (!TextUtils.isEmpty(channelid)) {
            paramsString += "&channelid=" + channelid;
        } else if (!TextUtils.isEmpty(stid)) {
            paramsString += "&stid=" + stid;
        }
        TrackManager.getInstance().addTrack("http://track.example/article_detail_show?" + paramsString);

        WebSettings settings = webView.getSettings();
        // The mixed-content setting exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            //5.0以后才需要
            settings.setMixedContentMode(0);
        }

        settings.setSupportZoom(false); // 不支持缩放

        // From API 11 the zoom buttons are switched off; older devices get the single-column
        // layout instead.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            // 设置是否出现放大缩小的图标
            settings.setBuiltInZoomControls(false);
            settings.setDisplayZoomControls(false);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }

        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        // The same activity object is registered under three names, so page script can reach
        // reloadImg, closePage and login through any of them; "yktrack" gets a separate object.
        webView.addJavascriptInterface(this, "news");
        webView.addJavascriptInterface(this, "close");
        webView.addJavascriptInterface(this, "art");
        webView.addJavascriptInterface(new YKWebJsGetUserInfoClass(getActivity()), "yktrack");

        ykShareParameter = new YKShareParameter();
        ykShareParameter.setAid(aid);
        // 分享图标
        ykShareParameter.setResId(R.drawable.ic_launcher);
        // 分享图片
        if (!TextUtils.isEmpty(ykArticleInfo.getShareImgUrl())) {
            //如果有单独给出的图片，则优先使用
            ykShareParameter.setImgUrl(ykArticleInfo.getShareImgUrl());
        } else {
            if (!TextUtils.isEmpty(imagUrl)) {
                //否则使用上一个页面传递过来的图片
                ykShareParameter.setImgUrl(imagUrl);
            }
        }
        ykShareParameter.setTargetUrl(ykArticleInfo.getShareUrl());
        ykShareParameter.setTitle(ykArticleInfo.getTitle());
        String ykShareSummary = ykArticleInfo.getArticleInfo().getSummary();
        // Falls back to a fixed summary text when the article has no summary.
        ykShareParameter.setSummary(TextUtils.isEmpty(ykShareSummary) ? "时尚经就是一个漫长的取经路，YOKA服饰美容帮你斩妖除魔，帮你取得真经，学会穿衣之道" : ykShareSummary);
        mUrl = ykArticleInfo.getDetailUrl();
        // Loads the page from mUrl, which was set on the line above.
        loadWebview();


        webView.setWebViewClient(new WebViewClient() {
            // 处理https请求
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancels any load that hits an SSL error, so such a page is not shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                try {
                    URI uri = new URI(url);
                    String schema = uri.getScheme();
                    if (schema.equals("fumei")) {
                        String host = uri.getPath();
                        host = host.replace("/", "");
                        String parameter = uri.getQuery();
                        if (host.equals("channel")) {
                            String channelId = parameter.split("=")[1];
                            Intent result = new Intent();
                            result.putExtra("channelID", channelId);
                            // Hands the channel id back to the caller with result code 1024 and
                            // closes, the same contract as a click in the recommended channel
                            // grid.
                            setResult(1024, result);
                            finish();
                        } else if (host.equals("web_page")) {
                            String adUrl = parameter.split("=", 2)[1];
                            jump2AD(adUrl, null);
                        } else if (host.equals("topic_list")) {
                            String topicId = parameter.split("=")[1];
                            jump2Topic(topicId);
                        } else if (host.equals("article_detail")) {
                            String articleId = parameter.split("=")[1];
                            jump2Information(articleId);
                        } else if (host.equals("dic")) {
                            String tagName = parameter.split("=")[1];
                            jump2TagSelectorActivity(tagName);
                        }
                    } else if (schema.equals("plugin")) {
                        Intent intent = new Intent(ArticleInfoActivity.this, WebActivity.class);
                        intent.putExtra("detailUrl", url.replace("plugin:///", ""));
                        startActivity(intent);
                        webView.stopLoading();
                    } else if (schema.equals("plugout")) {
                        // "plugout" links are handed to any app that can view the remaining
                        // address; NEW_TASK starts it in its own task.
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri1 = Uri.parse(url.replace("plugout:///", ""));
                        intent.setData(uri1);
                        startActivity(intent);
                        webView.stopLoading();
                    } else {
                        // Any other scheme loads in place only when its host equals the article's
                        // host ignoring case; links to other hosts go to openInBrowser.
                        String articleHost = Uri.parse(mUrl).getHost();
                        if (articleHost != null && articleHost.equalsIgnoreCase(uri.getHost())) {
                            view.loadUrl(url);
                        } else {
                            openInBrowser(url);
                        }
                    }
                } catch (URISyntaxException e) {
                    // A malformed URL is only logged; since true is still returned, nothing loads.
                    e.printStackTrace();
                }
                return true;
            }
        });
        // 监听点击事件隐藏评论
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the page closes an open comment box.
                if (isShowComment) {
                    hideComment();
                }
                // When the detector reports the event as handled (a qualifying swipe), the
                // listener consumes it and the WebView does not receive it.
                return mDetector.onTouchEvent(event);
            }
        });
    }

    private void loadWebview() {
        // Guests are sent as "0". The id is encrypted with ThreeDesUtil and appended with "&", so
        // mUrl must already carry a query string.
        String uid = YKUserInfoUtil.isLogin(this) ? "" + YKUserInfoUtil.getUserInfo(this).getUid() : "0";
        String userid = ThreeDesUtil.encodeCBCToString(uid);
        webView.loadUrl(mUrl + "&userid=" + userid);

    }

    /**
     * 跳转到广告页面
     *
     * @param adUrl
     */
    private void jump2AD(String adUrl, String imageUrl) {
        // The image URL is null when reached from a "web_page" link.
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra(ArticleInfoActivity.IMAGE_URL_INTENT, imageUrl);
        intent.putExtra("detailUrl", adUrl);
        startActivity(intent);
    }

    /**
     * 跳转到时尚字典页面
     *
     * @param tagName
     */
    private void jump2TagSelectorActivity(String tagName) {
        Intent intent = new Intent(getActivity(), TagSelectorActivity.class);
        intent.putExtra("tag_name", tagName);
        startActivity(intent);
    }


    /**
     * 跳转到资讯文章页
     *
     * @param articleId
     */
    private void jump2Information(String articleId) {
        // Opens another instance of this screen, passing the current channelid as both acate and
        // channelid, and the current channel name as the title.
        Intent intent = new Intent(getActivity(), ArticleInfoActivity.class);
        intent.putExtra("aid", articleId);
        intent.putExtra("acate", channelid);
        intent.putExtra("title", channelName);
        intent.putExtra("channelid", channelid);
        startActivity(intent);
    }

    /**
     * 跳转到专题页
     *
     * @param topicId
     */
    private void jump2Topic(String topicId) {
        Intent intent = new Intent(getActivity(), VideoListActivity.class);
        intent.putExtra("SpecialTopicId", topicId);
        startActivity(intent);
    }

    /**
     * 用于查看大图
     */
    @JavascriptInterface
    public void reloadImg(String imgSrc) {

        // Called from page script; opens ImageInfoActivity with the clicked image source and the
        // share parameters, which are null if the detail has not arrived.
        Intent intent = new Intent();
        intent.setClass(ArticleInfoActivity.this, ImageInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("info_url_intent", ykShareParameter);
        intent.putExtras(bundle);
        intent.putExtra("image_url_intent", imgSrc);
        startActivity(intent);
    }

    @JavascriptInterface
    public void closePage() {
        // Lets page script close this screen.
        this.finish();
    }

    @JavascriptInterface
    public void login() {
        // JavaScript interface methods run off the UI thread, so the login check, the WebView call
        // and the activity launch are posted to it; a guest's result returns as
        // REQEUST_CODE_LOGIN_FOR_LIKE.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (YKUserInfoUtil.isLogin(ArticleInfoActivity.this)) {
                    clickLike();
                } else {
                    goToLoginActivity(REQEUST_CODE_LOGIN_FOR_LIKE);
                }
            }
        });
    }

    /**
     * WebView 中点击赞
     */
    private void clickLike() {
        // Calls the page's own LikeArticle function through a javascript: URL with the encrypted
        // user id, so it only works once the page has defined that function.
        String userid = YKUserInfoUtil.getDesedUserid(this);
        webView.loadUrl("javascript:LikeArticle(\"" + userid + "\")");// 封装好的JS方法。Android应用中通过接口调用
    }

    @Override
    public void onClick(View view) {
        // Read once up front; only the collect branch uses it.
        boolean login = YKUserInfoUtil.isLogin(getActivity());
        switch (view.getId()) {
            case R.id.iv_back:
                keyBack();
                break;
            case R.id.btn_input_comment:
                // 发表评论
                if (YKUtil.isNetworkConnected(this)) {
                    // The comment box opens only after the phone-binding check succeeds;
                    // showComment then checks login itself.
                    PhoneBindingActivity.intentBindPhone(this, new PhoneBindingActivity.PhoneCallback() {
                        @Override
                        public void onSuccess(Object json) {
                            showComment(null);
                        }
                    });
                } else {
                    ToastUtil.showTextToast(this, ArticleInfoActivity.this.getString(R.string.no_network_tips));
                }
                break;
            case R.id.ib_article_info_comment:
                // 跳转到评论列表
                if (YKUtil.isNetworkConnected(this)) {
                    toCommentList();
                } else {
                    ToastUtil.showTextToast(this, ArticleInfoActivity.this.getString(R.string.no_network_tips));
                }
                break;
            case R.id.btn_send:
                // 发送评论
                String commentText = mEtComment.getText().toString();
                sendComment(commentText);
                break;
            case R.id.imagebutton_article_info_collect:
                // Collect flow: offline shows a toast; guests go to login, and onActivityResult
                // adds the collect after login; a null tag means the state reply is pending;
                // otherwise, after phone binding, a true tag deletes and a false tag adds.
                if (YKUtil.isNetworkConnected(this)) {
                    if (login) {
                        if (imageButton_collect.getTag() != null) {
                            PhoneBindingActivity.intentBindPhone(ArticleInfoActivity.this, new PhoneBindingActivity.PhoneCallback() {
                                @Override
                                public void onSuccess(Object json) {
                                    String uid = "" + YKUserInfoUtil.getUserInfo(getActivity()).getUid();
                                    if ((Boolean) imageButton_collect.getTag()) {
                                        addTask(ykMyCollectManager.requestMyCollectDel(uid, aid));
                                    } else {
                                        addTask(ykMyCollectManager.requestMyCollectAdd(uid, aid));
                                    }
                                }
                            });
                        } else {
                            showToast("请等待数据获取完成");
                        }
                    } else {
                        goToLoginActivity(REQEUST_CODE_LOGIN_FOR_COLLECT);
                    }
                } else {
                    ToastUtil.showTextToast(this, ArticleInfoActivity.this.getString(R.string.no_network_tips));
                }
                break;
            case R.id.imagebutton_article_info_share:
                if (YKUtil.isNetworkConnected(this)) {
                    // The static share action is set before the popup opens, so the share flow can
                    // read it.
                    ThirdPartyUtil.mShareAction = "ShareArticle";
                    ThirdPartyUtil.getInstance(this).showSharePop(getActivity(), webView, ykShareParameter,
                            new ActicleInfoShareListener());
                } else {
                    ToastUtil.showTextToast(this, ArticleInfoActivity.this.getString(R.string.no_network_tips));
                }
                break;
            default:
                break;
        }
    }

    private void showComment(YKComment comment) {
        // Guests are sent to login with request code 10 and the box stays closed.
        if (!YKUserInfoUtil.isLogin(this)) {
            goToLoginActivity(10);
            showToast("请先登录");
            return;
        }
        isShowComment = true;
        mLlCommentContainer.setVisibility(View.VISIBLE);
        mEtComment.setVisibility(View.VISIBLE);
        mEtComment.requestFocus();
        mEtComment.setText("");
        // The only caller here passes null, so the reply id is "0" with the default hint; a
        // comment would set its id as the reply target and a reply hint.
        if (comment != null) {
            ykCommentManager.setPid("" + comment.getId());
            mEtComment.setHint("回复" + comment.getUserName());
        } else {
            ykCommentManager.setPid("0");
            mEtComment.setHint(R.string.comment_hint);
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is toggled after the edit text takes focus, so typing goes into it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideComment() {
        // The flag is cleared first, so the layout change caused by hiding the keyboard does not
        // call this method again through the root listener.
        isShowComment = false;
        mEtComment.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtComment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        mEtComment.setVisibility(View.GONE);
        mLlCommentContainer.setVisibility(View.GONE);
    }

    private void toCommentList() {
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra("aid", aid);
        // Started for a result so that returning from the list refreshes the comment count.
        startActivityForResult(intent, REQEUST_CODE_GO_TO_COMMENT);
    }

    private void sendComment(String commentText) {
        // Empty text is rejected with a toast. The result arrives in doPublishCommentCallback, and
        // the box is cleared right after sending, before the reply.
        if (TextUtils.isEmpty(commentText)) {
            showToast("评论不能为空");
            return;
        }
        String memberid = "" + YKUserInfoUtil.getUserInfo(this).getUid();
        String nickName = YKUserInfoUtil.getUserInfo(this).getUsername();
        ykCommentManager.requestPublishComment("", aid, memberid, nickName, commentText, 1);
        mEtComment.setText("");
    }

    private void goToLoginActivity(int requestCode) {
        // Every login prompt shows a toast, then waits for onActivityResult with the given request
        // code.
        showToast("请先登录");
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On every returning result, a logged-in user's collect state is requested again, since a
        // login screen may have changed who is logged in.
        boolean login = YKUserInfoUtil.isLogin(getActivity());
        if (login) {
            String uid = "" + YKUserInfoUtil.getUserInfo(getActivity()).getUid();
            addTask(ykMyCollectManager.requestIsMyCollect(uid, aid));
        }
        switch (requestCode) {
            case REQEUST_CODE_LOGIN_FOR_COLLECT:
                if (login) {
                    // After a login started from the collect button, the article is added directly
                    // rather than toggled, once phone binding succeeds.
                    PhoneBindingActivity.intentBindPhone(ArticleInfoActivity.this, new PhoneBindingActivity.PhoneCallback() {
                        @Override
                        public void onSuccess(Object json) {
                            String uid = "" + YKUserInfoUtil.getUserInfo(getActivity()).getUid();
                            addTask(ykMyCollectManager.requestMyCollectAdd(uid, aid));
                        }
                    });
                }
                break;
            case REQEUST_CODE_LOGIN_FOR_LIKE:
                if (login) {
                    clickLike();
                }
                break;
            case REQEUST_CODE_GO_TO_COMMENT:
                // 从评论列表返回，刷新评论数
                addTask(ykCommentManager.requestCommentCount(aid));
                break;
            default:
                // Codes not matched above, including 10 from the comment box, are passed to
                // ThirdPartyUtil with a share listener.
                ThirdPartyUtil.getInstance(this).onActivityResult(requestCode, resultCode, data,
                        new ActicleInfoShareListener());
                break;
        }
    }

    private void updataCollectState(boolean isCollect) {
        // Sets the icon and stores the flag as the tag; a Boolean tag is what unlocks the collect
        // click.
        if (isCollect) {
            imageButton_collect.setImageResource(R.drawable.icon_info_collect_collected);
        } else {
            imageButton_collect.setImageResource(R.drawable.icon_info_collect_normal);
        }
        imageButton_collect.setTag(isCollect);
    }

    private void updataRecomment(YKRecomment ykRecomment) {
        // Sections are appended to the detail area in order: topics, news, then channels; empty
        // lists add nothing.
        if (ykRecomment.getRelativeSpecialTopics().size() > 0) {
            updataRecommentTopic(ykRecomment.getRelativeSpecialTopics());
        }
        if (ykRecomment.getRelativeNews().size() > 0) {
            updataRecommentNews(ykRecomment.getRelativeNews());
        }
        if (ykRecomment.getRelativeCategories().size() > 0) {
            updataRecommentChannel(ykRecomment.getRelativeCategories());
        }
    }

    private void updataRecommentTopic(final ArrayList<YKRecomment.RelativeSpecialTopic> relativeSpecialTopics) {

        for (int i = 0; i < relativeSpecialTopics.size(); i++) {
            final YKRecomment.RelativeSpecialTopic relativeSpecialTopic = relativeSpecialTopics.get(i);
            View view = LinearLayout.inflate(getActivity(), R.layout.view_recomment_topic_item, null);
            final ImageView imageView = (ImageView) view.findViewById(R.id.imageview_recomment_topic_item);
            TextView textViewTitle = (TextView) view.findViewById(R.id.textview_recomment_topic_item_title);
            TextView textViewContent = (TextView) view.findViewById(R.id.textview_recomment_topic_item_content);

            int width = YKDeviceInfoUtil.getScreenWidth(getActivity());
            int realWidth = relativeSpecialTopic.getWidth();
            int realHeight = relativeSpecialTopic.getHeight();

            // 按屏幕宽度等比缩放
            double scale = width * 1.0 / realWidth;

            int height = (int) (realHeight * scale);

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);

            textViewTitle.setText(relativeSpecialTopic.getTitle());
            textViewContent.setText(relativeSpecialTopic.getContents());
            // The image loads asynchronously into the captured view; GIF results and null results
            // leave the view without a bitmap.
            YKImageManager.getInstance().requestImage(relativeSpecialTopic.getImage(), new com.calnelor.android.portal.model.image.Callback() {

                @Override
                public void callback(YKImageTask ykImageTask, YKMultiMediaObject ykMultiMediaObject) {
                    if (ykMultiMediaObject != null && !ykMultiMediaObject.isGif()) {
                        Bitmap bitmap = ((YKMemoryImage) ykMultiMediaObject).getBitmap();
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
            view.findViewById(R.id.linearlayout_recomment_topic_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), TopicActivity.class);
                    intent.putExtra("stid", relativeSpecialTopic.getID() + "");
                    startActivity(intent);
                }
            });
            // One inflated item is added per topic; a click opens TopicActivity with the topic id.
            linearLayout_detail.addView(view);
        }
    }

    private void updataRecommentNews(final ArrayList<YKRecomment.RelativeNew> relativeNews) {
        View view = LinearLayout.inflate(getActivity(), R.layout.view_recomment_news, null);
        ListView listView = (ListView) view.findViewById(R.id.listview_recomment_news);
        // Each row map uses the keys "title" and "hot", which SimpleAdapter binds by position to
        // the two text view ids below.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < relativeNews.size(); i++) {
            YKRecomment.RelativeNew relativeNew = relativeNews.get(i);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("title", relativeNew.getTitle());
            map.put("hot", "" + relativeNew.getLikerCount());
            list.add(map);
        }
        listView.setAdapter(new SimpleAdapter(getActivity(), list, R.layout.view_recomment_news_item, new String[]{
                "title", "hot"}, new int[]{R.id.textview_recomment_news_item_title,
                R.id.textview_recomment_news_item_hot}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                YKRecomment.RelativeNew relativeNew = relativeNews.get(position);
                String strtitle = "";
                int cateId = relativeNew.getCateID();
                // Category ids 1, 2, 6 and 12 give the new screen's title; any other id leaves it
                // empty. Only aid and title are passed, so its acate and channelid are null.
                switch (cateId) {
                    case 1:
                        strtitle = "美容";
                        break;
                    case 2:
                        strtitle = "时尚";
                        break;
                    case 6:
                        strtitle = "娱乐";
                        break;
                    case 12:
                        strtitle = "精华";
                        break;

                    default:
                        break;
                }

                Intent intent = new Intent(getActivity(), ArticleInfoActivity.class);
                intent.putExtra("title", strtitle);
                intent.putExtra("aid", "" + relativeNew.getID());
                startActivity(intent);
            }
        });
        // Sized after the adapter is set, so the measurement works on the real rows.
        YKUtil.setListViewHeightBasedOnChildren(listView);
        linearLayout_detail.addView(view);
    }

    private void updataRecommentChannel(final ArrayList<YKRecomment.RelativeCategory> relativeCategories) {
        // 底部推荐频道item
        int[] iconIds = new int[]{12, 2, 1, 6};
        String[] nameValues = new String[]{"精华", "时尚", "美容", "娱乐"};
        View view = LinearLayout.inflate(getActivity(), R.layout.view_recomment_channel, null);
        GridView gridView = (GridView) view.findViewById(R.id.gridview_recomment_channel);
        TextView textView = (TextView) view.findViewById(R.id.textview_recomment_channel_name);
        for (int i = 0; i < iconIds.length; i++) {
            if (iconIds[i] == relativeCategories.get(0).getID()) {
                textView.setText(nameValues[i]);
                break;
            }
        }
        RecommentChannelAdapter adapter = new RecommentChannelAdapter(getActivity());
        adapter.setObjs(relativeCategories);
        gridView.setAdapter(adapter);
        YKUtil.setGridViewHeightBasedOnChildren(gridView, 2, YKUtil.dip2px(getActivity(), 10));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A channel click hands its id back to the caller with result code 1024 and closes
                // this screen.
                String amid = "" + relativeCategories.get(position).getID();
                Intent result = new Intent();
                result.putExtra("channelID", amid);
                setResult(1024, result);
                finish();
            }
        });
        linearLayout_detail.addView(view);
    }

    @Override
    public void doIsMyCollect(YKResult ykResult) {
        // The success flag itself is taken as "already collected".
        updataCollectState(ykResult.isSucceeded());
    }

    @Override
    public void doMyCollectDel(YKResult ykResult) {
        if (ykResult.isSucceeded()) {
            // On success this passes false, marking the article as not collected.
            updataCollectState(!ykResult.isSucceeded());
            showToast("已取消收藏");
        } else {
            showToast("取消收藏失败");
        }
    }

    @Override
    public void doMyCollectAdd(YKResult ykResult) {
        if (ykResult.isSucceeded()) {
            // On success this passes true; the integral for collecting is recorded only on
            // success.
            updataCollectState(ykResult.isSucceeded());
            showToast("已收藏");
            //统计收藏文章行为
            addIntegral("CollectArticle");
        } else {
            showToast("收藏失败");
        }
    }

    @Override
    public void doArticleInfoCallback(YKArticleInfo ykArticleInfo, YKResult ykResult) {
        // The progress dialog is dismissed either way; on failure the default image stays visible
        // and no page is loaded.
        CustomProgress.dismiss();
        if (ykResult.isSucceeded()) {
            setData(ykArticleInfo);
        } else {
            showToast("网络不给力，请重试");
        }
        imageView_default.setVisibility(ykResult.isSucceeded() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void doRecommentCallback(YKRecomment ykRecomment, YKResult ykResult) {
        if (ykResult.isSucceeded()) {
            // Success is the only point where the detail area becomes visible.
            updataRecomment(ykRecomment);
            linearLayout_detail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void doPublishCommentCallback(YKResult ykResult) {
        CustomProgress.dismiss();
        // The message is logged when present. On failure it is shown as the toast, and "null" is
        // shown when it is absent.
        if (ykResult.getMessage() != null) {
            Log.d(TAG, "Json = " + ykResult.getMessage().toString());
        }
        if (!ykResult.isSucceeded()) {
            showToast(ykResult.getMessage() + "");
            return;
        }
        // On success the message must be a JSON object whose boolean "Contents" says whether the
        // comment was accepted; otherwise "State.Msg" carries the reason. A JSON error leaves the
        // text empty, and an empty toast follows.
        JSONObject message = (JSONObject) ykResult.getMessage();
        String text = "";
        try {
            boolean succeeded = message.getBoolean("Contents");
            if (succeeded) {
                text = "发布成功";
                hideComment();
                toCommentList();
                //统计发表评论行为
                addIntegral("CommentArticle");
            } else {
                text = message.getJSONObject("State").getString("Msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showToast(text);
    }

    @Override
    public void doCommentListCallback(ArrayList<YKComment> ykComments, int count, YKResult ykResult) {
    }

    @Override
    public void doCommentCountCallback(int count, YKResult ykResult) {
        // Zero or a negative count hides the badge but keeps its space; 5 shows "5", 150 shows
        // "99+".
        if (count > 0) {
            String countStr = "" + count;
            if (count > 99) {
                countStr = "99+";
            }
            mTvCommentCount.setVisibility(View.VISIBLE);
            mTvCommentCount.setText(countStr);
        } else {
            mTvCommentCount.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void doMyCollectList(ArrayList<YKArticle> arrayList, YKResult ykResult) {

    }

    @Override
    public void doReportCallback(YKResult json) {

    }

    @Override
    public void keyBack() {
        // The first back press only closes an open comment box; the next one leaves the screen.
        if (isShowComment) {
            hideComment();
            return;
        }
        super.keyBack();
    }


    /**
     * Holds no state, so each call site creates its own instance. On success it shows a toast,
     * sends a share track with the platform and source fields, and records the share integral.
     */
    private class ActicleInfoShareListener implements ThirdPartyUtil.OnShareListener {

        @Override
        public void shareSucceed(String platform) {
            showToast(getString(R.string.share_success));
            //统计分享数据
            String stringBuffer = "http://track.example/item_share_succeed?" + "aid=" + aid +
                    "&platform=" + platform + "&" +
                    "source_id=" + source_id + "&source_name=" + source_name;
            TrackManager.getInstance().addTrack(stringBuffer);
            addIntegral("ShareArticle");
        }

        @Override
        public void shareFail() {
            showToast(getString(R.string.share_error));
        }

    }

    @Override
    public void onShareToWeibo() {
        // 微博分享
        Intent weiboIntent = new Intent(ArticleInfoActivity.this, WeiboShareActivity.class);
        weiboIntent.putExtra("integral", "ShareArticle");
        weiboIntent.putExtra("share", ykShareParameter);
        startActivity(weiboIntent);
    }

    class YkGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Uses distances between the two touch points, not the velocities: 200 right with 30
            // down counts as a back swipe; 200 left, or 80 vertical, does not and returns false.
            float vX = e2.getX() - e1.getX();
            float vY = e2.getY() - e1.getY();
            // 向右滑动
            if (vX > 150 && Math.abs(vY) < 55) {
                ArticleInfoActivity.this.keyBack();
                return true;
            }
            return false;
        }

    }

}
