/*
 * Lets the user pick up to five device images from a grid. loadImages reads every image path from
 * the media store, newest first. Each tap toggles a path in mSelected, and the adapter marks
 * checked cells by looking up each cell's path in that list. The title's right text shows the
 * count, and tapping it returns the selected paths with RESULT_OK.
 */
package com.calnelor.android.portal.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.base.BaseActivity;
import com.calnelor.android.portal.custom.TitleView;

import java.util.ArrayList;

/**
 * 发帖选图：列出设备相册（MediaStore）中的图片，最多选 5 张。打开时带入已选图片的路径
 * （extra "intent_selected_picture"），点“完成”以同一 extra 返回全部选中路径（RESULT_OK）。
 */
public class SelectAlbumActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** 与 PublishAdapter 一致：一帖最多 5 张图 */
    private static final int MAX_SELECTED = 5;
    private static final String EXTRA_SELECTED_PICTURE = "intent_selected_picture";

    private TitleView titleView;
    /**
     * Every image path from the media store, in grid order.
     */
    private ArrayList<String> mImagePaths = new ArrayList<String>();
    /**
     * Selected paths in tap order. It may start with paths passed in by the caller, which need not
     * appear in mImagePaths.
     */
    private ArrayList<String> mSelected = new ArrayList<String>();
    private AlbumAdapter mAdapter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_album);

        ArrayList<String> selected = (ArrayList<String>) getIntent().getSerializableExtra(EXTRA_SELECTED_PICTURE);
        if (selected != null) {
            // Paths passed in count toward the five-image limit.
            mSelected.addAll(selected);
        }

        titleView = new TitleView(getActivity(), this);
        titleView.setTitle("选择图片");
        titleView.showBack(true);
        // Shows the count before the grid loads; for example, two passed-in paths show 2/5.
        updateDoneText();

        loadImages();
        GridView gridView = (GridView) findViewById(R.id.gridview_select_album);
        mAdapter = new AlbumAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * 读取相册图片路径，新的在前。
     */
    private void loadImages() {
        // Runs during onCreate and reads every image before the grid appears; a null cursor leaves
        // the grid empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            mImagePaths.add(cursor.getString(0));
        }
        cursor.close();
    }

    private void updateDoneText() {
        titleView.showRightText("完成(" + mSelected.size() + "/" + MAX_SELECTED + ")");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = mImagePaths.get(position);
        // An already selected path is removed even when the limit is reached; otherwise a sixth
        // pick is refused with a toast and nothing changes.
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() >= MAX_SELECTED) {
            Toast.makeText(this, "最多选择" + MAX_SELECTED + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.add(path);
        }
        // Redraws every cell so the check marks follow the list.
        mAdapter.notifyDataSetChanged();
        updateDoneText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imagebutton_title_back:
            keyBack();
            break;
        case R.id.textview_title_right:
            Intent intent = new Intent();
            // The whole list, including caller-supplied paths, goes back under the same extra key
            // it came in on.
            intent.putExtra(EXTRA_SELECTED_PICTURE, mSelected);
            setResult(RESULT_OK, intent);
            finish();
            break;
        }
    }

    private class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImagePaths.size();
        }

        @Override
        public String getItem(int position) {
            return mImagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Cells are reused, but the image and check state are reset on every bind, so a
                // recycled cell never shows the previous path's state.
                convertView = LayoutInflater.from(SelectAlbumActivity.this).inflate(R.layout.item_select_album, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.iv_album_image);
            Glide.with(SelectAlbumActivity.this).load(getItem(position)).centerCrop().into(image);
            // contains is a linear search over at most five paths.
            convertView.findViewById(R.id.iv_album_check).setSelected(mSelected.contains(getItem(position)));
            return convertView;
        }
    }
}
