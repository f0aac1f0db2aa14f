// Stand-in for SmartRefreshLayout 1.x (not served here): a container of one content view.
// A pull down while the content is at its top starts a refresh, a pull up at its end or a scroll
// that reaches the end starts a load-more (each only when enabled and nothing is running).
// autoRefresh() starts a refresh from code; finishRefresh/finishLoadMore end them.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int indicatorSize;
    private final ProgressBar header, footer;
    private View target;
    private boolean enableRefresh = true, enableLoadMore = false;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int state = IDLE;
    private float downY;
    private int pullDirection; // 1 down, -1 up, 0 none

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicatorSize = Math.round(48 * context.getResources().getDisplayMetrics().density);
        header = new ProgressBar(context);
        footer = new ProgressBar(context);
        addView(header, new LayoutParams(indicatorSize, indicatorSize, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        addView(footer, new LayoutParams(indicatorSize, indicatorSize, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setOffset(0);
    }

    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void autoRefresh() {
        if (enableRefresh && state == IDLE) handler.post(this::startRefresh);
    }

    /**
     * The success flag is ignored in this stub and the header simply disappears, unlike
     * SmartRefreshLayout, which uses it to show a success or failure state before closing.
     */
    public void finishRefresh(boolean success) {
        if (state == REFRESHING) settle(IDLE);
    }

    /**
     * The success flag is ignored here too and the footer disappears at once, unlike the library,
     * which uses it to show whether the load-more succeeded.
     */
    public void finishLoadMore(boolean success) {
        if (state == LOADING) settle(IDLE);
    }

    private void startRefresh() {
        if (!enableRefresh || state != IDLE) return;
        settle(REFRESHING);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        if (!enableLoadMore || state != IDLE) return;
        settle(LOADING);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
    }

    private void settle(int newState) {
        state = newState;
        // Here the content and indicators jump straight to the new offset with no animation,
        // unlike the library, which animates the header and footer opening and closing.
        setOffset(newState == REFRESHING ? indicatorSize : newState == LOADING ? -indicatorSize : 0);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    private void setOffset(float offset) {
        View content = content();
        if (content != null) content.setTranslationY(offset);
        header.setVisibility(offset > 0 ? VISIBLE : GONE);
        header.setTranslationY(offset - indicatorSize);
        footer.setVisibility(offset < 0 ? VISIBLE : GONE);
        footer.setTranslationY(offset + indicatorSize);
    }

    // The view that scrolls: the content itself or its first scrollable descendant.
    private View findTarget(View view) {
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findTarget(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View content = content();
        View found = content == null ? null : findTarget(content);
        if (found == null) found = content;
        if (found != target) {
            target = found;
            if (target != null) target.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                if (v.canScrollVertically(-1) && !v.canScrollVertically(1)) startLoadMore();
            });
        }
    }

    private boolean canPull(float dy) {
        if (state != IDLE || target == null) return false;
        if (dy > touchSlop) return enableRefresh && !target.canScrollVertically(-1);
        if (dy < -touchSlop) return enableLoadMore && !target.canScrollVertically(1);
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pullDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pullDirection == 0) {
            float dy = ev.getY() - downY;
            if (canPull(dy)) pullDirection = dy > 0 ? 1 : -1;
        }
        return pullDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return enableRefresh || enableLoadMore;
            case MotionEvent.ACTION_MOVE:
                if (pullDirection == 0 && canPull(dy)) pullDirection = dy > 0 ? 1 : -1;
                if (pullDirection != 0) setOffset(pullDirection > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = pullDirection;
                pullDirection = 0;
                boolean far = Math.abs(dy / 2) >= indicatorSize && ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (far && direction > 0) startRefresh();
                else if (far && direction < 0) startLoadMore();
                else if (state == IDLE) setOffset(0);
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
