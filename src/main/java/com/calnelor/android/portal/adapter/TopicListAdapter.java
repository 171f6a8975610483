/*
 * Binds a TopicData's list of Data items to rows of a list view. Each row inflates the same item
 * layout into a ChannelListAdapter.DataListViewHolder, loads the item's image through the shared
 * ImageLoader, and shows its title and love count. For items whose articleType is not ZIXUN,
 * binding a row also fires the entrance and channel tracers. The adapter registers itself as the
 * image loading listener, so when a bitmap arrives onLoadingComplete hands it to fitImageView,
 * which picks either a top-aligned width fit or a center crop.
 */
package com.calnelor.android.portal.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.bean.ArticleType;
import com.calnelor.android.portal.bean.ChannelFocusTracerParam;
import com.calnelor.android.portal.bean.Data;
import com.calnelor.android.portal.bean.TopicData;
import com.calnelor.android.portal.constant.Url;
import com.calnelor.android.portal.util.ChannelYokaTracer;
import com.calnelor.android.portal.util.DayNightSwitchUtil;
import com.calnelor.android.portal.util.EntranceAdTracer;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class TopicListAdapter extends BaseAdapter
        implements
        ImageLoadingListener
{
    public static final String TAG                = "TopicListAdapter";

    private LayoutInflater      layoutInflater;

    /**
     * Display settings built by initoptions. Each one uses a single placeholder for loading, empty
     * URI and failure, caches in memory and on disc, and fades in over 300 ms.
     */
    public DisplayImageOptions  options1;
    public DisplayImageOptions  options2;
    public DisplayImageOptions  options3;

    /**
     * Backing data whose dataList supplies every row. The adapter keeps the caller's object itself
     * rather than a copy of it.
     */
    private TopicData      dataitem;

    private Context             context;

    /**
     * 默认 资讯类型
     */
    public static final int     TYPE_NORMAL        = 0;
    /**
     * 图集
     */
    public static final int     TYPE_TUJI          = 1;
    /**
     * 画报
     */
    public static final int     TYPE_HUABAO        = 2;

    /**
     * Both loader fields hold the same ImageLoader singleton; getView uses imageLoader.
     */
    protected ImageLoader       imageLoader        = ImageLoader
                                                           .getInstance();

    protected ImageLoader       asynImageLoader    = ImageLoader
                                                           .getInstance();

    /**
     * Creates the inflater first, swaps a null dataList for an empty list so getCount can return
     * 0, then builds the display options.
     */
    public TopicListAdapter(Context context, TopicData dataitem)
    {
        this.layoutInflater = LayoutInflater.from(context);

        if (dataitem == null || dataitem.dataList == null)
        {
            dataitem.dataList = new ArrayList<Data>();
        }
        this.dataitem = dataitem;
        this.context = context;
        initoptions();
    }

    public void clearCache()
    {
    }

    public void forceClearCache()
    {
    }

    /**
     * Builds each option set only while it is still null, so a second call keeps the existing
     * ones. The placeholder resource is read from DayNightSwitchUtil at build time, so it follows
     * the day/night mode in effect then.
     */
    private void initoptions()
    {
        if (options1 == null)
        {
            int viewplace1 = DayNightSwitchUtil.getItemNormalLoadingImageResid();
            // FadeInBitmapDisplayer(300, true, true, false) fades in over 300 ms for images loaded
            // from the network or disc, but not for those served from the memory cache.
            options1 = new DisplayImageOptions.Builder()
                    .showImageOnLoading(viewplace1)
                    .showImageForEmptyUri(viewplace1).showImageOnFail(viewplace1)
                    .cacheInMemory(true).cacheOnDisc(true)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300, true, true, false))
                    .build();
        }
        if (options2 == null)
        {
            int viewplace2 = DayNightSwitchUtil.getItemTujiLoadingImageResid();
            options2 = new DisplayImageOptions.Builder()
                    .showImageOnLoading(viewplace2)
                    .showImageForEmptyUri(viewplace2).showImageOnFail(viewplace2)
                    .cacheInMemory(true).cacheOnDisc(true)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300, true, true, false))
                    .build();
        }
        if (options3 == null)
        {
            int viewplace3 = DayNightSwitchUtil
                    .getItemHuabaoLoadingImageResid();
            options3 = new DisplayImageOptions.Builder()
                    .showImageOnLoading(viewplace3)
                    .showImageForEmptyUri(viewplace3).showImageOnFail(viewplace3)
                    .cacheInMemory(true).cacheOnDisc(true)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300, true, true, false))
                    .build();
        }
    }

    @Override
    public int getCount()
    {
        return dataitem.dataList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return dataitem.dataList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        // Three row kinds match TYPE_NORMAL, TYPE_TUJI and TYPE_HUABAO, so getItemViewType must
        // return a showType from 0 to 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position)
    {
        Data item = (Data) getItem(position);
        // Returns the item's showType unchanged, so the list recycles convertViews only among rows
        // with the same showType.
        return item.showType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        getItemViewType(position);
        ChannelListAdapter.DataListViewHolder holder = null;

        // A row is inflated only when there is nothing to recycle. Its views are looked up once
        // and kept in the tag, so recycled rows skip findViewById.
        if (convertView == null)
        {
            holder = new ChannelListAdapter.DataListViewHolder();
            convertView = layoutInflater.inflate(
                    R.layout.layout_list_view_item_type1, null);

            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.lovenum = (TextView) convertView.findViewById(R.id.love_num);
            holder.signtype = (ImageView) convertView
                    .findViewById(R.id.sign_type);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.other_layout = convertView.findViewById(R.id.other_layout);
            holder.shortTitle = (TextView) convertView
                    .findViewById(R.id.short_title);
            holder.litview_divider_line1 = convertView
                    .findViewById(R.id.litview_divider_line1);
            convertView.setTag(holder);

        }
        else
        {
            // A recycled row reuses the holder that the branch above stored in its tag.
            holder = (ChannelListAdapter.DataListViewHolder) convertView.getTag();
        }

        Data item = (Data) dataitem.dataList.get(position);

        if (item != null && holder != null)
        {
            // Builds the image URL at ChannelListAdapter.normal_cdn_w width. displayImage shows
            // the options1 placeholder while loading and calls this adapter back through
            // onLoadingComplete.
            String url = Url.buildImageUrl(item.getImage(),
                    ChannelListAdapter.normal_cdn_w);
            // Reset to CENTER_CROP because a recycled row may still carry the MATRIX scale that
            // fitImageView set for an earlier image.
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.displayImage(url, holder.image, options1, this);
            // For a love count of 12 the text becomes "12 喜欢".
            holder.lovenum.setText(new StringBuilder(String.valueOf(item
                    .getCollectLoveCount())).append(" 喜欢").toString());
            String shortTitle = item.getTitle();

            holder.shortTitle.setText(shortTitle);

            // Non-ZIXUN items are reported each time the row is bound, including when it scrolls
            // back into view. EntranceAdTracer runs only when cnurl is not blank;
            // ChannelYokaTracer always runs, with the item id, the cnurl and 4.
            if (item.articleType != ArticleType.ZIXUN.value)
            {
                String showUrl = item.cnurl;

                if (StringUtils.isNotBlank(showUrl))
                {
                    new EntranceAdTracer(context).execute(showUrl);
                }
                new ChannelYokaTracer(context)
                        .execute(new ChannelFocusTracerParam(item.getId(),
                                showUrl, 4));
            }
        }
        if (item != null)
        {
            ChannelListAdapter.setTextViewColor(context, 10000, item.getId(),
                    holder, true);
        }

        return convertView;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view)
    {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
    {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
    {
        // The only displayImage call passes a row's ImageView with this listener, so the cast
        // holds.
        fitImageView((ImageView) view, loadedImage);

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view)
    {

    }

    /**
     * 图片适配
     * 
     * @param imageview
     * @param bitmap
     */
    private void fitImageView(ImageView imageview, Bitmap bitmap)
    {

        // Compares the height/width ratio of the view's layout size with that of the bitmap.
        // Example: a 300x200 view gives 0.667 and a 600x900 bitmap gives 1.5, which is taller, so
        // the bitmap is scaled by 300/600 = 0.5 about the top-left corner. It then fills the width
        // at 450 px tall, with the bottom cut off. A bitmap whose ratio is not larger than the
        // view's is center-cropped instead.
        int viewW = imageview.getLayoutParams().width;
        int viewH = imageview.getLayoutParams().height;
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        float initSacle = (float) viewH / (float) viewW;
        float bitmapSacle = (float) h / (float) w;

        if (bitmapSacle > initSacle)
        {
            float scalew = (float) viewW / (float) w;
            Matrix matrix = new Matrix();
            matrix.postScale(scalew, scalew, 0.f, 0.f);
            imageview.setScaleType(ImageView.ScaleType.MATRIX);
            imageview.setImageMatrix(matrix);
        }
        else
        {
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);

        }

    }

}
