/*
 * Shows each YKComment as a barrage row with its text and head image. The image is requested
 * through YKImageManager, and the bitmap is set when the callback delivers a still image. Rows
 * keep a ViewHolder as their tag for reuse.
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
import com.calnelor.android.portal.model.data.YKComment;
import com.calnelor.android.portal.model.image.Callback;
import com.calnelor.android.portal.model.image.YKImageManager;
import com.calnelor.android.portal.model.image.YKImageTask;
import com.calnelor.android.portal.model.image.YKMemoryImage;
import com.calnelor.android.portal.model.image.YKMultiMediaObject;

public class BarrageAdapter extends AdapterBase<YKComment> {

    public BarrageAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reuse checks only for a null view, so any recycled view must carry this adapter's holder
        // as its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(activity, R.layout.view_barrage,
                    null);
            holder.textView = (TextView) convertView.findViewById(R.id.textview_barrage_content);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview_barrage_header);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        YKComment ykComment = getItem(position);

        holder.textView.setText(ykComment.getComment());

        // A final local copy lets the anonymous callback reach the image view.
        final ImageView imageView = holder.imageView;
        // Unlike the other adapters here, the view is neither cleared nor tagged before the
        // request. Any non-GIF result sets its bitmap, whichever comment the row shows by then.
        YKImageManager.getInstance().requestImage(
        		ykComment.getHeadImage(), true, new Callback() {
                    @Override
                    public void callback(YKImageTask task,
                                         YKMultiMediaObject multiMediaObject) {
                        // Only non-null, non-GIF results are cast to YKMemoryImage.
                        if (multiMediaObject == null || multiMediaObject.isGif())
                            return;
                        YKMemoryImage ykMemoryImage = (YKMemoryImage) multiMediaObject;
                        Bitmap bitmap = ykMemoryImage.getBitmap();
                        imageView.setImageBitmap(bitmap);
                    }
                });
        return convertView;
    }

    private class ViewHolder {
        public TextView textView;
        public ImageView imageView;
    }
}
