/*
 * Lists hot activities in a pull-to-refresh XListView and opens ActiveInfoActivity for a tapped
 * item. A refresh resets the manager's previd and page index, load-more advances the page index,
 * and both send requestActiveList with the encrypted user id. Results come back through
 * doActiveListCallback into doArticleListCallback. That method replaces or appends rows, moves
 * previd to the last row's ID and rolls the page index back when a later page fails.
 */
package com.calnelor.android.portal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.base.ActivityManager;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.adapter.ArticleAdapter;
import com.calnelor.android.portal.custom.TitleView;
import com.calnelor.android.portal.custom.xlistview.XListView;
import com.calnelor.android.portal.fragment.ArticleFragment;
import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.data.YKArticle;
import com.calnelor.android.portal.model.data.YKArticleAD;
import com.calnelor.android.portal.model.data.YKArticleColumn;
import com.calnelor.android.portal.model.data.YKArticleFocus;
import com.calnelor.android.portal.model.managers.YKArticleCallback;
import com.calnelor.android.portal.model.managers.YKArticleManager;
import com.calnelor.android.portal.utils.ThreeDesUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import java.util.ArrayList;

public class ActiveListActivity extends BaseActivity implements
		XListView.IXListViewListener, YKArticleCallback, AdapterView.OnItemClickListener {
	/**
	 * Used as the key under which list requests are registered with ActivityManager.
	 */
	private static final String TAG = ArticleFragment.class.getSimpleName();

	private YKArticleManager ykArticleManager;
	private XListView xListView;
	private ArticleAdapter articleAdapter;

	/**
	 * Counts the later pages that loaded successfully, so a failed load-more can restore the page
	 * index.
	 */
	private int mLoadedPages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_list);

		TitleView title = new TitleView(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.imagebutton_title_back) {
					keyBack();
				}
			}
		});
		title.setTitle("热门活动");
		title.showBack(true);

		ykArticleManager = new YKArticleManager(getActivity());
		ykArticleManager.setYkArticleCallback(this);
		xListView = (XListView) findViewById(R.id.xlistview_essence);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		articleAdapter = new ArticleAdapter(getActivity(), null, "");
		articleAdapter.setArticleType(3);
		xListView.setAdapter(articleAdapter);
		// Starts the first load as soon as the screen opens.
		xListView.AutoRefresh();
	}

	/**
	 * 自动刷新
	 */
	public void refreshData() {
		// Does nothing if called before onCreate has created the list.
		if (xListView != null) {
			xListView.AutoRefresh();
		}
	}

	private void loadData() {
		requestActiveList();
	}

	private void requestActiveList() {
		String userid;
		// A logged-out user is sent as "0", encrypted the same way as a real id.
		if (YKUserInfoUtil.isLogin(getActivity())) {
			userid = YKUserInfoUtil.getUserInfo(getActivity()).getUid() + "";
		} else {
			userid = "0";
		}
		String useridStr = ThreeDesUtil.encodeCBCToString(userid);
		ActivityManager.init().addTask(TAG, ykArticleManager.requestActiveList(useridStr));
	}

	@Override
	public void doArticleListCallback(ArrayList<YKArticle> articleList,
			YKResult ykResult) {
		if (ykResult.isSucceeded()) {

			// The first page replaces the rows; later pages append and raise mLoadedPages.
			if (ykArticleManager.isFirstPage()) {
				articleAdapter.setObjs(articleList);
			} else {
				articleAdapter.addObjs(articleList);
				mLoadedPages++;
			}

			if (articleList.size() > 0) {
				// The next request continues after the last row's ID.
				int id = articleList.get(articleList.size() - 1).getID();
				ykArticleManager.setPrevid(id + "");
			}

			// A page with fewer than 20 rows is treated as the end of the list, so pull-to-load is
			// turned off.
			if (articleList.size() < 20) {
				xListView.setPullLoadEnable(false);
			} else {
				xListView.setPullLoadEnable(true);
			}

		} else {
			// Undoes the increment from onLoadMore; for example, with mLoadedPages 2 a failing
			// third page resets the index and adds 2 again.
			if (!ykArticleManager.isFirstPage()) {
				ykArticleManager.resetPageIndex();
				for (int i = 0; i < mLoadedPages; i++) {
					ykArticleManager.addPageIndex();
				}
			}
			Toast.makeText(getActivity(), ykResult.getMessage() + "",
					Toast.LENGTH_SHORT).show();
		}

		// Both indicators are stopped on success and on failure.
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	/**
	 * Focus, ad and column results are not used on this screen.
	 */
	@Override
	public void doArticleFocusCallback(YKArticleFocus ykArticleFocus,
			YKResult ykResult) {

	}

	@Override
	public void doArticleADCallback(ArrayList<YKArticleAD> articleADList,
			YKResult ykResult) {

	}

	@Override
	public void doArticleColumnCallback(YKArticleColumn ykArticleColumn,
			YKResult ykResult) {

	}

	@Override
	public void onRefresh() {
		// previd "0" and a reset page index make the next request fetch the first page.
		ykArticleManager.setPrevid("0");
		ykArticleManager.resetPageIndex();
		mLoadedPages = 0;
		loadData();
	}

	@Override
	public void onLoadMore() {
		ykArticleManager.addPageIndex();
		requestActiveList();
	}
	
	@Override
	public void doActiveListCallback(ArrayList<YKArticle> activeList,
			YKResult ykResult) {
		doArticleListCallback(activeList, ykResult);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads from the list's own adapter rather than articleAdapter; a null item ends the tap
		// without opening anything.
		YKArticle ykArticle = (YKArticle) xListView.getAdapter().getItem(
				position);
		if (ykArticle == null) {
			return;
		}
		jump2ActiveInfo(ykArticle);
	}

	private void jump2ActiveInfo(YKArticle article) {
		Intent intent = new Intent(getActivity(), ActiveInfoActivity.class);
		// ActiveInfoActivity needs this extra, because it reads the article without a null check.
		intent.putExtra(ActiveInfoActivity.EXTRA_KEY_YKARTICLE, article);
		startActivityForResult(intent, 1);
	}
}
