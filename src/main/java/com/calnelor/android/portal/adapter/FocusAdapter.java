/*
 * Feeds a RecyclerView from one FocusArt: each entry of its article list becomes a row whose
 * layout is chosen from the entry's type, giving big and small article cards, a video card, an
 * album card, a banner ad, a web-page ad or a grid of tags. Video and album rows ignore their
 * position and always show the first entry of the FocusArt's video list and picture list. Tags are
 * loaded once per adapter, from the network when connected and otherwise from the cache under key
 * "266". The full tag list is kept in alltagsList and sampled into tagsList, which tag rows
 * display. Loaded banners and the single ad web view survive row recycling and are reset only by
 * refresh.
 */
package com.calnelor.android.portal.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevik.main.AdListener;
import com.quabevik.main.QuabevikBannerAd;
import com.bumptech.glide.Glide;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.Retrofit.ResponseListener;
import com.calnelor.android.portal.Retrofit.RetroFactory;
import com.calnelor.android.portal.Retrofit.RetroFitUtil;
import com.calnelor.android.portal.YokaCache.GetListCacheTask;
import com.calnelor.android.portal.YokaCache.SetCaheTask;
import com.calnelor.android.portal.activity.ArticleInfoActivity;
import com.calnelor.android.portal.activity.ImageSetActivity;
import com.calnelor.android.portal.activity.WebActivity;
import com.calnelor.android.portal.custom.CustomWebview;
import com.calnelor.android.portal.model.data.FocusArt;
import com.calnelor.android.portal.model.data.YKTag;
import com.calnelor.android.portal.utils.TagUtil;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;
import com.calnelor.android.portal.widget.AdLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FocusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    //焦点数据
    private FocusArt focusArt;
    //0 小图 1 大图 2 视频 3 图集 4 广告 5 标签 6 私有广告
    private final static int SMALL_ITEM_TYPE_FOCUS = 0;
    /**
     * Row view types; getItemViewType maps the entry's type field onto these, and the two
     * numberings differ: entry type 1 becomes ITEM_TYPE_AD (4), and entry type 4 becomes
     * ITEM_TYPE_TAG (5).
     */
    private final static int ITEM_TYPE_FOCUS = 1;
    private final static int ITEM_TYPE_VIDEO = 2;
    private final static int ITEM_TYPE_ALBUM = 3;
    private final static int ITEM_TYPE_AD = 4;
    private final static int ITEM_TYPE_TAG = 5;
    private final static int ITEM_PRIVATE_AD_TAG = 6;

    //已加载的广告，按广告id缓存
    public Map<String, QuabevikBannerAd> mAdMap = new HashMap<>();
    //屏幕宽
    private int screenWidth;
    //条目数大于2时为true
    public boolean hasFocus = true;
    /**
     * tagsList holds the sample of at most six tags that tag rows show; alltagsList holds the full
     * list last received from the network or the cache, and every re-pick samples from it.
     */
    private List<YKTag> tagsList = new ArrayList<>();
    private List<YKTag> alltagsList = new ArrayList<>();
    /**
     * Used only by setTags: rand draws indices into the tag pool, and map records the indices
     * already taken so that no tag is picked twice in one sample.
     */
    Random rand = new Random();
    HashMap map = new HashMap();

    /**
     * hasFocus is set only here, from the initial list, and stays true when art is null. tagsList
     * is still empty at this point, so every new adapter starts a tag load, and its callback
     * updates the tag rows later.
     */
    public FocusAdapter(Context context, FocusArt art) {
        this.focusArt = art;
        this.mContext = context;
        screenWidth= YKDeviceInfoUtil.getScreenWidth(context);
        if (focusArt != null) {
            hasFocus = focusArt.getArtModelList().size() > 2;
        }
        if (tagsList.size() == 0) {
            getTags();
        }
    }
    /**
     * Must be set before AdHolder and PrivateAdHolder instances are created, because each holder
     * copies the listener into its container in its constructor; holders made earlier keep the old
     * value.
     */
    public  AdLinearLayout.OnViewVisibilityChanedListener listener;
    public void setViewVisibilityListener(AdLinearLayout.OnViewVisibilityChanedListener listener){
        this.listener=listener;
    }

    /**
     * Resets everything tied to the previous content. Cached banners are dropped, and the shared
     * ad web view is destroyed so that the next private-ad row builds and loads a new one. A fresh
     * tag sample is drawn from alltagsList without refetching. The new art is assigned after
     * setTags, so setTags' per-row notifications still walk the old list; notifyDataSetChanged
     * then rebinds every row.
     */
    public void refresh(FocusArt art) {
        mAdMap.clear();
        tagsList.clear();
        if(adWebview!=null)
        {
            adWebview.destroy();
            adWebview=null;
        }
        setTags(alltagsList);
        this.focusArt = art;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list in place and requires a non-null focusArt, since the list is
     * reached through it.
     */
    public void addMore(List<FocusArt.ArtModelListBean> mores) {
        focusArt.getArtModelList().addAll(mores);
        notifyDataSetChanged();
    }

    /**
     * Unknown entry types fall back to the big article card, so onCreateViewHolder only ever
     * receives a type it has a case for.
     */
    @Override
    public int getItemViewType(int position) {
        switch (focusArt.getArtModelList().get(position).type) {
            case -1:
                return SMALL_ITEM_TYPE_FOCUS;
            case 0:
                return ITEM_TYPE_FOCUS;
            case 1:
                return ITEM_TYPE_AD;
            case 2:
                return ITEM_TYPE_VIDEO;
            case 3:
                return ITEM_TYPE_ALBUM;
            case 4:
                return ITEM_TYPE_TAG;
            case 5:
                return ITEM_PRIVATE_AD_TAG;
        }
        return ITEM_TYPE_FOCUS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ITEM_TYPE_FOCUS:
                holder = new FocusHolder(LayoutInflater.from(mContext).inflate(R.layout.item_focus_layout, parent, false));
                break;
            case SMALL_ITEM_TYPE_FOCUS:
                holder = new SmallFocusHolder(LayoutInflater.from(mContext).inflate(R.layout.item_small_focus_layout, parent, false));
                break;
            case ITEM_TYPE_VIDEO:
                holder = new VideoHolder(LayoutInflater.from(mContext).inflate(R.layout.item_focus_video_layout, parent, false));
                break;
            case ITEM_TYPE_ALBUM:
                holder = new AlbumHolder(LayoutInflater.from(mContext).inflate(R.layout.item_focus_album_layout, parent, false));
                break;
            case ITEM_TYPE_AD:
                holder = new AdHolder(LayoutInflater.from(mContext).inflate(R.layout.item_focus_ad_layout, parent, false));
                break;
            case ITEM_PRIVATE_AD_TAG:
                holder = new PrivateAdHolder(LayoutInflater.from(mContext).inflate(R.layout.item_focus_private_ad_layout, parent, false));
                break;
            case ITEM_TYPE_TAG:
                holder = new TagHolder(LayoutInflater.from(mContext).inflate(R.layout.item_focusfragment_tag_layout, parent, false));
                break;

        }
        return holder;
    }

    /**
     * The view type is recomputed from the entry rather than read from the holder; both come from
     * the same entry, so each cast matches the holder built for it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case ITEM_TYPE_FOCUS:
                ((FocusHolder) holder).bindData(focusArt.getArtModelList().get(position));
                break;
            case SMALL_ITEM_TYPE_FOCUS:
                ((SmallFocusHolder) holder).bindData(focusArt.getArtModelList().get(position));
                break;
            case ITEM_TYPE_VIDEO:
                ((VideoHolder) holder).bindData(focusArt);
                break;
            case ITEM_TYPE_ALBUM:
                ((AlbumHolder) holder).bindAlbum(focusArt.getPicList());
                break;
            case ITEM_TYPE_AD:
                ((AdHolder) holder).bindAd(focusArt.getArtModelList().get(position));
                break;
            case ITEM_PRIVATE_AD_TAG:
                ((PrivateAdHolder) holder).bindAd(focusArt.getArtModelList().get(position));
                break;
            case ITEM_TYPE_TAG:
                ((TagHolder) holder).bindTags();
                break;
        }
    }

    @Override
    public int getItemCount() {
        return focusArt != null ? focusArt.getArtModelList().size() : 0;
    }

    /**
     * The source is chosen once. When connected, only the network is tried and onFail does
     * nothing, so a failed request does not fall back to the cache.
     */
    private void getTags() {
        if (YKUtil.isNetworkConnected(mContext)) {
            getNewTags();
        } else {
            getTagCache();
        }
    }

    /**
     * Reads the list saved under key "266", the same key getNewTags writes. A null result leaves
     * both tag lists unchanged.
     */
    private void getTagCache() {
        GetListCacheTask<YKTag> cacheTask = new GetListCacheTask<>("266", YKTag.class, new GetListCacheTask.ListCacheListener<YKTag>() {
            @Override
            public void Result(List<YKTag> pramlist) {
                if (pramlist != null) {
                    alltagsList = pramlist;
                    setTags(pramlist);
                }
            }
        });
        cacheTask.execute();
    }

    /**
     * Draws at most six distinct tags at random. With more than six tags it makes at most
     * pramlist.size() draws and skips indices already in map, so repeats can leave fewer than six:
     * with 8 tags, 8 draws that hit only 5 distinct indices give 5 tags. With six or fewer, the
     * whole list is taken in order. tagsList is cleared first, so an empty pool leaves no tags.
     */
    private void setTags( List<YKTag> pramlist) {
        tagsList.clear();
        map.clear();
        if (pramlist.size() > 6) {
            for (int i = 0; i < pramlist.size(); i++) {
                int index = rand.nextInt(pramlist.size());
                if (!map.containsKey(index)) {
                    map.put(index, "");
                    tagsList.add(pramlist.get(index));
                }
                if (tagsList.size() == 6)
                    break;
            }
        } else {
            tagsList.addAll(pramlist);
        }
        // Tag rows already bound show the new pick; other rows are left as they are.
        for (int i = 0; focusArt != null && i < focusArt.getArtModelList().size(); i++) {
            if (getItemViewType(i) == ITEM_TYPE_TAG)
                notifyItemChanged(i);
        }
    }
    /**
     * Requests the tag list with headers built for key "266". A null or empty reply is ignored.
     * Otherwise the reply becomes the new pool, a sample is shown, and the full list is written to
     * the cache for later offline starts.
     */
    private void getNewTags() {
        RetroFitUtil<List<YKTag>> webUtil = new RetroFitUtil<>(mContext, RetroFactory.getIstance().getStringService().getTagList(
                RetroFactory.getHeaderMap(mContext, "266")));

        webUtil.request(new ResponseListener<List<YKTag>>() {
            @Override
            public void onSuccess(List<YKTag> response) {
                if (response == null || response.size() <= 0) {
                    return;
                }
                alltagsList=response;
                setTags(response);
                SetCaheTask cacheTask = new SetCaheTask(response, "266");
                cacheTask.execute();
            }

            @Override
            public void onFail() {

            }
        });
    }


    //返回recyclerview滚动的距离
    private int getScollYDistance(RecyclerView recyclerView) {
        // Measures horizontal scroll from item widths and left edges. While item 0 is the first
        // visible item, the result is how far it has moved left: a left edge of -120 gives 0 *
        // width + 120 = 120. Once a later item is first, it returns the screen width instead.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getWidth();
        if (position < 1)
            return (position) * itemHeight - firstVisiableChildView.getLeft();
        return YKDeviceInfoUtil.getScreenWidth(mContext);
    }

    class FocusHolder extends RecyclerView.ViewHolder {
        private ImageView bigImage;
        private TextView title;
        private TextView hitNum;
        private LinearLayout tagLayout;
        RelativeLayout.LayoutParams params;


        public FocusHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.focus_title_tv);
            hitNum = (TextView) v.findViewById(R.id.num_hits);
            bigImage = (ImageView) v.findViewById(R.id.focus_bigimag);
            tagLayout = (LinearLayout) v.findViewById(R.id.focus_tag_container);
            // The image's layout params are fetched once here, then changed and reapplied with
            // setLayoutParams on each bind.
            params = (RelativeLayout.LayoutParams) bigImage.getLayoutParams();
        }

        public void bindData(final FocusArt.ArtModelListBean artMode) {
            params.width = screenWidth;
            // Keeps the thumbnail's aspect ratio at full screen width, multiplying before dividing
            // so the integer result stays exact: on a 1080 px screen a 600x400 thumbnail gets 1080
            // * 400 / 600 = 720 px. A stored height of 0 falls back to 300 dp.
            params.height = artMode.getThumbnailImgHeight() == 0 ? YKUtil.dip2px(mContext, 300) :
                    screenWidth * artMode.getThumbnailImgHeight() / artMode.getThumbnailImgWidth();
            bigImage.setLayoutParams(params);
            // Glide is asked for the same size the view was just given, so the decoded bitmap
            // matches the row.
            Glide.with(mContext)
                    .load(artMode.getThumbnailImg())
                    .override(screenWidth, artMode.getThumbnailImgHeight() == 0 ? YKUtil.dip2px(mContext, 300) :
                            screenWidth * artMode.getThumbnailImgHeight() / artMode.getThumbnailImgWidth())
                    .into(bigImage);
            title.setText(artMode.getTitle());
            // An empty pv clears the hit count.
            if (!TextUtils.isEmpty(artMode.getPv())) {
                try {
                    // Counts above 1000 are shown in thousands with one decimal: "12345" becomes
                    // 12.345 and is printed as "12.3k", while exactly 1000 stays "1000". A value
                    // that does not parse as a number is shown as given.
                    double pagehits = Double.parseDouble(artMode.getPv());
                    if (pagehits > 1000) {
                        hitNum.setText(String.format("%.1f", (pagehits / 1000)) + "k");
                    } else {
                        hitNum.setText(artMode.getPv());
                    }
                } catch (NumberFormatException e) {
                    hitNum.setText(artMode.getPv());
                }
            } else {
                hitNum.setText("");
            }
            TagUtil.addTag(mContext, tagLayout, artMode.getDics());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both extras carry the article's ID, which the opened screen receives as aid
                    // and as channelid.
                    Intent intent = new Intent(mContext, ArticleInfoActivity.class);
                    intent.putExtra("aid", artMode.getID());
                    intent.putExtra("channelid", artMode.getID());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    class SmallFocusHolder extends RecyclerView.ViewHolder {
        private ImageView bigImage;
        private TextView title;
        private TextView hitNum;
        private LinearLayout tagLayout;
        RelativeLayout.LayoutParams params;


        public SmallFocusHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.focus_title_tv);
            hitNum = (TextView) v.findViewById(R.id.num_hits);
            bigImage = (ImageView) v.findViewById(R.id.focus_bigimag);
            tagLayout = (LinearLayout) v.findViewById(R.id.focus_tag_container);
        }

        public void bindData(final FocusArt.ArtModelListBean artMode) {
            // Unlike FocusHolder, no size is set: the image keeps the size its layout gives it,
            // and Glide loads it without an override.
            Glide.with(mContext)
                    .load(artMode.getThumbnailImg())
                    .into(bigImage);
            title.setText(artMode.getTitle());
            // Hit counts follow the same thousands rule as FocusHolder.
            if (!TextUtils.isEmpty(artMode.getPv())) {
                try {
                    double pagehits = Double.parseDouble(artMode.getPv());
                    if (pagehits > 1000) {
                        hitNum.setText(String.format("%.1f", (pagehits / 1000)) + "k");
                    } else {
                        hitNum.setText(artMode.getPv());
                    }
                } catch (NumberFormatException e) {
                    hitNum.setText(artMode.getPv());
                }
            } else {
                hitNum.setText("");
            }
            TagUtil.addTag(mContext, tagLayout, artMode.getDics());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ArticleInfoActivity.class);
                    intent.putExtra("aid", artMode.getID());
                    intent.putExtra("channelid", artMode.getID());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        private ImageView bigImage;
        private TextView title;
        private RelativeLayout.LayoutParams params;

        public VideoHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.focus_title_tv);
            bigImage = (ImageView) itemView.findViewById(R.id.focus_bigimag);
            params = (RelativeLayout.LayoutParams) bigImage.getLayoutParams();
        }

        public void bindData(final FocusArt focusart) {
            // Whatever its position, a video row shows element 0 of the FocusArt's video list. A
            // null element returns without touching the views, leaving what the recycled row
            // showed before.
            final FocusArt.VideoListBean videobean = focusart.getVideoList().get(0);
            if (videobean != null) {

                params.width = screenWidth;
                // Same sizing as FocusHolder: full screen width with the aspect-kept height, or
                // 300 dp when the stored height is 0.
                params.height = videobean.getThumbnailImgHeight() == 0 ? YKUtil.dip2px(mContext, 300) :
                        screenWidth * videobean.getThumbnailImgHeight() / videobean.getThumbnailImgWidth();
                bigImage.setLayoutParams(params);

                Glide.with(mContext)
                        .load(videobean.getThumbnailImg())
                        .override(screenWidth, videobean.getThumbnailImgHeight() == 0 ? YKUtil.dip2px(mContext, 300) :
                                screenWidth * videobean.getThumbnailImgHeight() / videobean.getThumbnailImgWidth())
                        .into(bigImage);

                title.setText(videobean.getTitle());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ArticleInfoActivity.class);
                        intent.putExtra("aid", videobean.getID());
                        intent.putExtra("channelid", videobean.getID());
                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }

    class AlbumHolder extends RecyclerView.ViewHolder {
        private ImageView pic;
        private TextView picNum;
        private TextView picTitle;
        private LinearLayout tagLayout;

        public AlbumHolder(View itemView) {
            super(itemView);
            pic = (ImageView) itemView.findViewById(R.id.pic_image);
            picNum = (TextView) itemView.findViewById(R.id.pic_num);
            picTitle = (TextView) itemView.findViewById(R.id.pic_title);
            tagLayout = (LinearLayout) itemView.findViewById(R.id.pic_tag_container);
        }

        public void bindAlbum(List<FocusArt.ArtModelListBean> piclist) {
            // Like video rows, an album row shows only the first entry of the picture list. A null
            // or empty list returns before any view is touched, leaving whatever the recycled row
            // showed.
            if (piclist == null || piclist.size() <= 0)
                return;
            final FocusArt.ArtModelListBean bean = piclist.get(0);
            Glide.with(mContext)
                    .load(bean.getThumbnailImg())
                    .into(pic);
            TagUtil.addTag(mContext, tagLayout, bean.getDics());
            // The picture count is written only when present, so otherwise picNum keeps its
            // earlier text.
            if (!TextUtils.isEmpty(bean.getPicTotal())) {
                picNum.setText(String.valueOf(bean.getPicTotal()));
            }
            picTitle.setText(bean.getTitle());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ImageSetActivity.class);
                    // The ID is parsed to an int for ImageSetActivity, and the thumbnail URL is
                    // passed along as imageurl.
                    intent.putExtra("aid", Integer.parseInt(bean.getID()));
                    intent.putExtra("imageurl", bean.getThumbnailImg());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    class AdHolder extends RecyclerView.ViewHolder {
        AdLinearLayout adparent;

        public AdHolder(View itemView) {
            super(itemView);
            adparent = (AdLinearLayout) itemView.findViewById(R.id.focus_ad_container);
            adparent.setViewVisibilityListener(listener);

        }

        public void bindAd(final FocusArt.ArtModelListBean artMode) {
            // Each bind starts from an empty, hidden container, which also detaches any banner
            // left over from the row's previous item.
            adparent.removeAllViews();
            adparent.setVisibility(View.GONE);
            // A banner already cached for this ad id is moved here rather than reloaded. A view
            // can have only one parent, so it is first detached by clearing its current parent.
            if (mAdMap.containsKey(artMode.adId)) {

                ViewGroup parent = (ViewGroup) mAdMap.get(artMode.adId).getParent();//获取父元素，并将子元素删除
                if (parent != null) {
                    parent.removeAllViews();
                }
                adparent.addView(mAdMap.get(artMode.adId));
                adparent.setVisibility(View.VISIBLE);
            } else {
                // A new banner spans the screen width and is two fifths of it high, computed in
                // integer steps: 1080 / 5 * 2 = 432 px. It is added while the container is still
                // hidden.
                final QuabevikBannerAd bannerAd = new QuabevikBannerAd(mContext, artMode.adId,
                        YKDeviceInfoUtil.getScreenWidth(mContext),
                        YKDeviceInfoUtil.getScreenWidth(mContext) / 5 * 2, 0, true);
                adparent.addView(bannerAd);
                bannerAd.setAdListener(new AdListener() {
                    @Override
                    public boolean onClickAd(String detailUrl) {
                        // Ad clicks open the detail URL the banner reports in WebActivity.
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("image_url_intent", "");
                        intent.putExtra("detailUrl", detailUrl);
                        mContext.startActivity(intent);
                        return false;
                    }

                    @Override
                    public void onReceiveAd(QuabevikBannerAd arg0) {
                        // The row may have been rebound to another item while this banner was loading.
                        if (bannerAd.getParent() != adparent) {
                            return;
                        }
                        // Only a banner that has received an ad is cached, so a banner that never
                        // loads is requested again on the next bind of its ad id.
                        adparent.setVisibility(View.VISIBLE);
                        mAdMap.put(artMode.adId, bannerAd);
                        adparent.impressionAd();
                    }

                    @Override
                    public void onReceiveFailed(QuabevikBannerAd arg0, int arg1) {
                        // On failure the banner is removed from the view and from the cache, so
                        // the next bind of this ad id starts a fresh request.
                        adparent.setVisibility(View.GONE);//广告加载失败时隐藏
                        adparent.removeView(bannerAd);
                        mAdMap.remove(artMode.adId);
                    }

                    @Override
                    public void onSwitchAd(QuabevikBannerAd arg0) {
                    }

                    @Override
                    public void onReadyAd(QuabevikBannerAd arg0) {
                    }

                    @Override
                    public void onAdsImpressed() {
                    }
                });
            }
        }
    }
    /**
     * One web view serves every private-ad row. The first bind creates it and loads that entry's
     * adId as a URL, and later binds move the same view, page already loaded, into the row being
     * bound. Only refresh destroys it, so until then the adId of any later row is not loaded.
     */
    public  CustomWebview adWebview;
    class PrivateAdHolder extends RecyclerView.ViewHolder {
        AdLinearLayout adparent;

        public PrivateAdHolder(View itemView) {
            super(itemView);
            adparent = (AdLinearLayout) itemView.findViewById(R.id.focus_ad_container);
            // The container stays hidden until bindAd adds the web view.
            adparent.setVisibility(View.GONE);
            adparent.setType(1);
            adparent.setViewVisibilityListener(listener);
        }

        public void bindAd(final FocusArt.ArtModelListBean artMode) {
            if (artMode != null) {
                if(adWebview!=null)
                {
                    // The shared view is detached from the previous row by clearing that row's
                    // container, and is then shown here.
                    ViewGroup parent = (ViewGroup) adWebview.getParent();//获取父元素，并将子元素删除
                    if (parent != null)
                    {
                        parent.removeAllViews();
                    }
                    adparent.addView(adWebview);
                    adparent.setVisibility(View.VISIBLE);
                }
                else
                {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_focus_private_customad_layout, null);
                    adWebview=(CustomWebview)view.findViewById(R.id.webview);
                    // Sized to the full screen width and 0.4 of it in height, which is the same
                    // 432 px as a banner on a 1080 px screen.
                    adWebview.setLayoutParams(new LinearLayout.LayoutParams(YKDeviceInfoUtil.getScreenWidth(mContext),
                            (int)((YKDeviceInfoUtil.getScreenWidth(mContext))*0.4)));
                    adWebview.loadUrl(artMode.adId);
                    adparent.removeAllViews();
                    adparent.addView(adWebview);
                    adparent.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    class TagHolder extends RecyclerView.ViewHolder {
        private RecyclerView tagRecycler;
        private TextView refreshTag;

        public TagHolder(View itemView) {
            super(itemView);
            tagRecycler = (RecyclerView) itemView.findViewById(R.id.tag_recycle);
            refreshTag = (TextView) itemView.findViewById(R.id.refresh_tag);
            tagRecycler.setFocusableInTouchMode(false);
            // Tags are laid out three per row, so a full sample of six fills two rows.
            tagRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));

        }

        public void bindTags() {
            // Each bind builds a new ItemTagAdapter over tagsList. setTags' notifyItemChanged on
            // tag rows rebinds them, and that is how a new sample reaches the screen.
            final ItemTagAdapter adapter = new ItemTagAdapter(tagsList, mContext);
            tagRecycler.setAdapter(adapter);
            refreshTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Draws a new sample from the full pool without refetching. setTags rebinds
                    // this row, and the extra notify refreshes the grid adapter created in this
                    // bind.
                    setTags(alltagsList);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
