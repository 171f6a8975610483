/*
 * Shows channel types, each with an image, a title and a selection overlay, and reports taps
 * through VideoTypeItemClickLisenter. The overlay is drawn on the row whose position equals
 * selectposition. That value starts at 0, so the first row is marked at first, and a tap updates
 * it before the listener is called.
 */
package com.calnelor.android.portal.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.model.data.VideoType;
import com.calnelor.android.portal.utils.YKUtil;

import java.util.List;

/**
 * 频道类型适配器
 */
public class VideoTypeAdapter extends RecyclerView.Adapter {

   VideoTypeItemClickLisenter lisenter;
  private int selectposition = 0;
  private Context mActivity;
  private List<VideoType> list;

  /**
   * A single 120 by 70 dp LayoutParams built in the constructor and set on both the image and the
   * overlay of every holder, so all of them share the same instance.
   */
  RelativeLayout.LayoutParams imgparams ;

  public VideoTypeAdapter(List<VideoType> list, Context context) {
    this.list = list;
    this.mActivity = context;
    imgparams = new RelativeLayout.LayoutParams(YKUtil.dip2px(mActivity,120),YKUtil.dip2px(mActivity,70));
  }

  public void setLisenter(VideoTypeItemClickLisenter lisenter) {
    this.lisenter = lisenter;
  }

  public void refresh(List<VideoType> list) {
    this.list = list;
    notifyDataSetChanged();
  }

  /**
   * Returns the held list itself, not a copy.
   */
  public List<VideoType> getList(){
    return list;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflating with a null root means the layout params on the item layout's root element are not
    // applied.
    return new HalderViewHolder(
        LayoutInflater.from(mActivity).inflate(R.layout.tag_item_layout, null));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    VideoType tf = list.get(position);
    // A null entry binds nothing.
    if (tf != null) {
      HalderViewHolder viewholder = (HalderViewHolder) holder;
      viewholder.title.setText(tf.getTitle());
      Glide.with(mActivity).load(tf.getImage()).into(viewholder.iv);
      if (position == selectposition) {
        viewholder.select.setVisibility(View.VISIBLE);
      } else {
        viewholder.select.setVisibility(View.GONE);
      }
      // position is captured at bind time, so a tap reports the position this row had when it was
      // last bound.
      viewholder.view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          selectposition = position;
          // The listener is optional; when none is set, a tap only records the selection.
          if(lisenter != null){
            lisenter.OnItemClick(position);
          }
        }
      });



    }
  }

  @Override
  public int getItemCount() {
    return list != null ? list.size() : 0;
  }


  class HalderViewHolder extends RecyclerView.ViewHolder {

    private ImageView iv;
    private TextView title;
    private View select;
    private View view;

    public HalderViewHolder(final View itemView) {
      super(itemView);
      this.view = itemView;
      iv = (ImageView) itemView.findViewById(R.id.hot);
      iv.setLayoutParams(imgparams);
      select = itemView.findViewById(R.id.select_layout);
      select.setLayoutParams(imgparams);
      title = (TextView) itemView.findViewById(R.id.tag_text);
    }

  }

  /**
   * Callback for taps; it receives the tapped row's position.
   */
  public interface VideoTypeItemClickLisenter{
    void OnItemClick(int position);
  }
}
