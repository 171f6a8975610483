/*
 * Backs a grid of picked image paths for the publish screen. Each path shows as a thumbnail that
 * opens a pager, and a trailing add tile opens the album picker after checking storage read
 * permission. The context must be a PublishActivity, because results return to it with request
 * codes 11 and 12, and the permission request uses 111.
 */
package com.calnelor.android.portal.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.ImagePagerActivity;
import com.calnelor.android.portal.activity.PublishActivity;
import com.calnelor.android.portal.activity.SelectAlbumActivity;
import com.calnelor.android.portal.utils.YKUtil;

import java.util.ArrayList;

public class PublishAdapter extends BaseAdapter {
    private static final String TAG = PublishAdapter.class.getSimpleName().toString();
    private Context mContext;
    private ArrayList<String> mImagelist;
    private ImageHolder mHolder;

    public PublishAdapter(ArrayList<String> imagelist, Context context) {
        this.mImagelist = imagelist;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // The add tile takes one extra cell until five images are held: 3 images give 4 cells with
        // the tile at index 3, while 5 images give 5 cells and no tile.
        return mImagelist.size() == 5 ? mImagelist.size() : mImagelist.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return mImagelist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Copies into the existing list, so the same instance keeps being passed to the pager and the
     * picker.
     */
    public void update(ArrayList<String> path){
        mImagelist.clear();
        mImagelist.addAll(path);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        mHolder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.publish_image_item, null);
            mHolder = new ImageHolder();
            mHolder.publishImg = (ImageView) view.findViewById(R.id.publish_image_item);
            view.setTag(mHolder);
        } else {
            mHolder = (ImageHolder) view.getTag();
        }

        // Index equal to the list size is the add tile. Both branches reset the image and listener
        // because a view can be recycled between tile and thumbnail cells.
        if (i == mImagelist.size()) {
            Glide.with(mContext).load(R.drawable.ic_add).into(mHolder.publishImg);
            mHolder.publishImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the permission is missing, only the request is made and the picker does
                    // not open on this tap; toSelectImage is public so the host can open it after
                    // the grant.
                    if (!YKUtil.checkPermission(mContext,Manifest.permission.READ_EXTERNAL_STORAGE)){
                        ActivityCompat.requestPermissions((Activity) mContext,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                111);
                    }else {
                        toSelectImage();
                    }
                }
            });
        } else {
            Glide.with(mContext).load(mImagelist.get(i)).into(mHolder.publishImg);
            mHolder.publishImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext,ImagePagerActivity.class);
                    intent.putStringArrayListExtra("imagelist",mImagelist);
                    // current_item carries the tapped index into the pager together with the full
                    // path list.
                    intent.putExtra("current_item",i);
                    ((PublishActivity)mContext).startActivityForResult(intent, 12);
                }
            });
        }

        return view;
    }

    public void toSelectImage() {
        Intent intent = new Intent(mContext, SelectAlbumActivity.class);
        // Passes the current paths under intent_selected_picture; the picked set comes back to
        // PublishActivity with request code 11.
        intent.putExtra("intent_selected_picture", mImagelist);
        ((PublishActivity)mContext).startActivityForResult(intent,11);
    }

    class ImageHolder {
        ImageView publishImg;
    }
}
