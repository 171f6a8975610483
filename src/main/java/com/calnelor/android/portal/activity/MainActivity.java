/*
 * Hosts the main screen: a pager of four fragments switched by a row of tab buttons, a title that
 * shows an image on the first page and the tab name on the others, and a bottom sheet listing tags
 * in a four-column grid. onCreate sets up the bottom sheet first, then loads tags, binds the tab
 * buttons and only then builds the pager, so that index i in the tabs list, the fragment at index
 * i and tabNames[i] all refer to the same page. Tags come from the network when connected and from
 * a cache otherwise, and a network result is written back to that cache. Static fields hold the
 * selected page, whether the screen is stopped and whether the sheet is expanded.
 */
package com.calnelor.android.portal.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelor.android.portal.BackgroundStateManager;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.Retrofit.ResponseListener;
import com.calnelor.android.portal.Retrofit.RetroFactory;
import com.calnelor.android.portal.Retrofit.RetroFitUtil;
import com.calnelor.android.portal.YKApplication;
import com.calnelor.android.portal.YokaCache.GetListCacheTask;
import com.calnelor.android.portal.YokaCache.SetCaheTask;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.adapter.TagCollectionAdapter;
import com.calnelor.android.portal.adapter.base.AdapterViewPager;
import com.calnelor.android.portal.controls.YKStatistics;
import com.calnelor.android.portal.custom.JViewPager;
import com.calnelor.android.portal.fragment.FashionFragment;
import com.calnelor.android.portal.fragment.FocusFragment;
import com.calnelor.android.portal.fragment.VideoListFragment;
import com.calnelor.android.portal.fragment.base.BaseFragment;
import com.calnelor.android.portal.fragment.base.ImageCollectionFragment;
import com.calnelor.android.portal.model.data.YKTag;
import com.calnelor.android.portal.track.manager.TrackManager;
import com.calnelor.android.portal.utils.CheckUpdateUtil;
import com.calnelor.android.portal.utils.YKUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private JViewPager jViewPager;
    /**
     * Index of the page last selected by swipe or tab; it keeps its static default of 0 until the
     * first page change, since only onPageSelected writes it.
     */
    public static int showPage;
    /**
     * Set true in onStop and false in onResume, so it reads true from the moment this screen stops
     * until it resumes again.
     */
    public static boolean isBackground;
    /**
     * Result code that MeActivity checks in onActivityResult; receiving it makes MeActivity finish
     * and return to this screen.
     */
    public static final int RESUTL_CODE_CHANNEL = 1024;
    private ArrayList<BaseFragment> fragmentBases = new ArrayList<>();
    private ArrayList<Button> tabs = new ArrayList<>();
    /**
     * Text for the tab buttons and the page title, indexed by page position; the tab board in the
     * layout must have no more children than this array has entries, or the loop in onCreate
     * throws.
     */
    private String tabNames[] = {"焦点", "潮流", "独家", "图集"};
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;
    private ImageView titleImage;
    private TextView titleTextview;
    LinearLayout llBottomSheet;
    BottomSheetBehavior bottomSheetBehavior;
    RecyclerView recyclerView;
    TagCollectionAdapter tagAdapter;
    /**
     * True from the moment the sheet reaches STATE_EXPANDED until it collapses or hides; only the
     * sheet callback writes it.
     */
    public static boolean bottomSheetBehaviorisVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_main);

        Intent intent = getIntent();
        // Set when the screen is opened from a tapped push notification, in which case a click
        // track and a log entry carrying the push title and summary are recorded.
        final boolean click = intent.getBooleanExtra("click", false);
        if (click) {
            TrackManager.getInstance().addTrack("http://push_clicked");
            final String title = getIntent().getStringExtra("title");
            final String summary = getIntent().getStringExtra("summary");
            // A missing title or summary extra is joined into this string as the text null.
            String baseUrl = "http://push_opened?" + "title=" + title + "&description=" + summary;
            YKStatistics.getInstance(getActivity()).YKLog("1003066",baseUrl);
        }
        // The sheet and its adapter must exist before getTags runs, because the tag callbacks
        // write into tagAdapter.
        initbootomTag();
        getTags();
        titleTextview =  (TextView) findViewById(R.id.title);
        titleTextview.setText(tabNames[0]);
        titleImage = (ImageView) findViewById(R.id.title_image);
        findViewById(R.id.left_button).setOnClickListener(this);
        findViewById(R.id.right_button).setOnClickListener(this);
        LinearLayout linearLayout_main_board = (LinearLayout) findViewById(R.id.linearlayout_main_board);
        // Binds each button in the board to its page index; j is a final copy of i so that each
        // listener captures its own index, and passing false to setCurrentItem jumps to the page
        // without the scroll animation.
        for (int i = 0; i < linearLayout_main_board.getChildCount(); i++) {
            final int j = i;
            Button button_tab = (Button) linearLayout_main_board.getChildAt(i);
            button_tab.setText(tabNames[i]);
            button_tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jViewPager.setCurrentItem(j, false);
                }
            });
            // Buttons are added in layout order, which onPageSelected relies on to match tab index
            // to page position.
            tabs.add(button_tab);
        }
        // Runs after the tabs are collected, because initViewpager selects tabs.get(0).
        initViewpager();
        new CheckUpdateUtil(this).automaticCheckUpdate();
    }

    /**
     * With a peek height of 0 the collapsed sheet shows nothing, so the sheet is either fully open
     * or out of sight; the callback keeps bottomSheetBehaviorisVisible and the current fragment in
     * step with those changes.
     */
    private void initbootomTag() {
        llBottomSheet = findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(llBottomSheet);
        recyclerView = llBottomSheet.findViewById(R.id.tag_recycle);
        llBottomSheet.findViewById(R.id.close_button).setOnClickListener(this);
        llBottomSheet.findViewById(R.id.choose_tag_title).setOnClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this,4));
        // Starts with a null list; setList fills it once tags arrive from the network or the
        // cache.
        tagAdapter = new TagCollectionAdapter(null,this);
        recyclerView.setAdapter(tagAdapter);
        bottomSheetBehavior.setPeekHeight(0);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Each expansion re-reads the tag cache, so tags saved by a later network fetch
                // appear the next time the sheet opens.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehaviorisVisible = true;
                    BaseFragment baseFragment = fragmentBases.get(jViewPager.getCurrentItem());
                    if (baseFragment != null) {
                        baseFragment.onBottomSheetBehaviorChanged(true);
                    }
                    getTagCache();
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                    BaseFragment baseFragment = fragmentBases.get(jViewPager.getCurrentItem());
                    bottomSheetBehaviorisVisible = false;
                    if (baseFragment != null) {
                        baseFragment.onBottomSheetBehaviorChanged(false);
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

    }

    /**
     * If the sheet was open, hiding it here fires the HIDDEN callback, which clears the flag and
     * tells the current fragment, so the sheet is closed when the user comes back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isBackground = true;
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Finishes at once, without the two-press confirmation that onKeyDown applies.
     */
    @Override
    public void keyBack() {
        finish();
    }

    /**
     * The order of the adds fixes pages 0 to 3 to match tabNames and the tab buttons; the first
     * tab is marked selected here because no page change has happened yet.
     */
    private void initViewpager() {
        jViewPager = (JViewPager) findViewById(R.id.jviewpager_main);
        fragmentBases.add(new FocusFragment());
        fragmentBases.add(new FashionFragment());
        fragmentBases.add(new VideoListFragment());
        fragmentBases.add(new ImageCollectionFragment());
        jViewPager.setAdapter(new AdapterViewPager(getSupportFragmentManager(), fragmentBases));
        jViewPager.setOnPageChangeListener(this);
        tabs.get(0).setSelected(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Recorded as the index of the selected page.
        showPage = position;
        // Exactly one tab stays selected: the one whose index equals position.
        for (int i = 0; i < tabs.size(); i++) {
            if (i == position) {
                tabs.get(i).setSelected(true);
            } else {
                tabs.get(i).setSelected(false);
            }
        }
        // Page 0 shows the title image instead of text; for example, position 2 hides the image
        // and shows tabNames[2] as the title text.
        if (position == 0) {
            titleTextview.setVisibility(View.GONE);
            titleImage.setVisibility(View.VISIBLE);
        } else {
            titleTextview.setVisibility(View.VISIBLE);
            titleTextview.setText(tabNames[position]);
            titleImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the app as backgrounded and queues a stop track carrying the coordinates held by
        // the application object, the network type (WiFi or Cellular), the IP address and the
        // battery status.
        BackgroundStateManager.getInstance().setIsBackground(true);
        double longitude = ((YKApplication) getApplication()).getLongitude();
        double latitude = ((YKApplication) getApplication()).getLatitude();
        String networkType = YKUtil.isWifiConnected(this) ? "WiFi" : "Cellular";
        String ipAddress = YKUtil.getIpAddress(this);
        String batteryStatus = YKUtil.getBattery();
        final String baseUrl = "http://tracker.example/app_stop?coordinate=" + longitude + "," + latitude +
                "&network_status=" + networkType +
                "&ip_address=" + ipAddress +
                "&battery_status=" + batteryStatus;
        TrackManager.getInstance().addTrack(baseUrl);
    }

    /**
     * Fetches the tag list. A non-empty result replaces the adapter contents and is saved under
     * the same cache key that getTagCache reads; a null or empty result, or a failure, leaves the
     * sheet unchanged.
     */
    private void getNewTags() {
        new RetroFitUtil<List<YKTag>>(this,
                RetroFactory.getIstance().getStringService().getTagList(RetroFactory.getHeaderMap(this,"266")))
                .request(new ResponseListener<List<YKTag>>() {
            @Override
            public void onSuccess(List<YKTag> yktags) {
                if (yktags != null && yktags.size() > 0) {
                    if (tagAdapter != null) {
                        tagAdapter.setList(yktags);
                        tagAdapter.notifyDataSetChanged();
                    }
                    new SetCaheTask(yktags, "266").execute();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Chooses the tag source at startup: the network when connected, otherwise the cache.
     */
    private void getTags() {
        if (YKUtil.isNetworkConnected(this)) {
            getNewTags();
        } else {
            getTagCache();
        }
    }

    /**
     * Reads the cached tags through a task; a null result falls back to a network fetch, while a
     * non-null list, even an empty one, is set on the adapter as it is.
     */
    private void getTagCache() {
        new GetListCacheTask<>("266", YKTag.class, new GetListCacheTask.ListCacheListener<YKTag>() {
            @Override
            public void Result(List<YKTag> list) {
                if (list != null) {
                    if (tagAdapter != null) {
                        tagAdapter.setList(list);
                        tagAdapter.notifyDataSetChanged();
                    }
                } else {
                    getNewTags();
                }
            }
        }).execute();
    }

    /**
     * Only the first event of a back press (repeat count 0) is handled here; held-key repeats and
     * other keys go to the superclass. When the sheet is expanded, back hides it instead of
     * counting toward exit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }else {
                exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Two presses within 2000 ms finish the screen. For example, with mExitTime at 9000 a press at
     * 10000 gives a gap of 1000, which is not over 2000, so the screen finishes; a press at 12000
     * gives 3000, so the toast shows again and the window restarts from 12000.
     */
    public void exit() {
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isBackground = false;

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }
    /**
     * The left button opens the profile screen, the right button expands the tag sheet and the
     * close button hides it; the sheet title is registered here but falls to default and does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                Intent intent = new Intent();
                intent.setClass(this.getActivity(), MeActivity.class);
                startActivity(intent);
                break;
            case R.id.right_button:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
            case R.id.close_button:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
            default:
                break;

        }
    }

}
