/*
 * Shows each entry of a picture list as a row with its thumbnail and title, and tapping a row
 * opens ImageSetActivity for that entry. The list passed to the constructor is read directly for
 * the count, on every bind and on every click. It must not be null, and changes to it appear only
 * after a notify.
 */
package com.calnelor.android.portal.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.ImageSetActivity;
import com.calnelor.android.portal.model.data.FocusArt;

import java.util.List;

public class FocusAlbumAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context mContext;
    private List<FocusArt.ArtModelListBean> picList;
    public FocusAlbumAdapter(Context mContext, List<FocusArt.ArtModelListBean> picList) {
        this.mContext = mContext;
        this.picList=picList;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // Every row uses the same layout, so the view type is ignored.
       return  new FocusAlbumHolder(LayoutInflater.from(mContext).inflate(R.layout.item_focus_album,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FocusAlbumHolder)holder).bindData(position);
    }

    @Override
    public int getItemCount() {
        return picList.size();
    }

  class  FocusAlbumHolder extends RecyclerView.ViewHolder {
      ImageView albumImg;
      TextView albumDescript;
      public FocusAlbumHolder(View itemView) {
          super(itemView);
          albumImg=(ImageView)itemView.findViewById(R.id.album_img);
          albumDescript=(TextView)itemView.findViewById(R.id.album_img_descript_tv);
      }
      public void bindData(final int position ){
          Glide.with(mContext)
                  .load(picList.get(position).getThumbnailImg())
                  .into(albumImg);
          albumDescript.setText(picList.get(position).getTitle());
          itemView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  Intent intent = new Intent(mContext, ImageSetActivity.class);
                  // The click reads the list at tap time using the position captured at bind, and
                  // the entry's ID must parse as an int for the aid extra.
                  intent.putExtra("aid", Integer.parseInt(picList.get(position).getID()));
                  intent.putExtra("imageurl", picList.get(position).getThumbnailImg());
                  mContext.startActivity(intent);
              }
          });
      }
  }
}
