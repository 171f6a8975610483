/*
 * Lists tags in a RecyclerView, each shown as a text item. Tapping a tag's text opens
 * TagSelectorActivity with the tag name passed as "tag_name".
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

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.TagSelectorActivity;
import com.calnelor.android.portal.model.data.YKTag;

import java.util.List;

public class ItemTagAdapter extends RecyclerView.Adapter {

    private List<YKTag> list;
    private Context mActivity;
    private int windowWidth;
    RelativeLayout.LayoutParams imgparams;
    LinearLayout.LayoutParams params;

    /**
     * Only the reference is replaced; the caller must refresh the RecyclerView for the new list to
     * show.
     */
    public void setList(List<YKTag> list) {
        this.list = list;
    }

    public List<YKTag> getList() {
        return list;
    }

    public ItemTagAdapter(List<YKTag> list, Context activity) {
        this.list = list;
        this.mActivity = activity;

        // The screen width is read in pixels once, when the adapter is built.
        windowWidth = ((WindowManager) mActivity.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // The width is 45% of the screen width, and the height wraps content.
        params = new LinearLayout.LayoutParams((int) (windowWidth * 0.45), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HalderViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.focus_tag_item_layout, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final YKTag bean = list.get(position);

        // A null entry is skipped, leaving the holder as it was last bound.
        if (bean != null) {
            HalderViewHolder halderViewHolder = (HalderViewHolder) holder;
            halderViewHolder.title.setText(bean.getTag());
            // Only the text view responds to taps, not the whole item.
            halderViewHolder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, TagSelectorActivity.class);
                    intent.putExtra("tag_name", bean.getTag());
                    mActivity.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list != null ? list.size() : 0;
    }

    /**
     * Holds the views with ids hot and tag_text, looked up once per inflated item.
     */
    class HalderViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private TextView title;

        public HalderViewHolder(View convertView) {
            super(convertView);

            iv = (ImageView) convertView.findViewById(R.id.hot);
            title = (TextView) convertView.findViewById(R.id.tag_text);
        }
    }
}
