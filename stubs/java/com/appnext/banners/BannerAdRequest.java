// Stand-in for the Appnext banner SDK (an ad service): an ad request, which asks for nothing here.
package com.appnext.banners;

public class BannerAdRequest {
}
