// Stand-in for the Appnext banner SDK (an ad service): the banner view that layouts name.
package com.appnext.banners;

import android.content.Context;
import android.util.AttributeSet;

public class BannerView extends BaseBannerView {
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
