/*
 * Shows one focus pager page: either a prepared banner ad view or a focus image that opens the
 * article when tapped. Its data comes only from the two-argument constructor, so a page built with
 * the empty constructor stays blank.
 */
package com.calnelor.android.portal.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quabevik.main.QuabevikBannerAd;
import com.bumptech.glide.Glide;
import com.calnelor.android.portal.R;
import com.calnelor.android.portal.activity.ArticleInfoActivity;
import com.calnelor.android.portal.fragment.base.BaseFragment;
import com.calnelor.android.portal.model.data.LocalHeadBean;

public class HeadFocusFragment extends BaseFragment {
    private LocalHeadBean headBean;
    private ImageView headerImage;
    private RelativeLayout adParent;
    private QuabevikBannerAd quabevikBannerAd;

    /**
     * Leaves both fields null, so onCreate returns after clearing the ad container.
     */
    public HeadFocusFragment(){
    }
    @SuppressLint("ValidFragment")
    public HeadFocusFragment(LocalHeadBean headBean,QuabevikBannerAd quabevikBannerAd) {
        super();
        this.headBean = headBean;
        this.quabevikBannerAd = quabevikBannerAd;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.focus_header_image_layout);
        headerImage = (ImageView) contentView.findViewById(R.id.focus_image);
        adParent= (RelativeLayout) contentView.findViewById(R.id.focus_adparent);
        // Cleared first, so the ad container never keeps an earlier child.
        adParent.removeAllViews();
        if (headBean == null) {
            return;
        }
        // Type 2 marks an ad page; any other type is shown as an image.
        if (headBean.type==2) {
            headerImage.setVisibility(View.GONE);
            adParent.setVisibility(View.VISIBLE);
            // A view can have only one parent, so the banner is detached from its previous
            // container, together with that container's other children, before it is added here.
            if(quabevikBannerAd.getParent()!=null){
                ((ViewGroup)quabevikBannerAd.getParent()).removeAllViews();
            }
            adParent.addView(quabevikBannerAd);

        }else {
            headerImage.setVisibility(View.VISIBLE);
            adParent.setVisibility(View.GONE);
            // Tapping the image opens ArticleInfoActivity, with the article ID passed as the
            // string extra "aid".
            Glide.with(getActivity()).load(headBean.data.getNewVerFocusImgUrl()).into(headerImage);
            headerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ArticleInfoActivity.class);
                    intent.putExtra("aid",headBean.data.getID() + "");
                    getActivity().startActivity(intent);
                }
            });
        }


    }
}
