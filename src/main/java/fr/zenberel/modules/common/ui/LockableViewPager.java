/*
 * Lets paging be turned off so that only code can move the pager: while locked, each touch hook
 * returns false and the pager reports it cannot scroll; while unlocked, the ViewPager behaviour is
 * kept.
 */
package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose pages can be made to change only from code.
 */
public class LockableViewPager extends ViewPager {

    /**
     * False by default, so a new pager swipes as usual.
     */
    private boolean swipeLocked;

    public LockableViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeLocked(boolean swipeLocked) {
        this.swipeLocked = swipeLocked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !swipeLocked && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !swipeLocked && super.onTouchEvent(ev);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reporting no scroll while locked also stops views that ask this before handling a drag
        // from treating the pager as pageable.
        return !swipeLocked && super.canScrollHorizontally(direction);
    }
}
