/*
 * Fills a LinearLayout with "#tag" TextViews that each open TagSelectorActivity for their tag,
 * stopping at the first tag whose running width exceeds the layout's width. The public methods
 * differ only in how the tags arrive and which text color they use. Each goes through
 * addTagsAfterLayout, which posts the work so the layout's width is read later on the UI thread.
 */
package com.calnelor.android.portal.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.TagSelectorActivity;

import java.util.Arrays;
import java.util.List;

public class TagUtil
{

    /**
     * 添加标签
     * 
     * @param context
     *            上下文
     * @param layoutTag
     *            容纳标签的布局
     * @param tag
     *            以逗号分隔的标签
     */
    public static void addCommaSeparatedTags( Context context, LinearLayout layoutTag, String tag )
    {
        // split drops trailing empty strings but keeps inner ones, e.g. "a,,b," gives ["a", "",
        // "b"]; empty pieces are skipped when the views are built.
        addTagsAfterLayout( context, layoutTag, Arrays.asList( tag.split( "," ) ), context.getResources().getColor(
                R.color._8f ) );
    }

    /**
     * 添加标签
     * 
     * @param context
     *            上下文
     * @param layoutTag
     *            容纳标签的布局
     * @param tags
     *            标签的List
     */
    public static void addTag( Context context, LinearLayout layoutTag, List<String> tags )
    {
        addTagsAfterLayout( context, layoutTag, tags, context.getResources().getColor( R.color._8f ) );
    }

    /**
     * 添加标签
     * 
     * @param context
     *            上下文
     * @param layoutTag
     *            容纳标签的布局
     * @param tags
     *            标签的List
     */
    public static void addLightTags( Context context, LinearLayout layoutTag, List<String> tags )
    {
        addTagsAfterLayout( context, layoutTag, tags, context.getResources().getColor( R.color._a7 ) );
    }

    public static void addTagWithColor( Context context, LinearLayout layoutTag, List<String> tags, int tagTextColor )
    {
        addTagsAfterLayout( context, layoutTag, tags, tagTextColor );
    }

    private static void addTagsAfterLayout( final Context mContext, final LinearLayout linearLayout,
            final List<String> tagList, final int mTagColor )
    {
        // A null list returns at once and leaves any existing tag views in place.
        if ( tagList == null )
            return;
        linearLayout.post( new Runnable()
        {
            @Override
            public void run()
            {
                // A layout not yet measured reports width 0, so the first tag already exceeds it
                // and nothing is shown.
                int realWidth = linearLayout.getWidth();
                TagUtil.addTag( mContext, linearLayout, tagList, realWidth, mTagColor );
            }
        } );
    }

    private static void addTag( final Context mContext, LinearLayout layoutTag, final List<String> tags,
            int maxLenght, int mTagColor )
    {
        // Clearing first means a repeated call replaces the previous tags instead of appending to
        // them.
        layoutTag.removeAllViews();
        int tagsSize = tags.size();
        int textSize = 10;
        int v_padding = YKUtil.dip2px( mContext, 3 );
        int h_padding = YKUtil.dip2px( mContext, 10 );
        int textLenght = 0;
        int realLenght = 0;

        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT );
        for ( int i = 0; i < tagsSize; i++ )
        {
            final String tag = tags.get( i );
            if ( !TextUtils.isEmpty( tag ) )
            {
                TextView textView = new TextView( mContext );
                // Only the right side gets horizontal padding, and that same h_padding is added
                // once per tag in the width count below.
                textView.setPadding( 0, v_padding, h_padding, v_padding );
                textView.setTextSize( textSize );
                textView.setTextColor( mTagColor );
                textView.setText( "#" + tag );
                textView.setSingleLine( true );
                textView.setEllipsize( TextUtils.TruncateAt.END );
                textView.setOnClickListener( new View.OnClickListener()
                {

                    @Override
                    public void onClick( View v )
                    {
                        Intent intent = new Intent( mContext, TagSelectorActivity.class );
                        // The extra carries the tag without the "#" prefix shown on screen.
                        intent.putExtra( "tag_name", tag );
                        mContext.startActivity( intent );

                    }
                } );

                // 超出布局宽度时不再添加
                textLenght = (int)textView.getPaint().measureText( textView.getText().toString() );
                realLenght += ( textLenght + h_padding );
                // Running total of text width plus h_padding: with width 300, h_padding 20 and
                // texts of 100, 120 and 80, the totals are 120, 260 and 360. The third tag ends
                // the loop, and later tags are not tried even if shorter.
                if ( realLenght > maxLenght )
                    break;
                layoutTag.addView( textView );
            }
        }
    }
}
