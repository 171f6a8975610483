/*
 * Shows image collections in a RecyclerView, one card per bean with view count, title, picture
 * count, tags and a thumbnail. Each card is 46% of the screen width, which is read in pixels once
 * in the constructor. The card's height follows the thumbnail's aspect ratio. Glide loads the
 * image with rounded top corners of 7dp. Tapping a card opens ImageSetActivity with the
 * collection's ID and detail URL.
 */
package com.calnelor.android.portal.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.ImageSetActivity;
import com.calnelor.android.portal.model.data.YKImageCollectionInfo;
import com.calnelor.android.portal.utils.TagUtil;
import com.calnelor.android.portal.utils.YKUtil;
import com.calnelor.android.portal.widget.CornerTransform;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageCollectionAdapter extends RecyclerView.Adapter {

    private List<YKImageCollectionInfo.PicModelListBean> list;
    private Context mActivity;
    private int windowWidth;
    RelativeLayout.LayoutParams imgparams;
    CornerTransform transformation;

    /**
     * Only the reference is replaced; the RecyclerView is not notified here, so the caller has to
     * trigger a refresh.
     */
    public void setList(List<YKImageCollectionInfo.PicModelListBean> list) {
        this.list = list;
    }

    public List<YKImageCollectionInfo.PicModelListBean> getList() {
        return list;
    }

    public ImageCollectionAdapter(List<YKImageCollectionInfo.PicModelListBean> list, Context activity) {
        this.list = list;
        this.mActivity = activity;
        windowWidth = ((WindowManager) mActivity.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HalderViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.imagecollection_item_layout, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A null entry is skipped, leaving the holder as it was last bound.
        final YKImageCollectionInfo.PicModelListBean bean = list.get(position);

        if (bean != null) {
            HalderViewHolder halderViewHolder = (HalderViewHolder) holder;
            halderViewHolder.hot_text.setText("" + bean.getPv());
            halderViewHolder.title.setText(bean.getTitle());

            halderViewHolder.imageinfo_count.setText(bean.getPicCount() + "\u5f20\u56fe\u7247");
            // Holders are recycled, so old tags are cleared before addLightTags adds this item's tags.
            halderViewHolder.dicsLayout.removeAllViews();

            // These are the ImageView's own layout params, mutated in place; the field ends up
            // holding whichever holder was bound last.
            imgparams = (RelativeLayout.LayoutParams) halderViewHolder.iv.getLayoutParams();
            imgparams.width = (int) (windowWidth * 0.46);
            if (bean.getThumbnailImgHeight() != 0) {
                float smallheight = bean.getThumbnailImgHeight();
                float smallwidth = bean.getThumbnailImgWidth();
                // With a 1080px screen the width is 496; a 400x600 thumbnail then gives proportion
                // 1.24 and height 744.
                float proportion = imgparams.width / smallwidth;
                imgparams.height = (int) (smallheight * proportion);
            } else {
                // Without a thumbnail height, the image height declared in the layout is used, as
                // read when the holder was created.
                imgparams.height = halderViewHolder.layoutHeight;
                halderViewHolder.iv.setLayoutParams(imgparams);
            }
            // The layout height may be a negative constant such as WRAP_CONTENT; in that case
            // Glide loads without a fixed size override.
            if (imgparams.width > 0 && imgparams.height > 0) {
                halderViewHolder.iv.setLayoutParams(imgparams);
                Glide.with(mActivity).load(bean.getThumbnailImg()).override(imgparams.width, imgparams.height).bitmapTransform(new RoundedCornersTransformation(mActivity, YKUtil.dip2px(mActivity, 7), 0, RoundedCornersTransformation.CornerType.TOP)).into(((HalderViewHolder) holder).iv);
            } else {
                Glide.with(mActivity).load(bean.getThumbnailImg()).bitmapTransform(new RoundedCornersTransformation(mActivity, YKUtil.dip2px(mActivity, 7), 0, RoundedCornersTransformation.CornerType.TOP)).into(((HalderViewHolder) holder).iv);
            }

            // The tag list from the bean is cast to List<String> without a check.
            TagUtil.addLightTags(mActivity, ((HalderViewHolder) holder).dicsLayout, (List<String>) bean.getDics());

            ((HalderViewHolder) holder).item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole card, not just the image, is the click target.
                    Intent intent = new Intent();
                    intent.setClass(mActivity, ImageSetActivity.class);
                    intent.putExtra("aid", bean.getID());   /*图集id*/
                    intent.putExtra("imageurl", bean.getDetailUrl());
                    mActivity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return list != null ? list.size() : 0;
    }

    /**
     * Caches the card's child views so that binding does no lookups.
     */
    class HalderViewHolder extends RecyclerView.ViewHolder {
        private View item;
        private ImageView iv;
        private TextView title;
        private TextView hot_text;
        private TextView imageinfo_count;
        private LinearLayout dicsLayout;
        private int layoutHeight;

        public HalderViewHolder(View convertView) {
            super(convertView);

            item = convertView;
            iv = (ImageView) item.findViewById(R.id.image);
            // This is read before any bind changes the params, so it keeps the height from the
            // layout as the fallback.
            layoutHeight = iv.getLayoutParams().height;
            title = (TextView) item.findViewById(R.id.title_text);
            imageinfo_count = (TextView) item.findViewById(R.id.image_info_count);
            dicsLayout = (LinearLayout) item.findViewById(R.id.ll_tag_container);
            hot_text = (TextView) item.findViewById(R.id.tv_hot_count);
        }
    }
}
