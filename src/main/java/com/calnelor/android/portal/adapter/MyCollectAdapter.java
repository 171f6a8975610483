/*
 * Shows the user's collected articles in a RecyclerView, choosing a layout from each item's show
 * type: 1 gives the album layout, 3 the video layout, and any other value the article layout.
 * VideoHolder and FocusHolder size a full-width thumbnail from the item's stored dimensions and
 * attach click listeners that open the article or image-set screen. A long press can delete a
 * collected item: the server is called, and only on a true reply is the row removed locally.
 * refresh swaps in a new list, and setFromCollect controls whether album and article rows offer
 * deletion.
 */
package com.calnelor.android.portal.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.Retrofit.ResponseListener;
import com.calnelor.android.portal.Retrofit.RetroFactory;
import com.calnelor.android.portal.Retrofit.RetroFitUtil;
import com.calnelor.android.portal.activity.ArticleInfoActivity;
import com.calnelor.android.portal.activity.ImageSetActivity;
import com.calnelor.android.portal.model.data.MyCollectArt;
import com.calnelor.android.portal.utils.AlertDialog;
import com.calnelor.android.portal.utils.TagUtil;
import com.calnelor.android.portal.utils.ToastUtil;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.calnelor.android.portal.utils.YKUserInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * refresh stores the caller's list itself, not a copy, so the delete callback also removes
     * entries from the caller's list.
     */
    private List<MyCollectArt.DataBean> mList = new ArrayList<>();
    /**
     * Set in onCreateViewHolder, which RecyclerView always runs before a holder is bound, so
     * bindData can rely on it being filled.
     */
    private int screenWidth;

    private static final int ITEM_TYPE_FOCUS = 0;
    private static final int ITEM_TYPE_ALBUM = 1;
    private static final int ITEM_TYPE_VIDEO = 3;

    /**
     * Gates the long-press delete only on FocusHolder rows; VideoHolder rows attach it regardless
     * of this flag.
     */
    private boolean fromCollect = false;

    private static final int ITEM_TYPE_DUJIA = 4;


    /**
     * Replaces the whole data set and redraws every row, with no per-item change events.
     */
    public void refresh(List<MyCollectArt.DataBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public MyCollectAdapter(Context context) {
        mContext = context;
    }

    public void setFromCollect(boolean fromCollect) {
        this.fromCollect = fromCollect;
    }

    /**
     * Maps the server's show type to a view type; unknown values, including 0, fall back to the
     * article layout rather than failing.
     */
    @Override
    public int getItemViewType(int position) {

        MyCollectArt.DataBean dataBean = mList.get(position);
        int type = 0;

        switch (dataBean.getShowType()) {
            case 1:
                type = ITEM_TYPE_ALBUM;  // 图集样式1
                break;
            case 3:
                type = ITEM_TYPE_VIDEO;  // 视频样式3
                break;
            default:
                type = ITEM_TYPE_FOCUS; // 资讯样式
                break;
        }

        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Album and article rows share item_focus_layout and FocusHolder; only the type later
        // passed to bindData decides what a tap opens.
        screenWidth = YKDeviceInfoUtil.getScreenWidth(mContext);
        switch (viewType) {
            case ITEM_TYPE_VIDEO: // 视频样式
                return new VideoHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_fashion_layout, parent, false));
            case ITEM_TYPE_ALBUM: // 图集样式
                return new FocusHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_focus_layout, parent, false));
            case ITEM_TYPE_FOCUS: // 焦点图
                return new FocusHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_focus_layout, parent, false));
            default:
                break;
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputes the type from the position so that each cast matches the holder created for
        // that same type.
        int type = getItemViewType(position);
        switch (type) {
            case ITEM_TYPE_VIDEO:
                ((VideoHolder) holder).bindData(position);
                break;
            case ITEM_TYPE_ALBUM:
                ((FocusHolder) holder).bindData(position, ITEM_TYPE_ALBUM);
                break;
            case ITEM_TYPE_FOCUS:
                ((FocusHolder) holder).bindData(position, ITEM_TYPE_FOCUS);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView pvNum;
        private LinearLayout tagLayout;
        private ImageView bigImage;
        private ImageView playIcon;

        public VideoHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.fashion_title_tv);
            this.pvNum = (TextView) view.findViewById(R.id.fashion_num_hits);
            this.bigImage = (ImageView) view.findViewById(R.id.fashion_bigimag);
            this.playIcon = (ImageView) view.findViewById(R.id.fashion_play);
            this.tagLayout = (LinearLayout) view.findViewById(R.id.fashion_tag_container);
        }

        public void bindData(int position) {

            final MyCollectArt.DataBean artMode = mList.get(position);


            int w = artMode.getThumbnailImgWeight();
            int h = artMode.getThumbnailImgHeight();
            // A zero width would divide by zero and a zero height would give an empty image, so a
            // 360 by 300 ratio is used instead.
            if (h == 0 || w == 0) {
                h = 300;
                w = 360;
            }

            // Fits the image to the screen width while keeping its ratio; e.g. with the 360x300
            // fallback and screenWidth 1080 the factor is 1080/360 = 3, giving a height of 900.
            int targetImageHeight = (int) (h * (screenWidth * 1.0f / w));
            ViewGroup.LayoutParams params = bigImage.getLayoutParams();
            params.width = screenWidth;
            params.height = targetImageHeight;
            bigImage.setLayoutParams(params);
            // override makes Glide decode at the size just set on the view's layout params.
            Glide.with(mContext).load(artMode.getThumbnailImg()).override(screenWidth, targetImageHeight).into(bigImage);

            title.setText(artMode.getTitle());
            // The liker count is shown as received here, while FocusHolder abbreviates large
            // counts.
            pvNum.setText(artMode.getLikerCount());
            TagUtil.addCommaSeparatedTags(mContext, tagLayout, artMode.getDics());

            // Video rows are only created for show type 3, so with the current mapping the icon is
            // shown; the check keeps it correct if that mapping changes.
            if (artMode.getShowType() == 3) {
                playIcon.setVisibility(View.VISIBLE);
            } else {
                playIcon.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The article screen gets the ID under both aid and channelid, each as a
                    // string.
                    Intent intent = new Intent(mContext, ArticleInfoActivity.class);
                    intent.putExtra("image_url_intent", artMode.getDetailUrl());
                    intent.putExtra("aid", artMode.getID() + "");
                    intent.putExtra("channelid", artMode.getID() + "");
                    intent.putExtra("title", artMode.getTitle());
                    mContext.startActivity(intent);
                }
            });
            longClick(itemView, artMode.getID() + "", position);
        }
    }

    class FocusHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView bigImage;
        private TextView hitNum;
        private LinearLayout tagLayout;

        public FocusHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.focus_title_tv);
            hitNum = (TextView) view.findViewById(R.id.num_hits);
            bigImage = (ImageView) view.findViewById(R.id.focus_bigimag);
            tagLayout = (LinearLayout) view.findViewById(R.id.focus_tag_container);
        }

        public void bindData(final int position, int type) {
            final MyCollectArt.DataBean artMode = mList.get(position);

            int w = artMode.getThumbnailImgWeight();
            int h = artMode.getThumbnailImgHeight();
            // Same fallback and width fitting as VideoHolder, but Glide loads without override
            // here.
            if (h == 0 || w == 0) {
                h = 300;
                w = 360;
            }

            int targetImageHeight = (int) (h * (screenWidth * 1.0f / w));
            ViewGroup.LayoutParams params = bigImage.getLayoutParams();
            params.width = screenWidth;
            params.height = targetImageHeight;
            bigImage.setLayoutParams(params);
            Glide.with(mContext).load(artMode.getThumbnailImg()).into(bigImage);

            title.setText(artMode.getTitle());

            // Counts above 1000 are shown in thousands with one decimal: "1234" becomes 1.234 and
            // prints "1.2k", while "1000" is not above the limit and stays "1000". Text that is
            // not a number is shown unchanged.
            if (!TextUtils.isEmpty(artMode.getLikerCount())) {
                try {
                    double ahit = Double.parseDouble(artMode.getLikerCount());
                    if (ahit > 1000) {
                        String mhit = String.format("%.1f", ahit / 1000);
                        hitNum.setText(mhit + "k");
                    } else {
                        hitNum.setText(artMode.getLikerCount());
                    }
                } catch (NumberFormatException e) {
                    hitNum.setText(artMode.getLikerCount());

                }

            }

            // Album rows open the image set; every other type opens the article screen. The
            // listener is set on each bind and captures this row's item, so a recycled view never
            // opens the previous item.
            if (type == ITEM_TYPE_ALBUM) {
                jump2ImageSet(itemView, artMode);
            } else if (type == ITEM_TYPE_DUJIA) {
                jump2Information(itemView, artMode);
            } else {
                jump2Information(itemView, artMode);
            }

            TagUtil.addCommaSeparatedTags(mContext, tagLayout, artMode.getDics());

            if (fromCollect) {
                longClick(itemView, artMode.getID() + "", position);
            }

        }
    }


    /**
     * Passes the ID in its own type, not the string form used by jump2Information, so the image
     * set screen must read aid with that type. imageurl carries the item's image, not its detail
     * URL.
     */
    private void jump2ImageSet(View root, final MyCollectArt.DataBean artMode) {
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, ImageSetActivity.class);
                intent.putExtra("aid", artMode.getID());
                intent.putExtra("imageurl", artMode.getImage());
                mContext.startActivity(intent);
            }
        });
    }


    private void jump2Information(View root, final MyCollectArt.DataBean artMode) {
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ArticleInfoActivity.class);
                intent.putExtra("image_url_intent", artMode.getDetailUrl());
                intent.putExtra("aid", artMode.getID() + "");
                intent.putExtra("channelid", artMode.getID() + "");
                intent.putExtra("title", artMode.getTitle());
                mContext.startActivity(intent);
            }
        });
    }


    /**
     * Deletion is confirmed in a dialog, then sent to the server with the user's uid and this
     * article ID. The row is later found by ID rather than by the position captured at bind time.
     */
    private void longClick(View root, final String articleid, final int position) {
        root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog(mContext).builder()
                        .setTitle("提示")
                        .setMsg("是否删除本条收藏?")
                        .setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 确定删除收藏
                                String uid = "" + YKUserInfoUtil.getUserInfo(mContext).getUid();
                                new RetroFitUtil<Boolean>(mContext, RetroFactory.getIstance().getStringService().deleteMyCollect(RetroFactory.getHeaderMap(mContext, String.valueOf(191)), uid, articleid)).request(new ResponseListener<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean data) {
                                        if (data) {
                                            // Removes only the first row whose ID string matches,
                                            // then redraws all rows because the index was found by
                                            // searching.
                                            for (int i = 0; i < mList.size(); i++) {
                                                if (articleid.equals(mList.get(i).getID() + "")) {
                                                    mList.remove(i);
                                                    break;
                                                }
                                            }
                                            notifyDataSetChanged();
                                            ToastUtil.showTextToast(mContext, "删除成功");
                                        } else {
                                            // A false reply and a failed request both show the
                                            // same retry message and leave the list unchanged.
                                            ToastUtil.showTextToast(mContext, "删除失败，请重试");
                                        }

                                    }

                                    @Override
                                    public void onFail() {
                                        ToastUtil.showTextToast(mContext, "删除失败，请重试");
                                    }
                                });
                            }
                        })
                        .setNegativeButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
                // Returning true consumes the long press, so releasing the finger does not also
                // run the row's click listener.
                return true;
            }
        });
    }


}
