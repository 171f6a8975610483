/*
 * Shows a two-page lottery screen: page 0 lists items with status "1" and page 1 lists items with
 * status "2", switched by the two tabs or by swiping. Each page builds its own list manager, data
 * list and adapter, and loads rows through pull-to-refresh and load-more, sending an encrypted
 * user id, status and timestamp token with each request. On start the activity fetches the user
 * profile and sets mIsUserInfoFinished, which decides whether a draw tap sends a request or opens
 * the profile screen. A draw result code picks the message shown in an overlay dialog, and the
 * page then reloads from its first page; a handler closes some of these messages after a delay.
 */
package com.calnelor.android.portal.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.WeakHandler;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.custom.TitleView;
import com.calnelor.android.portal.custom.xlistview.XListView;
import com.calnelor.android.portal.model.data.YKLottery;
import com.calnelor.android.portal.model.data.YKUserInfoReal;
import com.calnelor.android.portal.model.managers.YKLotteryListManager;
import com.calnelor.android.portal.model.managers.YKLotteryManager;
import com.calnelor.android.portal.model.managers.YKUserInfoManager;
import com.calnelor.android.portal.utils.ThreeDesUtil;
import com.calnelor.android.portal.utils.ToastUtil;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvLotteried;
    private TextView mTvLotterying;
    private ViewPager mViewpager;
    private YKLotteryListManager mLotteryListManager;
    private RelativeLayout mRlDialogBg;
    private TextView mTvDialog;
    /**
     * The index doubles as the page position and the value is sent as the list status; element 0
     * marks the page with active draw buttons, element 1 the page where taps are ignored, and the
     * length sets the page count to 2.
     */
    private String[] statusArr = new String[]{"1", "2"};
    private YKLotteryManager mLotteryManager;
    private YKUserInfoManager mUserInfoManager;
    private static final int MSG_WHAT_HIDE_DIALOG = 1;
    /**
     * Stays false until the profile callback from onStart sets it, so a draw tap made before that
     * response arrives is sent to the profile screen.
     */
    private boolean mIsUserInfoFinished;

    /**
     * Handles only MSG_WHAT_HIDE_DIALOG, which showLotteryDialog posts with a 3000 ms delay for
     * results -1 and 0.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_WHAT_HIDE_DIALOG) {
                hideDialog(null);
            }
        }
    };
    /**
     * Row image size in pixels, computed by initSize before the adapter is set.
     */
    private int mItemHeight;
    private int mItemWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        // Both calls must run before the adapter is set below, because rows read the item sizes
        // and draw taps use the managers created here.
        initSize();
        initData();
        // The activity is passed as click listener, so the title's back button reaches onClick as
        // imagebutton_title_back.
        TitleView titleView = new TitleView(this, this);
        titleView.setTitle("0元抽奖");
        titleView.showBack(true);
        mRlDialogBg = (RelativeLayout) findViewById(R.id.rl_dialog_bg);
        mTvDialog = (TextView) findViewById(R.id.tv_dialog);
        mTvLotterying = (TextView) findViewById(R.id.tv_lotterying);
        mTvLotteried = (TextView) findViewById(R.id.tv_lotteried);
        // Marks the first tab selected to match the pager's default page 0.
        mTvLotterying.setSelected(true);
        mTvLotterying.setOnClickListener(this);
        mTvLotteried.setOnClickListener(this);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with the page, whether it changed by swipe or by
                // setCurrentItem from a tab click.
                if (position == 0) {
                    mTvLotterying.setSelected(true);
                    mTvLotteried.setSelected(false);
                } else if (position == 1) {
                    mTvLotterying.setSelected(false);
                    mTvLotteried.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewpager.setAdapter(new ViewPagerAdapter());
        // When offline the pager is hidden after the adapter is set; nothing here shows it again.
        if (!YKUtil.isNetworkConnected(this)) {
            ToastUtil.showToast(this, getString(R.string.no_network_tips), false);
            mViewpager.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        // onStart runs each time the screen becomes visible, so coming back from the profile
        // screen re-queries the profile and updates the flag.
        super.onStart();
        //查询当前用户资料是否完善，用于参与抽奖
        String uid = YKUserInfoUtil.getDesedUserid(LotteryActivity.this);
        addTask(mUserInfoManager.requestGetUserInfo(uid, new YKUserInfoManager.YKGetUserInfoCallback() {
            @Override
            public void getUserInfoCallback(String strResult) {
                YKUserInfoReal userInfoReal = null;

                try {
                    // Expects a "Contents" object in the response; a JSONException leaves
                    // userInfoReal null, which counts as incomplete below.
                    final JSONObject requestResult = new JSONObject(strResult);
                    final JSONObject contentJson = requestResult.getJSONObject("Contents");
                    String contentJsonStr = contentJson.toString();
                    userInfoReal = JSON.parseObject(contentJsonStr, YKUserInfoReal.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The profile counts as complete when address, phone number and real name are all
                // non-empty.
                if (userInfoReal == null || TextUtils.isEmpty(userInfoReal.getAddress()) || TextUtils.isEmpty(userInfoReal.getPhonenumber()) || TextUtils.isEmpty(userInfoReal.getRealname())) {
                    mIsUserInfoFinished = false;
                } else {
                    mIsUserInfoFinished = true;
                }
            }
        }));
    }

    private void initSize() {
        mItemWidth = YKDeviceInfoUtil.getScreenWidth(this);
        // Multiplies before dividing so integer division loses less; a 1080 px width gives 2160 /
        // 3 = 720 px height.
        mItemHeight = mItemWidth*2/3;
    }

    private void initData() {
        mLotteryListManager = new YKLotteryListManager(this);
        mLotteryManager = new YKLotteryManager(this);
        mUserInfoManager = new YKUserInfoManager(LotteryActivity.this);
    }

    /**
     * 隐藏提示弹窗
     */
    public void hideDialog(View view) {
        // Besides hiding the overlay, it clears the text, drawable and click listener set by
        // showLotteryDialog, and cancels a pending auto-hide so an old delayed message cannot
        // close a later dialog early.
        mRlDialogBg.setVisibility(View.GONE);
        mTvDialog.setText("");
        mTvDialog.setOnClickListener(null);
        mTvDialog.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mHandler.removeMessages(MSG_WHAT_HIDE_DIALOG);
    }

    /**
     * 根据抽奖结果显示不同的提示消息
     * 优币不足/无抽奖机会/继续努力
     */
    private void showLotteryDialog(int result) {
        mRlDialogBg.setVisibility(View.VISIBLE);
        String text = "";
        Drawable drawable = null;
        // For -4 an icon is shown and the text becomes clickable, leading to goMyYoubi through
        // onClick, with no auto-hide; -1 and 0 close after 3 seconds; for 1 or any other code the
        // text stays empty, no drawable is set and no auto-hide is scheduled.
        switch (result) {
            case -4:
                text = "您的优币余额不足！";
                drawable = getResources().getDrawable(R.drawable.icon_lottery_dialog_to_youbi);
                mTvDialog.setOnClickListener(this);
                break;
            case -1:
                text = "今天的抽奖机会已经用完\n明天再来吧！";
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_DIALOG, 3000);
                break;
            case 0:
                text = "很遗憾，没有中奖，\n继续努力哦！";
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_DIALOG, 3000);
                break;
            case 1:
                break;
        }
        mTvDialog.setText(text);
        mTvDialog.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_lotterying:
                mViewpager.setCurrentItem(0);
                break;
            case R.id.tv_lotteried:
                mViewpager.setCurrentItem(1);
                break;
            case R.id.imagebutton_title_back:
                keyBack();
                break;
            // Reached only while the -4 dialog has set this activity as the text's listener.
            case R.id.tv_dialog:
                goMyYoubi();
                break;
        }
    }

    private void goMyYoubi() {
        Intent intent = new Intent(this, MyYoubiActivity.class);
        // Opens the coin page with type 3 under request code 1.
        intent.putExtra("type", 3);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked: 1024 from any started activity closes this screen as
        // well.
        if(resultCode==1024){
            finish();
        }
    }

    /**
     * Each page view is inflated fresh in instantiateItem and returned as its own key object,
     * which is why isViewFromObject compares by identity and destroyItem removes the same view.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return statusArr.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.view_lottery, container, false);
            // The data list is local to this page view, so a page the pager destroys and recreates
            // starts empty and reloads.
            final List<YKLottery> dataList = new ArrayList<>();
            // 每页各自分页
            final YKLotteryListManager mLotteryListManager = new YKLotteryListManager(getActivity());
            final XListView listview = (XListView) view.findViewById(R.id.xlistview);
            final ListAdapter adapter = new ListAdapter(dataList, statusArr[position]);
            final TextView tvNodataTip = (TextView) view.findViewById(R.id.tv_nodata_tip);
            adapter.setmOnLotteriedListener(new OnLotteriedListener() {
                @Override
                public void onLotteried() {
                    // After a draw, the page reloads so join counts and button labels reflect the
                    // new state.
                    listview.AutoRefresh();
                }
            });
            listview.setAdapter(adapter);
            listview.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    // Refresh resets the index before requesting, while load-more advances it
                    // first, so isFirstPage in the callback tells which case produced the
                    // response.
                    mLotteryListManager.resetIndex();
                    requestListData();
                }

                @Override
                public void onLoadMore() {
                    mLotteryListManager.addIndex();
                    requestListData();
                }

                private void requestListData() {
                    // The user id, this page's status and the current time in milliseconds are
                    // each encrypted to a string before the request.
                    String uid = ThreeDesUtil.encodeCBCToString(YKUserInfoUtil.getUserInfo(getActivity()).getUid() + "");
                    final String status = ThreeDesUtil.encodeCBCToString(statusArr[position]);
                    String token = ThreeDesUtil.encodeCBCToString(System.currentTimeMillis() + "");
                    mLotteryListManager.requestLotteryList(uid, status, token, new YKLotteryListManager.YkLotteryListCallback() {
                        @Override
                        public void doLotteryListCallback(List<YKLottery> ykLotteryList) {
                            // A non-empty response replaces the list on the first page and appends
                            // otherwise; an empty response clears the list only on the first page,
                            // and the no-data tip appears only if the list ends up empty.
                            if (ykLotteryList != null && ykLotteryList.size() > 0) {
                                if (mLotteryListManager.isFirstPage()) {
                                    dataList.clear();
                                }
                                dataList.addAll(ykLotteryList);
                                adapter.notifyDataSetChanged();
                                tvNodataTip.setVisibility(View.GONE);
                            } else {
                                if (mLotteryListManager.isFirstPage()) {
                                    dataList.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                if (dataList.isEmpty()) {
                                    tvNodataTip.setVisibility(View.VISIBLE);
                                }
                            }
                            // Fewer than 5 rows is treated as the last page; for example a refresh
                            // returning 3 rows fills the list and disables load-more, while an
                            // empty load-more response removes the footer and keeps the rows
                            // already shown.
                            if (ykLotteryList == null || ykLotteryList.size() == 0) {
                                listview.removeFooterView();
                            } else if (ykLotteryList.size() < 5) {
                                listview.setPullLoadEnable(false);
                            } else {
                                listview.setPullLoadEnable(true);
                            }
                            // Both stop calls run whichever action started the request, so the
                            // header or footer spinner is cleared either way.
                            listview.stopRefresh();
                            listview.stopLoadMore();
                        }
                    });
                }
            });
            // Starts the first load as soon as the page is created.
            listview.AutoRefresh();
            container.addView(view);
            return view;
        }

    }

    /**
     * Holds the same list object the page callback fills, so rows appear after
     * notifyDataSetChanged without copying; the status is fixed per page and chooses the active or
     * ended layout for every row.
     */
    private class ListAdapter extends BaseAdapter {

        private List<YKLottery> mList;
        private String mStatus;
        private OnLotteriedListener mOnLotteriedListener;

        public ListAdapter(List<YKLottery> list, String status) {
            this.mList = list;
            this.mStatus = status;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.view_lottery_item, parent, false);
                // The holder stores itself as the view's tag in its constructor, so getTag below
                // works for new and recycled rows alike.
                new ViewHolder(convertView);
            }
            ViewHolder vh = (ViewHolder) convertView.getTag();
            final YKLottery lott = mList.get(position);
            // Set on every bind from the screen-width sizes, giving each image a 3:2 width to
            // height box.
            vh.image.getLayoutParams().width = mItemWidth;
            vh.image.getLayoutParams().height = mItemHeight;
            Glide.with(getActivity()).load(lott.getImg()).centerCrop()
                    .placeholder(R.drawable.pic_default_img_black).crossFade().into(vh.image);
            vh.title.setText(lott.getTitle());
            vh.price.setText("¥" + lott.getOriginalprice());
            //设置中划线
            vh.price.getPaint().setFlags(vh.price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            vh.info.setText("参与人数：" + lott.getJoincount() + "  |  共" + lott.getCount() + "件");
            if (mStatus.equals(statusArr[0])) {
                // A positive join count switches the label from the free draw to the 10-coin
                // exchange with its coin icon.
                if (lott.getMyjoincount() > 0) {
                    vh.lotteryStatus.setText("10个优币兑换");
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_lottery_coin);
                    vh.lotteryStatus.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else {
                    vh.lotteryStatus.setText("0元抽奖");
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_lottery_free);
                    vh.lotteryStatus.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
                vh.lotteryStatus.setTextColor(getResources().getColor(R.color.lotterying_text_color));
                vh.lottery.setBackgroundResource(R.drawable.shape_btn_bg);
            } else {
                vh.lotteryStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                vh.lotteryStatus.setText("已经结束");
                vh.lotteryStatus.setTextColor(getResources().getColor(R.color.lottery_end_text_color));
                vh.lottery.setBackgroundColor(getResources().getColor(R.color.lottery_end_btn_color));
            }
            // A new listener is bound on each getView so the click uses this row's item rather
            // than one left from a recycled view.
            vh.lottery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows on the ended page ignore taps before any profile check or request.
                    if (mStatus.equals(statusArr[1])) {
                        return;
                    }
                    //用户资料未完善时需要跳转到个人信息
                    if (!mIsUserInfoFinished) {
                        showToast("完善资料后才可以参加抽奖");
                        Intent intent = new Intent(LotteryActivity.this, UserInfoActivity.class);
                        startActivity(intent);
                        return;
                    }

                    String userId = ThreeDesUtil.encodeCBCToString(YKUserInfoUtil.getUserInfo(getActivity()).getUid() + "");
                    String lotteryId = ThreeDesUtil.encodeCBCToString(lott.getId() + "");
                    String token = ThreeDesUtil.encodeCBCToString(System.currentTimeMillis() + "");
                    // The result goes to showLotteryDialog and the page refresh is triggered for
                    // every result code, not only a win.
                    mLotteryManager.requestLotteryList(userId, lotteryId, token, new YKLotteryManager.YKLotteryCallback() {
                        @Override
                        public void doLotteryCallback(int result, String msg) {
                            showLotteryDialog(result);
                            if (mOnLotteriedListener != null) {
                                mOnLotteriedListener.onLotteried();
                            }
                        }
                    });
                }
            });
            // Only ended rows show winners; the prize list is emptied before refilling so a
            // recycled row does not keep entries from its previous item.
            if (mStatus.equals(statusArr[0])) {
                vh.llPrizeList.setVisibility(View.GONE);
                vh.llPrizeContainer.setVisibility(View.GONE);
            } else {
                vh.llPrizeList.removeAllViews();
                List<YKLottery.PrizeList> prizelist = lott.getPrizelist();
                if (prizelist != null && prizelist.size() > 0) {
                    for (YKLottery.PrizeList info : prizelist) {
                        TextView textView = new TextView(getActivity());
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        textView.setTextColor(getResources().getColor(R.color.gray_b1));
                        // Each winner becomes one small grey text line of name and phone, added in
                        // list order.
                        textView.setText(info.getName() + " 电话： " + info.getPhone());
                        vh.llPrizeList.addView(textView);
                    }

                }
            }
            return convertView;
        }

        /**
         * Caches the row's child views once per inflated row so binding avoids repeated
         * findViewById calls.
         */
        private class ViewHolder {

            public ImageView image;
            public TextView title;
            public TextView price;
            public TextView info;
            public TextView lotteryStatus;
            public RelativeLayout lottery;
            public LinearLayout llPrizeList;
            public LinearLayout llPrizeContainer;

            public ViewHolder(View view) {
                image = (ImageView) view.findViewById(R.id.image);
                title = (TextView) view.findViewById(R.id.tv_title);
                price = (TextView) view.findViewById(R.id.tv_price);
                info = (TextView) view.findViewById(R.id.tv_info);
                lotteryStatus = (TextView) view.findViewById(R.id.tv_lottery_status);
                lottery = (RelativeLayout) view.findViewById(R.id.lottery);
                llPrizeList = (LinearLayout) view.findViewById(R.id.ll_prize_list);
                llPrizeContainer = (LinearLayout) view.findViewById(R.id.ll_prize_container);
                view.setTag(this);
            }

        }

        /**
         * Set once in instantiateItem before the adapter is attached, so draw callbacks can reach
         * the page's list view.
         */
        public void setmOnLotteriedListener(OnLotteriedListener listener) {
            this.mOnLotteriedListener = listener;
        }

    }

    /**
     * Lets a row's draw callback ask its page to reload without the adapter knowing about the list
     * view.
     */
    public interface OnLotteriedListener {
        public void onLotteried();
    }

}
