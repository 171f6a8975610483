/*
 * Shows recommended apps on two tabs, with one ViewPager holding one AppRecommendFragment per
 * recommendation type. onCreate sets up the views, then builds the fragments and adapter (which
 * opens the first tab), then starts a network request through YKAppRecommendManager. The request
 * callback parses the JSON into the shared mDataList and posts MSG_WHAT_SHOW_APP. mHandler then
 * passes that list to each fragment. Tab clicks call selectYoka or selectTalent, which keep the
 * pager page and the tab text colors in step.
 */
package com.calnelor.android.portal.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelor.android.portal.ChannelFragment;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.custom.JViewPager;
import com.calnelor.android.portal.fragment.AppRecommendFragment;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKAppRecommend;
import com.calnelor.android.portal.model.managers.YKAppRecommendManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP推荐页<br>
 * 
 * 包含本公司APP和达人APP<br>
 * 
 */
public class AppRecommendActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 本公司APP
	 */
	public static final int APP_RECOMMEND_TYPE_YOKA = 1;
	/**
	 * 达人APP
	 */
	public static final int APP_RECOMMEND_TYPE_TALENT = 2;

	/**
	 * APP列表更新完毕
	 */
	public static final int MSG_WHAT_SHOW_APP = 10;

	// Model

	/**
	 * APP列表数据
	 */
	private List<YKAppRecommend> mDataList;

	// UI

	private ImageView mBack;

	/**
	 * 本公司app
	 */
	private TextView mTvYoka;
	/**
	 * 达人app
	 */
	private TextView mTvTalent;

	/**
	 * tab按钮下标
	 */
	private ImageView mIvCursor;
	/**
	 * 页面容器
	 */
	private JViewPager mViewPager;

	/**
	 * 各页面对应的推荐类型
	 */
	private int[] mRecommendTypeArray = { APP_RECOMMEND_TYPE_YOKA,
			APP_RECOMMEND_TYPE_TALENT };
	/**
	 * Filled in initFragment in the order of mRecommendTypeArray, so position 0 holds the company
	 * type and position 1 the talent type. Both the adapter and mHandler read it, so initFragment
	 * must run before either one.
	 */
	private List<AppRecommendFragment> mFragmentArray;

	/**
	 * A Handler built with no Looper is bound to the creating thread's looper, the main thread for
	 * an activity. handleMessage therefore runs there whichever thread sends the message.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_SHOW_APP:
				// Each fragment receives the whole, unfiltered mDataList. Nothing here splits
				// entries by their type field.
				for (AppRecommendFragment fragment : mFragmentArray) {
					fragment.setDataList(mDataList);

				}
				break;

			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_recommend);

		// initView must come first: initFragment sets the adapter on mViewPager and then calls
		// selectYoka, which recolors the tab TextViews.
		initView();
		initFragment();
		// 初始化数据
		mDataList = new ArrayList<YKAppRecommend>();
		// Results arrive later through the callback. Until then, the fragments have no list set
		// from here.
		refreshData();
	}

	/**
	 * 请求网络数据<br>
	 * 
	 */
	private void refreshData() {
		YKAppRecommendManager appRecommendManager = new YKAppRecommendManager(
				getActivity());
		addTask(appRecommendManager
				.requestAppRecommend(new YKAppRecommendManager.YKAppRecommendCallback() {

					@Override
					public void doAppRecommendCallback(JSONObject jobject) {

						// onCreate already assigns the list before this request starts. The check
						// only guards a callback arriving when the list is null.
						if (mDataList == null) {
							mDataList = new ArrayList<YKAppRecommend>();
						}
						// 先清空
						mDataList.clear();
						JSONObject responseJO;
						try {
							// 获取数据节点
							responseJO = jobject.getJSONObject("Contents");
							JSONArray responseJA = responseJO
									.getJSONArray("Data");
							// For example, a Data array of three objects yields three entries,
							// added in array order.
							int len = responseJA.length();
							for (int i = 0; i < len; i++) {
								YKAppRecommend data = new YKAppRecommend();
								// 获取数据
								JSONObject jo = responseJA.getJSONObject(i);
								data.setAppicon(jo.getString("appicon"));
								data.setIntroduce(jo.getString("introduce"));
								// getInt accepts a number or a numeric string and truncates toward
								// zero, so 4, "4" and 4.7 all give 4.
								data.setItype(jo.getInt("itype"));
								data.setName(jo.getString("name"));
								data.setScore(jo.getInt("score"));
								data.setType(jo.getInt("type"));

								mDataList.add(data);
							}
							// Sent only when the whole array parses. One missing or mistyped key
							// throws, skips the message and shows the failure prompt, and leaves
							// mDataList cleared or partly filled while the fragments keep their old data.
							mHandler.sendEmptyMessage(MSG_WHAT_SHOW_APP);

						} catch (JSONException e) {
							e.printStackTrace();
							// Shows the failure prompt from ChannelFragment, using this activity
							// as the context.
							ChannelFragment.showDataFailPrompty(AppRecommendActivity.this);
						}

					}

					@Override
					public void doCallback(JSONObject jobject,
							YKResult yKResult) {

					}
				}));
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.btn_back);
		mTvYoka = (TextView) findViewById(R.id.tv_tab_yoka);
		mTvTalent = (TextView) findViewById(R.id.tv_tab_talent);
		mIvCursor = (ImageView) findViewById(R.id.cursor);
		mViewPager = (JViewPager) findViewById(R.id.jviewpager_app);
		// Fake bold thickens the drawn strokes on each tab's paint without switching to a bold
		// typeface.
		mTvYoka.getPaint().setFakeBoldText(true);
		mTvTalent.getPaint().setFakeBoldText(true);

		mBack.setOnClickListener(this);
		mTvYoka.setOnClickListener(this);
		mTvTalent.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views with any other id fall through the switch and are ignored.
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.tv_tab_yoka:// 本公司app
			selectYoka();
			break;
		case R.id.tv_tab_talent:
			selectTalent();
			break;

		}

	}

	/**
	 * init fragment and pageadapter
	 */
	private void initFragment() {
		mFragmentArray = new ArrayList<AppRecommendFragment>();
		for (int type : mRecommendTypeArray) {
			AppRecommendFragment fragment = new AppRecommendFragment();
			Bundle bundle = new Bundle();
			// Storing the type in the arguments Bundle lets it survive when the FragmentManager
			// recreates the fragment.
			bundle.putInt("type", type);
			fragment.setArguments(bundle);

			mFragmentArray.add(fragment);
		}
		mViewPager.setAdapter(new AppRecommendViewPagerAdapter(
				getSupportFragmentManager()));
		// Opens the first page and sets matching tab colors once the adapter exists.
		selectYoka();
	}

	/**
	 * 当前显示本公司APP
	 */
	private void selectYoka() {
		// Page index 0 must stay aligned with APP_RECOMMEND_TYPE_YOKA's slot in
		// mRecommendTypeArray.
		mViewPager.setCurrentItem(0);
		mTvYoka.setTextColor(getActivity().getResources().getColor(
				R.color.app_recommend_select_tab));
		mTvTalent.setTextColor(getActivity().getResources().getColor(
				R.color.app_recommend_normal_tag));
	}

	/**
	 * 当前显示达人APP
	 */
	private void selectTalent() {
		// Page index 1 matches the talent slot in mRecommendTypeArray.
		mViewPager.setCurrentItem(1);
		mTvYoka.setTextColor(getActivity().getResources().getColor(
				R.color.app_recommend_normal_tag));
		mTvTalent.setTextColor(getActivity().getResources().getColor(
				R.color.app_recommend_select_tab));
	}

	private class AppRecommendViewPagerAdapter extends FragmentPagerAdapter {

		public AppRecommendViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when the manager has no fragment for that
			// position yet.
			return mFragmentArray.get(position);
		}

		@Override
		public int getCount() {
			// Gives two pages, one per entry in mRecommendTypeArray.
			return mFragmentArray.size();
		}

	}

}
