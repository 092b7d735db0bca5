/*
 * Stand-in for the ViewPagerIndicator library's PageIndicator, which is served only built on the
 * old support library's ViewPager. This one binds to androidx's ViewPager and keeps only what the
 * app calls.
 */
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator {

    /**
     * Binds the indicator to the pager, whose adapter must already be set.
     */
    void setViewPager(ViewPager view);
}
