/*
 * Lists the recommended apps of one type in a ListView. The adapter and its backing list are made
 * with the fragment and shared, so setDataList may run before or after onCreate. It refills
 * mDataList and notifies the adapter, and the list view picks the rows up once onCreate attaches
 * the adapter. Rows use the holder pattern, and their icons are loaded by Glide.
 */
package com.calnelor.android.portal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.fragment.base.BaseFragment;
import com.calnelor.android.portal.model.data.YKAppRecommend;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the app recommendation screen: the recommended apps whose type is the "type"
 * argument (AppRecommendActivity.APP_RECOMMEND_TYPE_YOKA or _TALENT).
 */
public class AppRecommendFragment extends BaseFragment {

    /**
     * Backing list of the adapter. Only setDataList changes it, and it clears the list first, so
     * each call replaces the previous rows.
     */
    private List<YKAppRecommend> mDataList = new ArrayList<YKAppRecommend>();
    private AppAdapter mAdapter = new AppAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: it fills contentView, which the lookup below reads and which
        // BaseFragment.onCreateView returns.
        setContentView(R.layout.fragment_app_recommend);
        ListView listView = (ListView) contentView.findViewById(R.id.listview_app_recommend);
        listView.setAdapter(mAdapter);
    }

    /**
     * Shows the apps of this tab's type out of the whole list.
     */
    public void setDataList(List<YKAppRecommend> dataList) {
        // Without arguments the type is 0, so only apps whose type is 0 are kept.
        int type = getArguments() == null ? 0 : getArguments().getInt("type");
        mDataList.clear();
        // dataList must not be null; an empty list leaves the tab empty.
        for (YKAppRecommend app : dataList) {
            if (app.getType() == type) {
                mDataList.add(app);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private class AppAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public YKAppRecommend getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so rows have no stable identity across data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row keeps its holder in the view's tag, so the four findViewById lookups
            // run once per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_recommend, parent, false);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
                holder.name = (TextView) convertView.findViewById(R.id.tv_app_name);
                holder.introduce = (TextView) convertView.findViewById(R.id.tv_app_introduce);
                holder.score = (RatingBar) convertView.findViewById(R.id.rb_app_score);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            YKAppRecommend app = getItem(position);
            // Glide loads into the reused ImageView and replaces any request still pending for
            // that view, so a recycled row ends up with this app's icon.
            Glide.with(parent.getContext()).load(app.getAppicon()).into(holder.icon);
            holder.name.setText(app.getName());
            holder.introduce.setText(app.getIntroduce());
            holder.score.setRating(app.getScore());
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView introduce;
        RatingBar score;
    }
}
