// Stand-in for the Appnext banner SDK (an ad service, not served by any registry here): a plain
// banner area that loads nothing.
package com.appnext.banners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseBannerView extends FrameLayout {
    public BaseBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlacementId(String placementId) {
    }

    public void setBannerSize(BannerSize size) {
    }

    public void loadAd(BannerAdRequest request) {
    }
}
