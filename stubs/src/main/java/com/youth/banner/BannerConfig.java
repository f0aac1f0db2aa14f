// Stand-in for the youth banner 1.4 library (not served here): indicator styles used by the app.
package com.youth.banner;

public class BannerConfig {
    public static final int NUM_INDICATOR = 2;
}
