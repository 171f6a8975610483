/*
 * Shows the comment list for an article or the replies to a forum thread, and lets the user post,
 * reply to or report a comment. The intent's comment type decides which ids are read and which
 * title is shown, and the list is paged through the comment manager, whose callbacks fill the
 * adapter. The inline input box shows only after a login check and a phone-binding success
 * callback. mIsShowCommment tracks whether the input box is open, so list taps, touches, layout
 * changes and Back can close it first.
 */
package com.calnelor.android.portal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.adapter.CommentAdapter;
import com.calnelor.android.portal.controls.CustomProgress;
import com.calnelor.android.portal.custom.TitleView;
import com.calnelor.android.portal.custom.xlistview.XListView;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKComment;
import com.calnelor.android.portal.model.managers.YKCommentCallback;
import com.calnelor.android.portal.model.managers.YKCommentManager;
import com.calnelor.android.portal.utils.ThreeDesUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表
 *
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, YKCommentCallback {

    //comment type
    //评论
    public static final int COMMENT_TYPE_ARTICLE = 1;
    //回复
    public static final int COMMENT_TYPE_BBS = 2;

    /**
     * 用于取得文章 id 的 extra name
     */
    public static final String EXTRA_NAME_AID = "aid";
    public static final String EXTRA_NAME_FID ="fid";
    public static final String EXTRA_NAME_TID = "tid";
    /**
     * 评论类型
     */
    public static final String EXTRA_NAME_COMMENT_TYPE = "comment_type";

    private TitleView titleView;
    private CommentAdapter commentAdapter;
    private String aid = "";//资讯ID
    private String bid = "";
    private String fid = "";
    //No Comment
    private TextView mTvCommentEmpty;
    //评论容器
    private XListView xListView;
    //评论 TextView
    private TextView mTvComment;
    //评论输入Container
    private LinearLayout mLlCommentContainer;
    //评论 EditText
    private EditText mEtComment;
    //评论管理器
    private YKCommentManager ykCommentManager;
    //是否显示评论对话框
    private boolean mIsShowCommment = false;
    //root view
    private FrameLayout mRootView;
    //要评论的评论类型
    private int mCommentType;
    //举报PopupWindow
    private PopupWindow mReportWindow;
    //被举报的评论
    private YKComment mBeReportComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_comment);

        // The type defaults to article comments when the extra is missing; any other value takes
        // the forum branch. If an id extra is absent, getStringExtra returns null, so the ""
        // defaults are replaced by null.
        mCommentType = getIntent().getIntExtra(EXTRA_NAME_COMMENT_TYPE, COMMENT_TYPE_ARTICLE);
        if (COMMENT_TYPE_ARTICLE == mCommentType) {//文章评论
            aid = getIntent().getStringExtra(EXTRA_NAME_AID);
        } else {//BBS帖子回复
            // The thread id comes from the "tid" extra but is kept in bid, which the forum list
            // and publish requests send.
            bid = getIntent().getStringExtra(EXTRA_NAME_TID);
            fid = getIntent().getStringExtra(EXTRA_NAME_FID);
        }

        initView();
        commentAdapter = new CommentAdapter(getActivity());
        // A tap on a nested comment opens the same reply input as a tap on a list row.
        commentAdapter.setmOnSecondCommentClickListener(new CommentAdapter.OnSecondCommentClickListener() {
            @Override
            public void onSecondCommentClick(YKComment ykComment) {
                //显示对话框
                if (ykComment != null) {
                    showCommentDialog(ykComment);
                }
            }
        });
        commentAdapter.setmOnReportClickListener(new CommentAdapter.OnReportClickListener() {
            @Override
            public void onReportClick(YKComment ykComment) {
                //显示举报窗口
                if (ykComment != null) {
                    // The comment is saved before the popup opens because report() runs later,
                    // from the popup's button, and reads it from this field.
                    mBeReportComment = ykComment;
                    showReportWindow();
                }
            }
        });
        xListView.setAdapter(commentAdapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While the input box is open, the first tap on a row only closes it and opens no
                // new reply.
                if (mIsShowCommment) {//如果已经显示评论对话框
                    hideComment();
                    return;
                }
                // The item is read through the list's own adapter rather than commentAdapter, so
                // position is resolved the way the list counts its rows. A null item is ignored.
                YKComment ykComment = (YKComment) xListView.getAdapter().getItem(position);
                if (ykComment == null) {
                    return;
                }
                showCommentDialog(ykComment);
            }
        });
        xListView.setOnTouchListener(new View.OnTouchListener() {//隐藏评论对话框
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true on ACTION_UP consumes the touch, so a tap that closes the input
                // box doesn't also go on to the row click handler.
                if (mIsShowCommment && event.getAction() == MotionEvent.ACTION_UP) {
                    hideComment();
                    return true;
                }
                return false;
            }
        });

        // Starts the first load through the list's refresh path, which calls onRefresh.
        xListView.AutoRefresh();
    }

    private void initView() {
        titleView = new TitleView(getActivity(), this);
        if (mCommentType == COMMENT_TYPE_ARTICLE) {
            titleView.setTitle("评论");
        } else {
            titleView.setTitle("回帖");
        }
        titleView.showBack(true);

        ykCommentManager = new YKCommentManager(getActivity());
        ykCommentManager.setYkCommentCallback(this);

        mTvCommentEmpty = (TextView) findViewById(R.id.tv_comment_empty);
        xListView = (XListView) findViewById(R.id.xlistview_comment);
        xListView.setXListViewListener(this);

        mTvComment = (TextView) findViewById(R.id.tv_comment);
        mTvComment.setOnClickListener(this);
        mLlCommentContainer = (LinearLayout) findViewById(R.id.ll_comment_container);
        mEtComment = (EditText) findViewById(R.id.et_com);
        findViewById(R.id.btn_send).setOnClickListener(this);

        mRootView = (FrameLayout) findViewById(R.id.layout_main);
        // With SOFT_INPUT_ADJUST_RESIZE set in onCreate, the root view's bottom moves down when
        // the keyboard closes. A growth of more than 100 px while the input is open is taken as
        // the keyboard closing, and the box is closed with it.
        mRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //键盘收起时隐藏评论输入框
                if (bottom - oldBottom > 100 && mIsShowCommment) {
                    hideComment();
                }
            }
        });
    }

    /**
     * A null comment means commenting on the article itself, and a non-null one means replying to
     * that comment. In forum mode only the null case goes on, so replies to forum posts never open
     * the input. Logged-out users are sent to login, and the input opens only in the phone-binding
     * success callback.
     */
    private void showCommentDialog(YKComment ykComment) {
        //不允许回复帖子评论
        if (mCommentType == COMMENT_TYPE_BBS && ykComment != null) {
            return;
        }
        if (!YKUserInfoUtil.isLogin(this)) {
            toLogin();
            showToast("请先登录");
            return;
        }

        PhoneBindingActivity.intentBindPhone(this, new PhoneBindingActivity.PhoneCallback() {
            @Override
            public void onSuccess(Object info) {
                mIsShowCommment = true;
                mLlCommentContainer.setVisibility(View.VISIBLE);
                mEtComment.setVisibility(View.VISIBLE);
                mEtComment.setText("");
                mEtComment.requestFocus();
                if (ykComment != null) {//回复评论
                    // The parent id sent with the next publish request is the replied comment's
                    // id, or "0" for a top-level comment. It stays set on the manager until the
                    // dialog is opened again.
                    ykCommentManager.setPid("" + ykComment.getId());
                    mEtComment.setHint("回复" + ykComment.getUserName());
                } else {//评论文章
                    ykCommentManager.setPid("0");
                    mEtComment.setHint(R.string.comment_hint);
                }

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the keyboard so it shows for the EditText that just took focus.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    private void hideComment() {
        mIsShowCommment = false;

        // Focus is cleared and the keyboard hidden through the EditText's window token before the
        // views are set to GONE.
        mEtComment.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtComment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        mEtComment.setVisibility(View.GONE);
        mLlCommentContainer.setVisibility(View.GONE);
    }

    private void showReportWindow() {
        // The popup is built once and reused. Its content view's two buttons route to this
        // activity's onClick, and the true flag makes it focusable so it takes touches while
        // shown.
        if (mReportWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_report_comment_popupwindow, null);
            mReportWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            mReportWindow.setOutsideTouchable(true);
            mReportWindow.setTouchable(true);

            view.findViewById(R.id.tv_report_cancel).setOnClickListener(this);
            view.findViewById(R.id.tv_report).setOnClickListener(this);
        }
        mReportWindow.showAtLocation((View) findViewById(R.id.layout_main), Gravity.BOTTOM, 0, 0);
    }

    private void hideReportWindow() {
        if (mReportWindow != null) {
            mReportWindow.dismiss();
        }
    }

    /**
     * 发送评论
     *
     * @param content
     */
    private void sendComment(String content) {
        // Empty text stops here with a toast, before the progress dialog is shown or a request is
        // made.
        if (TextUtils.isEmpty(content)) {
            showToast("评论不能为空");
            return;
        }
        CustomProgress.show(this);
        String uid = YKUserInfoUtil.getUserInfo(this).getUid() + "";
        String userName = YKUserInfoUtil.getUserInfo(this).getUsername();
        // Article comments send the plain uid and user name with an empty forum id. Forum replies
        // pass both values through ThreeDesUtil.encodeCBCToString and send the forum and thread
        // ids instead.
        if (mCommentType == COMMENT_TYPE_ARTICLE) {
            addTask(ykCommentManager.requestPublishComment("", aid, uid, userName, content, mCommentType));
        } else {
            //加密
            uid = ThreeDesUtil.encodeCBCToString(uid);
            userName = ThreeDesUtil.encodeCBCToString(userName);
            addTask(ykCommentManager.requestPublishComment(fid, bid, uid, userName, content, mCommentType));
        }
    }

    private void toLogin() {
        showToast("请先登录");
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagebutton_title_back:
                keyBack();
                break;
            case R.id.tv_comment:
                showCommentDialog(null);
                break;
            case R.id.btn_send:
                sendComment(mEtComment.getText().toString());
                break;
            case R.id.tv_report_cancel:
                hideReportWindow();
                break;
            // The popup is closed first, then the report request is sent for the comment saved in
            // mBeReportComment.
            case R.id.tv_report:
                hideReportWindow();
                report();
                break;
            default:
                break;
        }
    }

    /**
     * Reports are sent only for article comments, with the reported comment's id, the current
     * user's uid and the id of the comment's author. Forum comments are never reported.
     */
    private void report () {
        //举报
        if (COMMENT_TYPE_ARTICLE == mCommentType) {
            ykCommentManager.requestReport(mBeReportComment.getId() + "", YKUserInfoUtil.getUserInfo(this).getUid() + "", mBeReportComment.getUserId() + "");
        }
    }

    @Override
    public void keyBack() {
        // Back first closes an open input box and leaves the activity only when none is open.
        if (mIsShowCommment) {
            hideComment();
        } else {
            super.keyBack();
        }
    }

    /**
     * Refresh turns paging back on, since an earlier short page may have turned it off. It calls
     * pullDown on the manager before the first-page request. Without a network, both list
     * animations are stopped so the list doesn't stay in its loading state.
     */
    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        if (YKUtil.isNetworkConnected(this)) {
            xListView.setPullLoadEnable(true);
            ykCommentManager.pullDown();
            requestCommentList();
        } else {
            showToast(getString(R.string.no_network_tips));
            xListView.stopRefresh();
            xListView.stopLoadMore();
        }
    }

    @Override
    public void onLoadMore() {
        Log.d(TAG, "onLoadMore");
        if (YKUtil.isNetworkConnected(this)) {
            ykCommentManager.pullUp();
            requestCommentList();
        } else {
            showToast(getString(R.string.no_network_tips));
            xListView.stopRefresh();
            xListView.stopLoadMore();
        }
    }

    /**
     * 请求服务器
     */
    private void requestCommentList() {
        CustomProgress.show(this);
        if (mCommentType == COMMENT_TYPE_ARTICLE) {
            addTask(ykCommentManager.requestCommentList(aid, mCommentType));
        } else {
            addTask(ykCommentManager.requestCommentList(bid, mCommentType));
        }
    }

    @Override
    public void doCommentListCallback(ArrayList<YKComment> ykComments, int commentCount, YKResult ykResult) {
        CustomProgress.dismiss();
        // The empty hint shows only when the first page comes back empty. An empty later page
        // leaves the existing rows and the hint stays hidden.
        if (ykComments.size() <= 0 && ykCommentManager.isIndex()) {
            mTvCommentEmpty.setVisibility(View.VISIBLE);
        } else {
            mTvCommentEmpty.setVisibility(View.GONE);
        }

        if (ykResult.isSucceeded()) {
            // A first page replaces the adapter's rows, and later pages are appended.
            if (ykCommentManager.isIndex()) {
                commentAdapter.setObjs(ykComments);
            } else {
                commentAdapter.addObjs(ykComments);
            }
            if (ykComments.size() == 0) {
                //没有数据
                xListView.removeFooterView();
            } else if (ykComments.size() < Integer.parseInt(ykCommentManager.getPagesize())) {
                //不存在分页
                xListView.setPullLoadEnable(false);
            }
        } else {
            // On failure the manager's pullUpFail is called and the server message is shown.
            ykCommentManager.pullUpFail();
            showToast(ykResult.getMessage() + "");
        }
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    @Override
    public void doCommentCountCallback(int count, YKResult ykResult) {

    }

    @Override
    public void doPublishCommentCallback(YKResult ykResult) {
        CustomProgress.dismiss();
        //发布评论结果
        Log.d(TAG, "doPublishCommentCallback, result = " + ykResult.isSucceeded());
        if (ykResult.getMessage() != null) {
            Log.d(TAG, "Json = " + ykResult.getMessage().toString());
        }
        // A failed request shows its error. Otherwise the message is a JSONObject with a boolean
        // "Contents"; when it is false, the text comes from State.Msg.
        if (!ykResult.isSucceeded()) {
            showToast(ykResult.getMessage() + "");
            return;
        }
        // The JSONObject cast is made only after the success check above. If the JSON can't be
        // read, success stays false and msg stays "", so the list isn't refreshed and the toast is
        // empty.
        JSONObject content = (JSONObject) ykResult.getMessage();
        boolean success = false;
        String msg = "";
        try {
            success = content.getBoolean("Contents");
            if (success) {
                msg = "发布成功";
                success = true;
                //发送成功，刷新页面
                //关闭输入窗
                hideComment();
                //加积分
                addIntegral("CommentArticle");
            } else {
                msg = content.getJSONObject("State").getString("Msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (success) {
            // The refresh runs outside the try block and only after a confirmed success, so the
            // new comment appears through a first-page reload.
            xListView.AutoRefresh();
        }

        showToast(msg);
    }

    @Override
    public void doReportCallback(YKResult ykResult) {
        //举报回调
    }
}
