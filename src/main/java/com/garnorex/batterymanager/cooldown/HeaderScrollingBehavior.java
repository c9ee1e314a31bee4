/*
 * Collapses and expands a header above a RecyclerView in a CoordinatorLayout as the list scrolls
 * vertically, and fades a performance view in step. layoutDependsOn finds the header, then layout
 * works out how far it may move up (headerOffset) and sizes the list, whose translation follows
 * the header's bottom edge. Nested pre-scroll pushes the header up before the list scrolls, and
 * leftover downward scroll pulls it back. When scrolling stops, a Scroller snaps the header fully
 * collapsed or expanded. A Handler-posted runnable drives the snap, and the animating flag keeps a
 * second snap from starting over it.
 */
package com.garnorex.batterymanager.cooldown;

import android.content.Context;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import com.garnorex.batterymanager.R;

import java.lang.ref.WeakReference;

public class HeaderScrollingBehavior extends CoordinatorLayout.Behavior {

    private WeakReference<View> header;
    private View remainView, leftToCenterView, performanceView;
    private Scroller scroller;
    private Handler handler;
    /**
     * Most negative translationY the header may reach. It stays 0 until layout finds the
     * performance view; a header 600 tall with 150 of collapsible views gives -450.
     */
    private float headerOffset;
    private boolean animating = false;
    /**
     * Runs once per posted frame. It copies the Scroller's current y into the header and reposts
     * itself until the Scroller finishes or is aborted, then clears animating.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                getHeader().setTranslationY(scroller.getCurrY());
                handler.post(this);
            } else {
                animating = false;
            }
        }
    };

    public HeaderScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        // The Handler binds to the looper of the constructing thread, so the snap frames run on
        // that thread.
        handler = new Handler();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return captureHeader(parent, (RecyclerView) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return followDependent(parent, (RecyclerView) child, dependency);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        return layoutHeaderChild(parent, (RecyclerView) child, layoutDirection);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout parent, View child, View target, int dx, int dy, int[] consumed) {
        consumePreScroll(parent, (RecyclerView) child, target, dx, dy, consumed);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout parent, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        consumeScroll(parent, (RecyclerView) child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout parent, View child, View directTargetChild, View target, int nestedScrollAxes) {
        resetScrollState(parent, (RecyclerView) child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, View child, View directTargetChild, View target, int nestedScrollAxes) {
        return acceptNestedScroll(parent, (RecyclerView) child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout parent, View child, View target) {
        settleHeader(parent, (RecyclerView) child, target);
    }

    public boolean captureHeader(CoordinatorLayout parent, RecyclerView recyclerView, View dependency) {
        // Matching the header id makes CoordinatorLayout call onDependentViewChanged whenever the
        // header moves or resizes.
        if (dependency != null && dependency.getId() == R.id.scrolling_header) {
            header = new WeakReference<>(dependency);
            return true;
        }
        return false;
    }

    public boolean layoutHeaderChild(CoordinatorLayout parent, RecyclerView recyclerView, int layoutDirection) {
        remainView = parent.findViewWithTag("remain");
        leftToCenterView = parent.findViewWithTag("left_to_center");
        performanceView = parent.findViewById(R.id.performance_view);
        // headerOffset is recomputed only when the performance view exists; otherwise it keeps its
        // earlier value, which starts at 0.
        if (performanceView != null && getHeader() != null) {
            headerOffset = -(getHeader().getHeight() - getCollapsibleHeight());
        }
        boolean handled = false;
        // A MATCH_PARENT list is laid out shorter by the collapsible height. Once the header is
        // collapsed, the list is translated down by exactly that amount, so its bottom then meets
        // the parent's.
        if (((CoordinatorLayout.LayoutParams) recyclerView.getLayoutParams()).height == CoordinatorLayout.LayoutParams.MATCH_PARENT) {
            recyclerView.layout(0, 0, parent.getWidth(), parent.getHeight() - getCollapsibleHeight());
            handled = true;
        } else {
            handled = super.onLayoutChild(parent, recyclerView, layoutDirection);
        }
        return handled;
    }

    public boolean followDependent(CoordinatorLayout parent, RecyclerView recyclerView, View dependency) {
        // Places the list just below the header's visible bottom: a height of 600 with a
        // translation of -450 puts it at 150.
        recyclerView.setTranslationY(dependency.getHeight() + dependency.getTranslationY());
        return true;
    }

    public boolean acceptNestedScroll(CoordinatorLayout parent, RecyclerView recyclerView, View directTargetChild, View target, int nestedScrollAxes) {
        // Only vertical nested scrolls are accepted, so horizontal ones never reach the header
        // logic.
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    public void resetScrollState(CoordinatorLayout parent, RecyclerView recyclerView, View directTargetChild, View target, int nestedScrollAxes) {
        // Aborting makes computeScrollOffset return false, so a pending scrollRunnable stops on
        // its next frame and the new drag starts from the header's current position.
        scroller.abortAnimation();
        animating = false;
        super.onNestedScrollAccepted(parent, recyclerView, directTargetChild, target, nestedScrollAxes);
    }

    public void consumePreScroll(CoordinatorLayout parent, RecyclerView recyclerView, View target, int dx, int dy, int[] consumed) {
        // Upward drags (dy >= 0) move the header first. Downward drags go to the list first and
        // reach the header only through consumeScroll.
        if (dy >= 0) {
            View header = getHeader();
            float newTop = header.getTranslationY() - dy;
            if (newTop > headerOffset) {
                consumed[1] = dy;
            } else {
                // Clamps at headerOffset and consumes only what the header used: from -400 with dy
                // 80, the header stops at -450 and reports 50 consumed, leaving 30 for the list.
                newTop = headerOffset;
                consumed[1] = (int) (header.getTranslationY() - newTop);
            }
            header.setTranslationY(newTop);
            if (performanceView != null) {
                // Alpha falls linearly from 1 at 0 to 0 at headerOffset; -225 out of -450 gives
                // 0.5.
                performanceView.setAlpha(1 - Math.abs(newTop / headerOffset));
            }
        }
    }

    public void consumeScroll(CoordinatorLayout parent, RecyclerView recyclerView, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // A negative dyUnconsumed means the list is at its top and the drag continues downward.
        // The header takes it, capped at fully expanded (0): -300 with -120 becomes -180.
        if (dyUnconsumed <= 0) {
            View header = getHeader();
            float newTop = Math.min(header.getTranslationY() - dyUnconsumed, 0);
            header.setTranslationY(newTop);
            if (performanceView != null) {
                performanceView.setAlpha(1 - Math.abs(newTop / headerOffset));
            }
        }
    }

    public void settleHeader(CoordinatorLayout parent, RecyclerView recyclerView, View target) {
        if (!animating) {
            float top = getHeader().getTranslationY();
            // Past halfway the header snaps closed: with headerOffset -450, -230 collapses and
            // -200 expands.
            boolean collapse = top < (headerOffset / 2);
            float newTop = collapse ? headerOffset : 0f;
            if (leftToCenterView != null) {
                // Centers the view horizontally when collapsing, using integer halves: a parent
                // 1080 wide and a view 200 wide give 440.
                float offset = collapse ? parent.getWidth() / 2 - leftToCenterView.getWidth() / 2 : 0;
                leftToCenterView.animate().translationX(offset).setDuration(300);
            }
            // A header already resting at either end needs no scroll animation.
            if (top != 0 && top != headerOffset) {
                // startScroll takes a delta, so going from -200 to 0 moves 200 over 300 ms.
                scroller.startScroll(0, (int) top, 0, (int) (newTop - top), 300);
                if (performanceView != null) {
                    performanceView.animate().alpha(newTop > top ? 1f : 0f).setDuration(300);
                }
                handler.post(scrollRunnable);
                animating = true;
            }
        }
    }

    /**
     * Sum of the two tagged views' heights; a missing view counts as 0.
     */
    public int getCollapsibleHeight() {
        return (remainView == null ? 0 : remainView.getHeight()) +
                (leftToCenterView == null ? 0 : leftToCenterView.getHeight());
    }

    /**
     * Returns null if the header was collected or never captured.
     */
    private View getHeader() {
        return header.get();
    }
}
