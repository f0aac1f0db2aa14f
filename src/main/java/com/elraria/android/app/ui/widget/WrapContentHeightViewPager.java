/*
 * Makes a ViewPager whose height follows one child and whose touch paging is off while noScroll is
 * true, which is its starting value. onMeasure measures the child at the index equal to the
 * current item and fixes the pager's height to it. The touch overrides refuse events while
 * noScroll holds, and the two-argument setCurrentItem jumps without animation.
 */
package com.elraria.android.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class WrapContentHeightViewPager extends ViewPager {

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int height = 0;
        int currentItemIndex = getCurrentItem();
        for (int i = 0; i < getChildCount(); i++) {
            if (currentItemIndex == i) {
                View child = getChildAt(i);
                // An UNSPECIFIED height spec lets the child report its natural height instead of
                // being limited by the pager's own bounds.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = child.getMeasuredHeight();
                break;
            }

        }
        // If no child has the current item's index, height stays 0 and the pager is measured
        // exactly 0 pixels tall.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }


    private boolean noScroll = true;


    private void setNoScroll(boolean noScroll) {

        this.noScroll = noScroll;

    }


    @Override

    public void scrollTo(int x, int y) {

        super.scrollTo(x, y);

    }


    @Override

    public boolean onTouchEvent(MotionEvent ev) {

        // Returning false here means the pager does not handle the touch event.
        return noScroll ? false : super.onTouchEvent(ev);

    }


    @Override

    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return noScroll ? false : super.onInterceptTouchEvent(ev);

    }


    @Override

    public void setCurrentItem(int item) {

        super.setCurrentItem(item);

    }


    @Override

    public void setCurrentItem(int item, boolean smoothScroll) {

        // The smoothScroll argument is ignored, so page changes jump instead of animating.
        super.setCurrentItem(item, false);

    }

}
