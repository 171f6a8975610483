/*
 * Shows one channel's article list under a header carousel of focus pages, first filled from
 * cached JSON and then from network results. onCreate reads the channel arguments, wires the
 * manager callback and the list, adds the header, calls AutoRefresh and loads the cache.
 * Pull-to-refresh resets paging and requests both the focus pages and the list, and load-more
 * requests the next page. The manager answers through doArticleFocusCallback and
 * doArticleListCallback. The carousel moves by handler messages that reschedule themselves;
 * onPause cancels them, and onResume or becoming visible restarts them.
 */
package com.calnelor.android.portal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.ArticleInfoBBSActivity;
import com.calnelor.android.portal.activity.base.ActivityManager;
import com.calnelor.android.portal.adapter.ArticleWeMediaAdapter;
import com.calnelor.android.portal.adapter.CycleAdapter;
import com.calnelor.android.portal.custom.xlistview.XListView;
import com.calnelor.android.portal.fragment.base.BaseFragment;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.FocusPage;
import com.calnelor.android.portal.model.data.YKArticleFocus;
import com.calnelor.android.portal.model.data.YKWeMdeiaArticle;
import com.calnelor.android.portal.model.managers.YKWeMediaArticleCallback;
import com.calnelor.android.portal.model.managers.YKWeMediaArticleManager;
import com.calnelor.android.portal.utils.SharedPreferencesUtils;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeMediaArticleFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener, YKWeMediaArticleCallback {

    private static final String TAG = WeMediaArticleFragment.class.getSimpleName();

    /**
     * The handler advances the carousel for the first code and refreshes the article rows for the
     * second.
     */
    public static final int MSG_WHAT_VIEWPAGER_MOVE = 0x0;
    public static final int MSG_WHAT_DOWNLOAD_FINISH = 0x1;

    //ViewPager交互
    private CycleAdapter cycleAdapter;

    /**
     * Stays null until getHeader runs, which is why updataHeaderFocus and the handler both check
     * it.
     */
    private HeaderViewHolder headerViewHolder;
    private ArticleWeMediaAdapter articleAdapter;
    private XListView xListView;

    /**
     * Holds the paging state (page index and previd) that onRefresh, onLoadMore and
     * doArticleListCallback read and change in turn.
     */
    private YKWeMediaArticleManager ykArticleManager;

    /**
     * Serves as the request parameter and as the suffix of both cache keys; it stays empty when no
     * arguments were set.
     */
    private String channel = "";
    /**
     * Goes to the adapter as the article type and to the detail screen as forum_name.
     */
    private String channelName = "";

    private Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_essence);

        Bundle arg = getArguments();
        if (arg != null) {
            channel = arg.getString("channel");
            channelName = arg.getString("channelname");
        }

        mActivity = getActivity();
        ykArticleManager = new YKWeMediaArticleManager(mActivity);
        // The callback is registered before any request is started, so no result can arrive
        // unhandled.
        ykArticleManager.setWeMediaArticleCallback(this);

        xListView = (XListView) contentView.findViewById(R.id.xlistview_essence);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
        articleAdapter = new ArticleWeMediaAdapter(mActivity);

        articleAdapter.setArticleType(channelName);
        // The header is built here, before loadCache, so headerViewHolder exists when cached focus
        // data is applied.
        xListView.addHeaderView(getHeader());
        xListView.setAdapter(articleAdapter);
        xListView.AutoRefresh();

        // Fills the header and list with the last stored data so the screen is not empty while
        // network results are pending.
        loadCache();
    }


    private void sendMsgViewPagerMove(long time) {
        // Dropping any queued move first keeps at most one move pending, so onResume and
        // setUserVisibleHint firing together still give a single timer.
        handler.removeMessages(MSG_WHAT_VIEWPAGER_MOVE);
        handler.sendEmptyMessageDelayed(MSG_WHAT_VIEWPAGER_MOVE, time);
    }


    /**
     * 加载缓存数据
     */
    private void loadCache() {
        SharedPreferencesUtils preferencesUtils = SharedPreferencesUtils.getInstance(mActivity);
        // Keys are a fixed prefix plus the channel, e.g. "focus_cachehot"; the empty default means
        // nothing is cached and that block is skipped.
        String cacheFocus = preferencesUtils.getValueByKeyString("focus_cache" + channel, "");
        String cacheArticleList = preferencesUtils.getValueByKeyString("wemedia_article_cache" + channel, "");


        if (!TextUtils.isEmpty(cacheFocus)) {
            try {
                // Parsing into a JSONObject first means malformed cache text throws here and
                // leaves the header as it was.
                JSONObject jsonObject = new JSONObject(cacheFocus);
                YKArticleFocus articleFocus = new YKArticleFocus();
                articleFocus.parseJson(jsonObject.toString());
                updataHeaderFocus(articleFocus);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(cacheArticleList)) {
            try {
                JSONArray jsonArray = new JSONArray(cacheArticleList);
                ArrayList<YKWeMdeiaArticle> articles = new ArrayList<YKWeMdeiaArticle>();
                // Each element is turned back into text and mapped by fastjson; setObjs runs only
                // after the loop, so one bad element discards the whole cached list.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    YKWeMdeiaArticle temp = new YKWeMdeiaArticle();
                    temp = JSON.parseObject(jsonObject.toString(), YKWeMdeiaArticle.class);
                    articles.add(temp);
                }
                articleAdapter.setObjs(articles);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public void refreshData() {
        // Does nothing if called before onCreate has created the list.
        if (xListView != null) {
            xListView.AutoRefresh();
        }
    }


    private void loadData() {
        // 焦点图
        ActivityManager.init().addTask(getTag(), ykArticleManager.requestArticleFocus(channel));
        // 文章列表
        ActivityManager.init().addTask(getTag(), ykArticleManager.requestArticleListByTag(channel));
    }


    @Override
    public void doArticleFocusCallback(YKArticleFocus articleFocus, YKResult result) {
        // On failure the header keeps whatever it showed before, cached or earlier data.
        if (result.isSucceeded()) {
            updataHeaderFocus(articleFocus);
        }
    }

    /**
     * firstPageMillis is how long the first page shows and otherPageMillis how long each other page shows, both in ms.
     * Both at zero means the timings are not yet set.
     */
    private class HeaderViewHolder {
        public int firstPageMillis = 0;
        public int otherPageMillis = 0;
        public ViewPager viewPager;
        public LinearLayout linearLayout_dots;
    }

    /**
     * 获取头部
     */
    private View getHeader() {
        // Each call makes a fresh holder, so both timings start at zero.
        headerViewHolder = new HeaderViewHolder();
        View convertView = LinearLayout.inflate(mActivity, R.layout.view_bbs_article_header, null);
        headerViewHolder.viewPager = (ViewPager) convertView.findViewById(R.id.viewpager_article_focus);
        headerViewHolder.linearLayout_dots = (LinearLayout) convertView.findViewById(R.id.linearlayout_article_focus_dots);

        int screenWidth = YKDeviceInfoUtil.getScreenWidth(mActivity);
        ViewGroup.LayoutParams layoutParams = headerViewHolder.viewPager.getLayoutParams();
        layoutParams.width = screenWidth;
        // Keeps a 750:500 ratio; a 1080 px screen gives a 720 px high carousel.
        layoutParams.height = (int)(screenWidth * 1.0 / 750 * 500);
        headerViewHolder.viewPager.setLayoutParams(layoutParams);
        YKUtil.FixedSpeed(headerViewHolder.viewPager);

        return convertView;
    }


    private void updataHeaderFocus(YKArticleFocus articleFocus) {
        if (headerViewHolder != null) {
            // Clearing first stops dots from piling up when focus data arrives a second time.
            headerViewHolder.linearLayout_dots.removeAllViews();

            ArrayList<ImageView> dots = new ArrayList<ImageView>();
            ArrayList<FocusPage> pageFocuss = articleFocus.getFocusPages();
            // Three pages give dot, spacer, dot, spacer, dot: five children, each spacer 8 px wide
            // and none after the last dot.
            for (int i = 0; i < pageFocuss.size(); i++) {
                ImageView imageView = new ImageView(mActivity);
                imageView.setImageResource(R.drawable.btn_dot);
                headerViewHolder.linearLayout_dots.addView(imageView);
                if (i != pageFocuss.size() - 1) {
                    View spaceView = new View(mActivity);
                    spaceView.setLayoutParams(new ViewGroup.LayoutParams(8, 1));
                    headerViewHolder.linearLayout_dots.addView(spaceView);
                }
                dots.add(imageView);
            }

            cycleAdapter = new CycleAdapter(mActivity, pageFocuss);
            cycleAdapter.setOnPageClick(new CycleAdapter.OnPageClick() {
                @Override
                public void pageClick(FocusPage pageFocus) {
                    FocusPage currentPage = pageFocus;
                    // A null page is ignored; pages opened from the carousel pass -1 as fid.
                    if (currentPage != null)
                        jumpTo(currentPage.getID() + "", -1);
                }
            });
            headerViewHolder.viewPager.setAdapter(cycleAdapter);
            headerViewHolder.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Guards the modulo below against division by zero.
                    if (dots.size() == 0)
                        return;

                    // Maps the pager index to a dot; with three dots, index 152 gives dot 2, which
                    // is disabled while the others are enabled.
                    int newPosition = position % dots.size();
                    for (int i = 0; i < dots.size(); i++) {
                        dots.get(i).setEnabled(newPosition != i);
                    }
                }
            });
            // The start index is a multiple of the page count, so it maps to page 0; three pages
            // start at index 150.
            headerViewHolder.viewPager.setCurrentItem(dots.size() * 50);
            // Timings are taken only once per holder, so a later refresh keeps the first values
            // and schedules no new move. A showTimeFirst of 5 gives 5000 ms before the first move.
            if (headerViewHolder.firstPageMillis == 0 && headerViewHolder.otherPageMillis == 0) {
                headerViewHolder.firstPageMillis = articleFocus.getShowTimeFirst() * 1000;
                headerViewHolder.otherPageMillis = articleFocus.getShowTimeOther() * 1000;
                sendMsgViewPagerMove(headerViewHolder.firstPageMillis);
            }
        }
    }

    /**
     * item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "item click, position = " + position + ", " + id);
        // The item is looked up through the list's own adapter with the raw position, and a null
        // item returns early.
        YKWeMdeiaArticle article = (YKWeMdeiaArticle) xListView.getAdapter().getItem(position);
        if (article == null)
            return;
        // Integer.parseInt throws if fid is null or not numeric.
        jumpTo(article.tid, Integer.parseInt(article.fid));
    }

    private void jumpTo(String articleId, int fid) {
        Intent intent = new Intent(mActivity, ArticleInfoBBSActivity.class);
        intent.putExtra("tid", articleId);
        intent.putExtra("mChannelId", fid);
        intent.putExtra("show_publish", false);
        intent.putExtra("forum_name", channelName);
        // Opens the detail screen with request code 1.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onRefresh() {
        // Resetting previd to "0" and the page index makes the next list callback count as the
        // first page, so it replaces rather than appends.
        ykArticleManager.setPrevid("0");
        ykArticleManager.resetPageIndex();
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The page index moves on before the request, and previd still holds the last tid of the
        // previous result.
        ykArticleManager.addPageIndex();
        // 文章列表
        ActivityManager.init().addTask(getTag(), ykArticleManager.requestArticleListByTag(channel));
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Becoming visible starts the carousel after 2000 ms.
            sendMsgViewPagerMove(2000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the visible page restarts its carousel, so hidden tabs in a pager stay still.
        if (getUserVisibleHint()) {
            sendMsgViewPagerMove(2000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the carousel while paused; nothing moves it again until onResume or a visibility
        // change.
        handler.removeMessages(MSG_WHAT_VIEWPAGER_MOVE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void doArticleListCallback(ArrayList<YKWeMdeiaArticle> articleList, YKResult result) {
        if (result.isSucceeded()) {

            // The manager's page state decides whether the result replaces or extends the list.
            if (ykArticleManager.isFirstPage()) {
                articleAdapter.setObjs(articleList);
            } else {
                articleAdapter.addObjs(articleList);
            }

            if (articleList.size() > 0) {
                // The last tid becomes the cursor for the next page; an empty result keeps the
                // previous cursor.
                String t_id = articleList.get(articleList.size() - 1).tid;
                ykArticleManager.setPrevid(t_id);
            }

            // A page of fewer than 20 items is taken as the end, e.g. 12 items turn load-more off.
            if (articleList.size() < 20) {
                xListView.setPullLoadEnable(false);
            } else {
                xListView.setPullLoadEnable(true);
            }
        } else {
            // Prefixing "" makes a null message show as the text "null" instead of failing.
            Toast.makeText(mActivity, "" + result.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // Both indicators are stopped whatever the outcome, since this callback answers refresh
        // and load-more alike.
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the fragment,
     * so messages run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_WHAT_VIEWPAGER_MOVE:
                    // Without a header or an adapter the message is dropped without rescheduling,
                    // so the loop stays stopped until sendMsgViewPagerMove is called again.
                    if (headerViewHolder != null && headerViewHolder.viewPager.getAdapter() != null) {
                        int size = cycleAdapter.getFocusPages().size();
                        // With zero pages the loop also stops without rescheduling.
                        if (size <= 0)
                            break;
                        long delay;
                        // The delay depends on the page being left. Leaving the last page wraps to
                        // the first, which then shows for firstPageMillis ms; every other page shows for otherPageMillis
                        // ms.
                        if (headerViewHolder.viewPager.getCurrentItem() % size != cycleAdapter.getFocusPages().size() - 1)
                            delay = headerViewHolder.otherPageMillis;
                        else
                            delay = headerViewHolder.firstPageMillis;
                        // With three pages at index 152 (page 2, the last), the delay is
                        // firstPageMillis and the pager moves to index 153, which is page 0.
                        headerViewHolder.viewPager.setCurrentItem(headerViewHolder.viewPager.getCurrentItem() + 1);
                        sendMsgViewPagerMove(delay);
                    }
                    break;

                case MSG_WHAT_DOWNLOAD_FINISH:
                    if (articleAdapter != null) {
                        articleAdapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    Log.w(TAG, "Unknown msg what = " + msg.what);
                    break;
            }
        }
    };
}
