// Stand-in for the Appnext banner SDK (an ad service): banner sizes.
package com.appnext.banners;

public enum BannerSize {
    BANNER
}
