package com.xxx.video;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.xxx.model.TextAd;

/**
 * A text slot: the ad's text in its colour and size (sp), centred. A click goes to the view
 * listener, which handles it like any other slot's.
 */
public final class TextAdView extends TextView implements View.OnClickListener {

    private VideoEventListener listener;

    public TextAdView(Context context, TextAd textAd) {
        super(context);
        setText(textAd.text);
        setTextColor(textAd.textColor);
        if (textAd.textSize > 0) {
            setTextSize(textAd.textSize);
        }
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
    }

    public final void setViewClickListener(VideoEventListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        if (listener != null) {
            listener.onViewClicked(this);
        }
    }
}
