package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Mobile Ads banner view. Ads are not rebuilt here: the view takes no space and
 * a request shows nothing.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes no space, whatever the layout asks (a plain View would fill a wrap_content slot).
        setMeasuredDimension(0, 0);
    }

    public void loadAd(AdRequest request) {
        // No ad is served.
    }
}
