/*
 * Lists tags in a RecyclerView, showing a hot marker when a tag's hot flag is 1. Tapping a tag's
 * text opens TagSelectorActivity with the tag name. The list is held by reference and may be null,
 * in which case the adapter reports no items.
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

public class TagCollectionAdapter extends RecyclerView.Adapter {

    private List<YKTag> list;
    private Context mActivity;
    LinearLayout.LayoutParams params;
    RelativeLayout.LayoutParams imgparams;
    private int windowWidth;
    public TagCollectionAdapter(List<YKTag> list, Context activity) {
        this.list=list;
        mActivity=activity;
        // "window" is the value of Context.WINDOW_SERVICE. The width is read once here, so a later
        // rotation does not update it.
        windowWidth = ((WindowManager) mActivity.getSystemService("window")).getDefaultDisplay().getWidth();
        // params gets 45% of that width with wrapped height, e.g. 486 px on a 1080 px display.
        Double item = windowWidth*0.45;
        params = new LinearLayout.LayoutParams(item.intValue(), RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Swaps the list without notifying the view, so the caller has to trigger a refresh for the
     * change to show.
     */
    public void setList(List<YKTag> list) {
        this.list = list;
    }
    public List<YKTag> getList() {
        return list;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with no parent, so the XML root's layout_width and layout_height are not turned
        // into layout params here.
        return new HalderViewHolder(LayoutInflater.from(mActivity).inflate( R.layout.main_tag_item_layout, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final YKTag bean = list.get(position);
        if(bean!=null){
            ((HalderViewHolder)holder).title.setText(bean.getTag());
            // Both branches set visibility because a recycled holder may still show the marker
            // from an earlier tag.
            if((bean.getHot())==1){
                ((HalderViewHolder)holder).iv.setVisibility(View.VISIBLE);
            }else{
                ((HalderViewHolder)holder).iv.setVisibility(View.GONE);
            }
            ((HalderViewHolder)holder).title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, TagSelectorActivity.class);
                    intent.putExtra("tag_name",bean.getTag());
                    mActivity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    class HalderViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private TextView title;

        public HalderViewHolder(View view) {
            super(view);
            this.iv = (ImageView) view.findViewById(R.id.hot);
            this.title = (TextView) view.findViewById(R.id.tag_text);
        }
    }
}
