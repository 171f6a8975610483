/*
 * Shows recommended channel categories as two-column cells, each with a title and an image fetched
 * through YKImageManager. Each cell's image view is sized once, when the view is created, to a
 * fixed 605 by 376 ratio. That ratio is scaled to half the screen width left after a 30dp margin.
 */
package com.calnelor.android.portal.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.adapter.base.AdapterBase;
import com.calnelor.android.portal.model.data.YKRecomment;
import com.calnelor.android.portal.model.image.Callback;
import com.calnelor.android.portal.model.image.YKImageManager;
import com.calnelor.android.portal.model.image.YKImageTask;
import com.calnelor.android.portal.model.image.YKMemoryImage;
import com.calnelor.android.portal.model.image.YKMultiMediaObject;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;

/***
 * 推荐各频道集合
 */
public class RecommentChannelAdapter extends AdapterBase<YKRecomment.RelativeCategory> {
    private int itemWidth = 0;
    private int imgWidth=605;
    private int imgHeight=376;

    public RecommentChannelAdapter(Activity activity) {
        super(activity);
        // Example: a 1080 px screen at density 3 gives (1080 - 90) / 2 = 495 px per cell.
        itemWidth = (YKDeviceInfoUtil.getScreenWidth(activity) -
            YKUtil.dip2px(activity, 30)) / 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(activity,
                R.layout.view_recomment_channel_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview_recomment_channel_item);
            holder.textView = (TextView) convertView.findViewById(R.id.textview_recomment_channel_item);

            double mItemWidth = (itemWidth);
            double smallWidth = (imgWidth);
            double smallHeight = (imgHeight);
            // Continuing the example, 495 / 605 ≈ 0.818, so the height is 376 × 0.818 ≈ 307 px.
            // This runs only for new views, since every cell has the same size.
            double fScale = mItemWidth * 1.0 / smallWidth;
            double itemHeight = smallHeight * fScale;

            ViewGroup.LayoutParams lParam = holder.imageView.getLayoutParams();

            lParam.width = itemWidth;
            lParam.height = (int) itemHeight;

            holder.imageView.setLayoutParams(lParam);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final YKRecomment.RelativeCategory ykRecomment = getItem(position);
        holder.textView.setText(ykRecomment.getTitle());

        final ImageView imageView = holder.imageView;
        final Object requestKey = ykRecomment.getImage();
        // The tag records which request this view waits for. A recycled view gets a new tag
        // object, so the identity check in the callback drops images that arrive for an earlier
        // item.
        imageView.setTag(requestKey);
        YKImageManager.getInstance().requestImage(ykRecomment.getImage(), new Callback() {
            @Override
            public void callback(YKImageTask task, YKMultiMediaObject obj) {
                // Null and GIF results draw nothing; only other results are cast to YKMemoryImage
                // for their bitmap.
                if (imageView.getTag() == requestKey && obj != null && !obj.isGif()) {
                    Bitmap bitmap = ((YKMemoryImage) obj).getBitmap();
                    imageView.setImageBitmap(bitmap);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        public ImageView imageView;
        public TextView textView;
    }
}
