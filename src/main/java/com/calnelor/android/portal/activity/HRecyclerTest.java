/*
 * A demo screen with a horizontal RecyclerView whose gray background grows more opaque as the list
 * scrolls. The adapter shows a screen-wide header at position 0, followed by the ten strings in
 * lists. The scroll listener turns how far the header has moved left into the alpha of a dark gray
 * background. getScollYDistance measures that distance, and TestHolder.bindData sizes each item so
 * that the header fills the screen width.
 */
package com.calnelor.android.portal.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.utils.YKDeviceInfoUtil;
import com.calnelor.android.portal.utils.YKUtil;

import java.util.ArrayList;
import java.util.List;

public class HRecyclerTest extends Activity {
    private RecyclerView recyclerView;
    TestAdapter adapter;
    List<String> lists = new ArrayList<>();
    private LinearLayout bg;
    boolean listener = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        for(int i=0;i<10;i++){
            lists.add("测试哈哈哈哈哈"+i);
        }
        bg = (LinearLayout)findViewById(R.id.background);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);
        // Starts fully transparent; the layout must give the RecyclerView a background drawable
        // for this call.
        recyclerView.getBackground().setAlpha(0);

        adapter = new TestAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // 按滑动距离占屏宽的比例计算背景透明度
                float distanceY = getScollYDistance();
                // Distance as a share of screen width, scaled to 0..255. On a 1080 px screen with
                // the header's left edge at -540, the distance is 540 and the alpha is
                // 540/1080*255 = 127.5, truncated to 127.
                distanceY = distanceY/YKDeviceInfoUtil.getScreenWidth(HRecyclerTest.this)*255;
                int bgAlpha = (int)distanceY;
                view.setBackgroundColor(Color.argb(bgAlpha, 64, 64,64));
            }
        });
    }

    private int getScollYDistance() {
        // The cast holds because onCreate installs a LinearLayoutManager; despite the method name,
        // the distance measured is horizontal.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(findFirstVisibleItemPosition);
        int itemHeight = firstVisiableChildView.getWidth();
        // While the header is the first visible item, position 0 zeroes the first term, and its
        // negative left edge gives the pixels scrolled. Once a later item is first, the full
        // screen width is returned, which yields alpha 255.
        if(findFirstVisibleItemPosition == 0){
            return findFirstVisibleItemPosition * itemHeight - firstVisiableChildView.getLeft();
        }else{
            return YKDeviceInfoUtil.getScreenWidth(HRecyclerTest.this);
        }
    }


    class TestHolder extends RecyclerView.ViewHolder{
        TextView textView;
        public TestHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.album_img_descript_tv);
        }

        /**
         * Position 0 is the header: screen-wide, 200dp high, with right-aligned text. Other rows
         * are 150dp wide and show lists entry position - 1, so position 1 shows entry 0.
         */
        public void bindData(int position){
            if(position == 0){
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(YKDeviceInfoUtil.getScreenWidth(HRecyclerTest.this),YKUtil.dip2px(HRecyclerTest.this,200));
                textView.setLayoutParams(lp);
                textView.setGravity(Gravity.RIGHT|Gravity.CENTER);
                textView.setText("<---滑滑滑滑");
            }else{
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(YKUtil.dip2px(HRecyclerTest.this,150),YKUtil.dip2px(HRecyclerTest.this,200));
                textView.setLayoutParams(lp);
                textView.setGravity(Gravity.CENTER);
                textView.setText(lists.get(position - 1));
            }
        }
    }

    class TestAdapter extends RecyclerView.Adapter<TestHolder>{

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public TestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TestHolder(LayoutInflater.from(HRecyclerTest.this).inflate(R.layout.item_focus_album,parent,false));
        }

        @Override
        public void onBindViewHolder(TestHolder holder, int position) {
            holder.bindData(position);
        }

        @Override
        public int getItemCount() {
            // One extra row for the header, so 10 strings give 11 items.
            return lists.size() + 1;
        }
    }
}
