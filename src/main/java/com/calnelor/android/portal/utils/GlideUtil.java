/*
 * Loads an image URL into an ImageView through Glide, showing the placeholder both while loading
 * and on error. When the image arrives, the view switches to FIT_XY and its height is set so the
 * picture keeps its aspect ratio at the view's current width.
 */
package com.calnelor.android.portal.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class GlideUtil
{
    public static void loadIntoUseFitWidth( final Context context, String imageUrl, int placeHolderResId,
            final ImageView imageView )
    {
        // DiskCacheStrategy.SOURCE caches the downloaded original data rather than the resized
        // result.
        Glide.with( context ).load( imageUrl ).diskCacheStrategy( DiskCacheStrategy.SOURCE )
                .listener( new RequestListener<String, GlideDrawable>()
                {
                    @Override
                    public boolean onException( Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource )
                    {
                        // Returning false lets Glide handle the failure itself and show the error
                        // drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady( GlideDrawable resource, String model,
                            Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource )
                    {
                        if ( imageView == null )
                        {
                            return false;
                        }
                        if ( imageView.getScaleType() != ImageView.ScaleType.FIT_XY )
                        {
                            imageView.setScaleType( ImageView.ScaleType.FIT_XY );
                        }
                        // 按控件宽度等比缩放，计算高度
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        // Example: a view 400 px wide with 10 px left and right and 5 px top and
                        // bottom padding, and a 200×100 image, gives vw 380, scale 1.9 and height
                        // round(190) + 10 = 200.
                        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                        float scale = (float)vw / (float)resource.getIntrinsicWidth();
                        int vh = Math.round( resource.getIntrinsicHeight() * scale ) + imageView.getPaddingTop()
                                + imageView.getPaddingBottom();
                        params.height = vh;
                        imageView.setLayoutParams( params );
                        // Returning false lets Glide still put the drawable into the view after
                        // this resize.
                        return false;
                    }
                } ).placeholder( placeHolderResId ).error( placeHolderResId ).into( imageView );
    }
}
