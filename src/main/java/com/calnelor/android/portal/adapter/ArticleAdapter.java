/*
 * Builds the rows of a scrolling article list and drives one inline video ad inside it. getView
 * reuses a row's ViewHolder, hides all of its parts, and then turns on only the parts for the
 * row's kind: a server ad from ykArticleADs, a banner view stored on the article, or an article
 * laid out by mArticleType. Each row also sends show statistics, and article rows add a track
 * entry. The video ad keeps its state in adapter fields (mVideoView, videoPath, volume,
 * mVideoPlayPosition, isVisible). The host moves that state forward by calling scrollStop,
 * resetVideoAd, restartVideoAd and setVideoVisible, so only the most recently built video ad row
 * is controlled.
 */
package com.calnelor.android.portal.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevik.main.QuabevikBannerAd;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.TagSelectorActivity;
import com.calnelor.android.portal.adapter.base.AdapterBase;
import com.calnelor.android.portal.constant.Directory;
import com.calnelor.android.portal.controls.YKStatistics;
import com.calnelor.android.portal.custom.VolumeAnimationView;
import com.calnelor.android.portal.custom.gifview.GifView;
import com.calnelor.android.portal.model.data.YKArticle;
import com.calnelor.android.portal.model.data.YKArticleAD;
import com.calnelor.android.portal.model.image.Callback;
import com.calnelor.android.portal.model.image.YKGifObject;
import com.calnelor.android.portal.model.image.YKImageManager;
import com.calnelor.android.portal.model.image.YKImageTask;
import com.calnelor.android.portal.model.image.YKMemoryImage;
import com.calnelor.android.portal.model.image.YKMultiMediaObject;
import com.calnelor.android.portal.track.manager.TrackManager;
import com.calnelor.android.portal.utils.DownloadUtil;
import com.calnelor.android.portal.utils.MD5;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;
import com.calnelor.android.portal.widget.MyVideoView;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter for the article list. A row is one of three kinds: a server ad (isIsAD, which indexes
 * into ykArticleADs), an quabevik banner (articleType 3), or an article drawn according to
 * mArticleType.
 */
public class ArticleAdapter extends AdapterBase<YKArticle> {
    private static final float DEFAULT_VOLUME = 0.5f;
    private static final int NO_VOLUME_COLOR = 0xffffffff;
    private static final String TAG = "ArticleAdapter";
    private static final int VOLUME_COLOR = 0xff26ff10;
    public int mArticleType;
    private String channelId = "";
    private int screenWidth = 0;
    /**
     * Ad rows read this list by the index each article carries, so it must line up with those
     * indexes before such rows are drawn; an index past its end throws IndexOutOfBoundsException
     * in getView.
     */
    private ArrayList<YKArticleAD> ykArticleADs = new ArrayList<YKArticleAD>();
    private String uid;
    private MediaPlayer mMediaPlayer;
    /**
     * Stays -1 until the video has been paused by resetVideoAd or has looped once; scrollStop and
     * restartVideoAd call start() only when it is 0 or more.
     */
    private int mVideoPlayPosition = -1;
    private int mVideoPosition = 0;
    private Handler mHandler;
    /**
     * Absolute path of the cached video file, or empty while the file is not yet on disk;
     * scrollStop hands a non-empty path to the video view to begin preparing.
     */
    private String videoPath = "";
    private MyVideoView mVideoView;
    /**
     * Shared by every video ad row and applied in onPrepared, so a mute or unmute choice lasts
     * across rebuilt rows; 0 means muted and DEFAULT_VOLUME means audible.
     */
    private float volume = 0;
    private boolean isVisible;
    private OnADStatistics onADStatistics;


    /**
     * Reads the screen width once, and all row heights are scaled from it. A logged-out user is
     * logged as uid "0".
     */
    public ArticleAdapter(Activity activity, Handler handler, String channelId) {
        super(activity);
        mHandler = handler;
        this.channelId = channelId;
        screenWidth = YKDeviceInfoUtil.getScreenWidth(activity);
        uid = (YKUserInfoUtil.isLogin(activity) ?
                YKUserInfoUtil.getUserInfo(activity).getUid() : 0) + "";
    }

    public OnADStatistics getOnADStatistics() {
        return onADStatistics;
    }

    /**
     * Setting the listener also re-runs insertAD, as setObjs and addObjs do after they change the
     * rows.
     */
    public void setOnADStatistics(OnADStatistics onADStatistics) {
        this.onADStatistics = onADStatistics;
        insertAD();
    }

    public void setArticleType(int articleType) {
        this.mArticleType = articleType;
    }

    public void setYkArticleADs(ArrayList<YKArticleAD> ykArticleADs) {
        this.ykArticleADs = ykArticleADs;
    }

    public YKArticleAD getADItem(int index) {
        return ykArticleADs.get(index);
    }

    public int getVideoPosition() {
        return mVideoPosition;
    }

    @Override
    public void setObjs(ArrayList<YKArticle> list) {
        super.setObjs(list);
        insertAD();
    }


    @Override
    public void addObjs(ArrayList<YKArticle> list) {
        super.addObjs(list);
        insertAD();
    }

    /**
     * 调用此方法来插入adsame的广告
     * @param quabevikBannerAd
     */
    public void insertAd(QuabevikBannerAd quabevikBannerAd, int position) {
        if (getObjs().size() <= position) {
            return;
        }
        if (getObjs().get(position).getArticleType() == 3) {
            getObjs().remove(position);
        }
        YKArticle ykArticle = new YKArticle();
        ykArticle.setArticleType(3);
        ykArticle.setAd(quabevikBannerAd);
        getObjs().add(position, ykArticle);
    }

    private void insertAD() {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        YKArticle article = getItem(position);
        ViewHolder viewHolder;
        View view = convertView;
        // A recycled view without a ViewHolder tag is treated like a missing one and inflated
        // fresh.
        if (view == null || view.getTag() == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(activity, R.layout.view_article_item, null);
            initConvertView(view, viewHolder);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Recycled rows still show the parts of whatever kind they last showed, so everything is
        // hidden first and each branch then shows only what it needs.
        resetViewholder(viewHolder);

        if (article.isIsAD()) {
            int index = article.getADIndex();
            YKArticleAD ad = ykArticleADs.get(index);
            adStatistic(ad);

            int adWidth = ad.getImageWidth();
            int adHeight = ad.getImageHeight();
            // The image keeps its aspect ratio at full screen width. For example, a 640x360 ad on
            // a 1080-pixel screen gives 1080 / 640 * 360 = 607.5, cast down to 607. A zero width
            // makes the quotient infinite, and the int cast turns that into Integer.MAX_VALUE.
            int height = (int) (screenWidth * 1.0 / adWidth * adHeight);

            // Video ads (operType 2) get a newly inflated layout, which replaces the recycled view
            // as the returned row. That row's player becomes the one the adapter's video methods
            // control.
            if (ad.getOperType() == 2) {
                VideoAdViewHolder videoAdViewHolder = new VideoAdViewHolder();
                view = View.inflate(activity, R.layout.view_video_ad, null);
                view.setLayoutParams(new AbsListView.LayoutParams(screenWidth, height));

                videoAdViewHolder.startVideoBtn = (Button) view.findViewById(R.id.btn_video_start);
                videoAdViewHolder.previewImage = (ImageView) view.findViewById(R.id.iv_video_preview);
                videoAdViewHolder.progressBar = (ProgressBar) view.findViewById(R.id.btn_video_progress);
                videoAdViewHolder.volumeCtrl = view.findViewById(R.id.video_volume);
                videoAdViewHolder.videoView = (MyVideoView) view.findViewById(R.id.vv_video_ad);
                videoAdViewHolder.volumeView = (VolumeAnimationView) view.findViewById(R.id.video_volume_anim);
                mVideoView = videoAdViewHolder.videoView;
                videoAdViewHolder.setData(ad);
            } else {
                ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
                layoutParams.width = screenWidth;
                layoutParams.height = height;
                viewHolder.imageView.setLayoutParams(layoutParams);
                viewHolder.imageView.setImageResource(R.drawable.pic_default_img_black);
                viewHolder.loadImage(ad.getImage());
                viewHolder.ivAdTag.setVisibility(View.VISIBLE);
            }
        } else if (article.getArticleType() == 3) {//阿当广告
            viewHolder.llAdContainer.setVisibility(View.VISIBLE);
            QuabevikBannerAd quabevikBannerAd = article.getAd();
            //如果广告已经有父控件了，先移除掉
            if (quabevikBannerAd.getParent() != null) {
                ((ViewGroup) quabevikBannerAd.getParent()).removeAllViews();
            }
            viewHolder.llAdContainer.addView(quabevikBannerAd);
        } else {
            int weight = article.getThumbnailImgWeight();//缩略图宽度
            int height = article.getThumbnailImgHeight();//缩略图高度
            // Scaled the same way as ad images, from the thumbnail's own width and height; the
            // layout height is set even in the modes that load the full image.
            int viewHeight = (int) (screenWidth * 1.0 / weight * height);
            ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = viewHeight;
            viewHolder.imageView.setLayoutParams(layoutParams);
            viewHolder.imageView.setImageResource(R.drawable.pic_default_img_black);
            // Modes 1 and 2 show the thumbnail, title, tags and hot count. Mode 4 adds the
            // summary. Mode 3 loads the full image and shows activity details. Any other value
            // leaves only the placeholder image.
            switch (mArticleType) {
                case 1:
                    viewHolder.loadImage(article.getThumbnailImg());
                    initChannelItem(viewHolder, article, false);
                    break;
                case 2:
                    viewHolder.loadImage(article.getThumbnailImg());
                    initChannelItem(viewHolder, article, false);
                    break;
                case 3:
                    viewHolder.loadImage(article.getImg());
                    initActiveItem(viewHolder, article);
                    break;
                case 4:
                    viewHolder.loadImage(article.getThumbnailImg());
                    initChannelItem(viewHolder, article, true);
                    break;
                default:
                    Log.w(TAG, "Unknown type = " + mArticleType);
                    break;
            }
            addArticleTrack(article);
        }
        // Runs for every row, ad and banner rows included, with the article's ID and the channel
        // and user IDs put into the log URL.
        listShowLogStatistic(article);
        return view;
    }

    private void initIndexItem(ViewHolder viewHolder, YKArticle article) {
        initTitle(viewHolder, article);
    }

    private void initChannelItem(final ViewHolder viewHolder, final YKArticle article, boolean showDescription) {
        initTitle(viewHolder, article);
        if (showDescription && !TextUtils.isEmpty(article.getSummary())) {
            viewHolder.tvDescription.setVisibility(View.VISIBLE);
            viewHolder.tvDescription.setText(article.getSummary());
        } else {
            viewHolder.tvDescription.setVisibility(View.GONE);
        }
        viewHolder.rlBottomInfo.setVisibility(View.VISIBLE);
        viewHolder.llTagContainer.setVisibility(View.VISIBLE);
        // Tag views are created fresh on each bind, so the old ones are removed first to keep them
        // from piling up on recycled rows.
        viewHolder.llTagContainer.removeAllViews();
        viewHolder.tvHotCount.setVisibility(View.VISIBLE);
        viewHolder.tvHotCount.setText(article.getLikerCount());
        String dics = article.getDics();
        // With no tag string, the bottom bar shows only the hot count.
        if (TextUtils.isEmpty(dics)) {
            return;
        }

        // Blank entries such as those from ",," or a trailing comma are skipped and cost no width.
        String[] tagArray = dics.split(",");
        int length = tagArray.length;
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置每个tag的右边距
        int rightMargin = YKUtil.dip2px(activity, (float) 12);//右边距
        int tagWidth = 0;//已添加tag的总宽度
        layoutParams.setMargins(0, 0, rightMargin, 0);
        Paint paint = new TextView(activity).getPaint();
        for (int i = 0; i < length; i++) {
            final String tag = tagArray[i];
            if (TextUtils.isEmpty(tag)) {
                continue;
            }
            // The estimate uses a TextView's paint, so it matches the tag's text size; the tag's
            // padding is left out.
            int textWidth = (int) paint.measureText(tag);
            Log.d(TAG, "text width = " + textWidth);
            tagWidth += textWidth + rightMargin;
            // The running total counts each tag's text width plus its right margin and stops at
            // the first tag that would pass 55% of the screen. For example, on a 1080-pixel screen
            // the limit is 594. With 150-pixel texts and a 36-pixel margin the totals are 186, 372
            // and 558, so three tags fit and the fourth (744) ends the loop.
            if (tagWidth > screenWidth * 0.55) {//tag总宽度超过屏幕宽度的55%，不再添加
                return;
            }
            int textColor = activity.getResources().getColor(R.color.text_color_normal);
            TextView tvTag = new TextView(activity);
            tvTag.setLayoutParams(layoutParams);
            int verticalPadding = YKUtil.dip2px(activity, (float) 3);
            int horizontalPadding = YKUtil.dip2px(activity, (float) 5);
            tvTag.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            tvTag.setBackgroundResource(R.drawable.shape_tag_bg);
            tvTag.setTextColor(textColor);
            tvTag.setText(tag);

            tvTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, TagSelectorActivity.class);
                    intent.putExtra("tag_name", tag);
                    // Opens the tag screen with the tapped tag's name, using request code 1, so
                    // the result comes back to the hosting activity.
                    activity.startActivityForResult(intent, 1);
                }
            });
            int measuredWidth = tvTag.getMeasuredWidth();
            int width = tvTag.getLayoutParams().width;
            Log.d(TAG, "view width = " + measuredWidth + ", " + width);
            viewHolder.llTagContainer.addView(tvTag);
        }
    }

    private void initActiveItem(ViewHolder viewHolder, YKArticle article) {
        initTitle(viewHolder, article);

        viewHolder.tvActiveType.setVisibility(View.VISIBLE);
        viewHolder.divideLine.setVisibility(View.VISIBLE);
        viewHolder.tvDescription.setVisibility(View.VISIBLE);
        viewHolder.rlBottomInfo.setVisibility(View.VISIBLE);
        viewHolder.rlActiveInfo.setVisibility(View.VISIBLE);
        viewHolder.tvActiveStatus.setVisibility(View.VISIBLE);
        viewHolder.tvActiveReward.setVisibility(View.VISIBLE);
        // Type 1 is labelled online; any other value is labelled offline.
        viewHolder.tvActiveType.setText(article.getType() == 1 ? "线上" : "线下");
        viewHolder.tvDescription.setText(article.getDescription());
        String colorString = activity.getResources().getColor(R.color.text_color_purple) + "";
        // A positive state is shown as the number of days left in the activity; zero or less shows
        // the activity as ended.
        String fontStatus = article.getState() > 0 ? "活动还剩<font color='" + colorString + "'>"
                + article.getState() + "</font>天" : "活动已结束";
        viewHolder.tvActiveStatus.setText(Html.fromHtml(fontStatus));
        // A goldoperation of 1 shows the gold count as a reward; any other value shows it as a
        // cost.
        String fontReward = article.getGoldoperation() == 1 ? "奖励<font color='" + colorString + "'>"
                + article.getGoldcount() + "</font>优币" : "消费<font color='" + colorString + "'>"
                + article.getGoldcount() + "</font>优币";
        viewHolder.tvActiveReward.setText(Html.fromHtml(fontReward));
    }

    private void initTitle(ViewHolder viewHolder, YKArticle article) {
        viewHolder.llTitleContainer.setVisibility(View.VISIBLE);
        viewHolder.tvTitle.setVisibility(View.VISIBLE);
        viewHolder.tvTitle.getPaint().setFakeBoldText(true);//设置字体加粗
        viewHolder.tvTitle.setText(article.getTitle());
        if (article.getWhetherTheVideo() == 1) {//显示视频标识
            viewHolder.ivIfVideo.setVisibility(View.VISIBLE);
        } else {//隐藏视频标识
            viewHolder.ivIfVideo.setVisibility(View.GONE);
        }
    }

    private void initConvertView(View layout, ViewHolder viewHolder) {
        viewHolder.llAdContainer = (LinearLayout) layout.findViewById(R.id.ll_ad_container);
        viewHolder.imageView = (GifView) layout.findViewById(R.id.iv_item);
        viewHolder.ivAdTag = (ImageView) layout.findViewById(R.id.iv_ad_tag);
        viewHolder.ivIfVideo = (ImageView) layout.findViewById(R.id.iv_if_video);
        viewHolder.llTitleContainer = (LinearLayout) layout.findViewById(R.id.ll_title_container);
        viewHolder.tvActiveType = (TextView) layout.findViewById(R.id.tv_active_type);
        viewHolder.divideLine = layout.findViewById(R.id.view_divide_vertical);
        viewHolder.tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        viewHolder.tvDescription = (TextView) layout.findViewById(R.id.tv_description);
        viewHolder.rlBottomInfo = (RelativeLayout) layout.findViewById(R.id.rl_tag_info);
        viewHolder.llTagContainer = (LinearLayout) layout.findViewById(R.id.ll_tag_container);
        viewHolder.tvHotCount = (TextView) layout.findViewById(R.id.tv_hot_count);
        viewHolder.rlActiveInfo = (RelativeLayout) layout.findViewById(R.id.rl_active_info);
        viewHolder.tvActiveStatus = (TextView) layout.findViewById(R.id.tv_active_status);
        viewHolder.tvActiveReward = (TextView) layout.findViewById(R.id.tv_active_reward);
    }

    /**
     * Every part is hidden here, and the ad container is emptied so that a banner view from the
     * row's last use is not still attached.
     */
    private void resetViewholder(ViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        viewHolder.imageView.setVisibility(View.GONE);
        viewHolder.ivAdTag.setVisibility(View.GONE);
        viewHolder.ivIfVideo.setVisibility(View.GONE);
        viewHolder.tvActiveType.setVisibility(View.GONE);
        viewHolder.llTitleContainer.setVisibility(View.GONE);
        viewHolder.divideLine.setVisibility(View.GONE);
        viewHolder.tvTitle.setVisibility(View.GONE);
        viewHolder.tvDescription.setVisibility(View.GONE);
        viewHolder.rlBottomInfo.setVisibility(View.GONE);
        viewHolder.llTagContainer.setVisibility(View.GONE);
        viewHolder.tvHotCount.setVisibility(View.GONE);
        viewHolder.rlActiveInfo.setVisibility(View.GONE);
        viewHolder.tvActiveStatus.setVisibility(View.GONE);
        viewHolder.tvActiveReward.setVisibility(View.GONE);
        viewHolder.llAdContainer.setVisibility(View.GONE);
        viewHolder.llAdContainer.removeAllViews();
    }

    private void adStatistic(YKArticleAD ad) {
        if (onADStatistics != null) {
            // Reports the ad with type code "12" only when a listener has been set.
            onADStatistics.adStatistics(ad.getID() + "", ad.getCFUrl(), "12");
        }
    }

    private void listShowLogStatistic(YKArticle article) {
        String url = "http://channel_list_show?channelid=" + channelId + "&topic_id=" + article.getID() + "&uid=" + uid;
        YKStatistics.getInstance(activity).YKLog("1003064", url);
    }

    /**
     * Saves the playback position when pausing. Because that makes mVideoPlayPosition 0 or more,
     * restartVideoAd and scrollStop will resume playback later.
     */
    public void resetVideoAd() {
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
            mVideoPlayPosition = mVideoView.getCurrentPosition();
        }
    }

    public void restartVideoAd() {
        // Resumes only a video that was paused or has looped, and only while the host has marked
        // the video visible.
        if (mVideoView != null && mVideoPlayPosition >= 0 && isVisible) {
            mVideoView.start();
        }
    }

    public void setVideoVisible(boolean isVisible) {
        this.isVisible = isVisible;
        // Going hidden while playing stops playback, drops the adapter's reference and resets to
        // muted. A new video ad row must be built before the video methods do anything again.
        if (!isVisible && mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
            mVideoView.setVisibility(View.GONE);
            mVideoView = null;
            volume = 0;
        }
    }

    public void scrollStop() {
        if (mVideoView == null || !isVisible) {
            return;
        }
        // Without read access to storage the cached file cannot be played, so permission is
        // requested (request code 111) and this call ends. A later scrollStop tries again.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 111);
            Toast.makeText(activity, activity.getString(R.string.permission_tips), Toast.LENGTH_SHORT).show();
            return;
        }
        // With no cached file, or a video already playing, the player is only resumed when a
        // position has been saved. Otherwise setting the path starts preparation, and onPrepared
        // then starts playback.
        if (TextUtils.isEmpty(videoPath) || mVideoView.isPlaying()) {
            if (mVideoPlayPosition >= 0) {
                mVideoView.start();
            }
        } else {
            mVideoView.setVideoPath(videoPath);
        }
    }

    public void scrollStart() {
        if (mVideoView != null) {
            mVideoView.isPlaying();
        }
    }


    private void addArticleTrack(YKArticle article) {
        String articleDataUrl = "http://tracker.example/article_show?channelid=" + channelId + "&aid=" + article.getID()
                + "&editor_name=" + article.getEditorName() + "&source_id=" + article.getSourceId();
        TrackManager.getInstance().addTrack(articleDataUrl);
    }

    public interface OnADStatistics {
        void adStatistics(String id, String cFurl, String adType);
    }

    public class ViewHolder {
        public GifView imageView;
        public ImageView ivAdTag;
        public ImageView ivIfVideo;
        public LinearLayout llTitleContainer;
        public TextView tvActiveType;
        public View divideLine;
        public TextView tvTitle;
        public TextView tvDescription;
        public RelativeLayout rlBottomInfo;
        public LinearLayout llTagContainer;
        public TextView tvHotCount;
        public RelativeLayout rlActiveInfo;
        public TextView tvActiveStatus;
        public TextView tvActiveReward;
        public LinearLayout llAdContainer;
        private String currentUrl;

        /**
         * currentUrl records the last request made by this holder. A callback that arrives after
         * the row was rebound to another URL is dropped, so a slow load cannot overwrite a newer
         * image. A null result leaves the placeholder in place.
         */
        public void loadImage(final String url) {
            imageView.setVisibility(View.VISIBLE);
            currentUrl = url;
            YKImageManager.getInstance().requestImage(url, new Callback() {
                @Override
                public void callback(YKImageTask weakTask,
                                     YKMultiMediaObject yKMultiMediaObject) {
                    if (!TextUtils.equals(url, currentUrl)) {
                        return;
                    }
                    if (yKMultiMediaObject != null) {
                        // GIF results are handed over as a frame set and other results as a single
                        // bitmap; the cast depends on isGif telling the two apart.
                        if (yKMultiMediaObject.isGif()) {
                            YKGifObject yKGifObject = (YKGifObject) yKMultiMediaObject;
                            imageView.setBitmapForBitmapArray(yKGifObject);
                        } else {
                            YKMemoryImage yKMemoryImage = (YKMemoryImage) yKMultiMediaObject;
                            imageView.setImageBitmap(yKMemoryImage.getBitmap());
                        }
                    }
                }
            });
        }

    }

    public class VideoAdViewHolder {
        public Button startVideoBtn;
        public ImageView previewImage;
        public ProgressBar progressBar;
        public MyVideoView videoView;
        public View volumeCtrl;
        public VolumeAnimationView volumeView;

        /**
         * The cache file is named by the MD5 of the video URL inside the videos directory. If the
         * file is already there, videoPath is set and playback waits for scrollStop. If it is
         * missing, the download starts at once on Wi-Fi; otherwise the start button is shown so
         * the user can choose.
         */
        public void setData(final YKArticleAD ykArticleAD) {
            initViews(ykArticleAD);
            String videoUrl = ykArticleAD.getVideoUrl();
            File video = new File(Directory.DIRECTORY_VIDEOS + MD5.getMD5(videoUrl));
            if (video.exists()) {
                videoPath = video.getAbsolutePath();
            } else {
                videoPath = "";
                if (YKUtil.isWifiConnected(activity)) {
                    downloadVideo(ykArticleAD);
                } else {
                    startVideoBtn.setVisibility(View.VISIBLE);
                }
            }
            // Loops the video. Setting the position to 0 lets resetVideoAd, restartVideoAd and
            // scrollStop treat the video as resumable after the first loop.
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mVideoView != null) {
                        mVideoView.seekTo(0);
                        mVideoView.start();
                        mVideoPlayPosition = 0;
                    }
                }
            });

            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // The player is kept for the volume toggle, and the current shared volume is
                    // applied at once so a muted choice still holds when a new video starts.
                    mMediaPlayer = mediaPlayer;
                    mediaPlayer.setVolume(volume, volume);
                    mVideoView.start();
                    progressBar.setVisibility(View.INVISIBLE);
                    startVideoBtn.setVisibility(View.INVISIBLE);
                    previewImage.setVisibility(View.INVISIBLE);
                    volumeCtrl.setVisibility(View.VISIBLE);
                }
            });

            startVideoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On Wi-Fi the download starts at once. On other networks a dialog first warns
                    // about mobile data use.
                    if (YKUtil.isWifiConnected(activity)) {
                        downloadVideo(ykArticleAD);
                    } else {
                        showDialog(ykArticleAD);
                    }
                }
            });

            // Hidden until onPrepared shows it; taps before the first prepare return early because
            // mMediaPlayer is still null.
            volumeCtrl.setVisibility(View.GONE);
            volumeCtrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null == mMediaPlayer) {
                        return;
                    }

                    // Switches between muted (0) and DEFAULT_VOLUME, and matches the volume icon's
                    // color to the new state.
                    if (volume != 0)//切换为静音
                    {
                        volume = 0;
                        volumeView.setColor(NO_VOLUME_COLOR);
                    } else {
                        volume = DEFAULT_VOLUME;
                        volumeView.setColor(VOLUME_COLOR);
                    }
                    mMediaPlayer.setVolume(volume, volume);
                }
            });
        }

        private void downloadVideo(final YKArticleAD ad) {
            progressBar.setVisibility(View.VISIBLE);
            startVideoBtn.setVisibility(View.INVISIBLE);
            String url = ad.getVideoUrl();
            // Saves the file under the same MD5 name that setData checks. On success, message 1
            // goes to the host's handler and the progress bar is left showing.
            DownloadUtil.download(url, Directory.DIRECTORY_VIDEOS, MD5.getMD5(url), new DownloadUtil.DownloadListener() {
                @Override
                public void onSuccess() {
                    mHandler.sendEmptyMessage(1);
                }
            });


        }

        private void showDialog(final YKArticleAD ykArticleAD) {
            Log.d(TAG, "show dialog");
            new AlertDialog.Builder(activity)
                    .setMessage("当前非wifi网络，继续观看会消耗手机流量。")
                    .setTitle("提示")
                    .setPositiveButton("继续观看", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloadVideo(ykArticleAD);
                        }
                    }).setNegativeButton("取消", null).show();
        }

        private void initViews(YKArticleAD ad) {
            mVideoView.setVisibility(View.VISIBLE);
            previewImage.setVisibility(View.VISIBLE);
            // Colors the volume icon from the shared volume so a rebuilt row shows the current
            // mute state.
            if (volume > 0) {
                volumeView.setColor(VOLUME_COLOR);
            } else {
                volumeView.setColor(NO_VOLUME_COLOR);
            }

            volumeView.startAnimation();
            previewImage.setImageResource(R.drawable.pic_default_img_black);
            // The ad image fills the preview until the video is prepared; this callback casts the
            // result to a still image and does not check for GIFs.
            YKImageManager.getInstance().requestImage(ad.getImage(),
                    new Callback() {

                        @Override
                        public void callback(YKImageTask weakTask,
                                             YKMultiMediaObject yKMultiMediaObject) {
                            if (yKMultiMediaObject != null) {
                                YKMemoryImage yKMemoryImage = (YKMemoryImage) yKMultiMediaObject;
                                previewImage.setImageBitmap(yKMemoryImage.getBitmap());
                            }
                        }
                    });
        }

    }

}
