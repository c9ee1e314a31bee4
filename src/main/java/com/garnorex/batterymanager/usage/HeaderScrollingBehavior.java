/*
 * A CoordinatorLayout behavior for a RecyclerView that makes a header view slide with the list.
 * Upward drags first push the header up until only the remain strip is left, and downward leftover
 * scroll pulls it back toward 0. On release it animates to whichever end is nearer. The header is
 * matched by id in layoutDependsOn and held weakly, the remain view and progress bar are looked up
 * on each layout, and onDependentViewChanged keeps the list just below the header's bottom edge.
 * Snap animations run on a Scroller stepped by a Runnable reposted on a Handler. Every override
 * casts the child to RecyclerView.
 */
package com.garnorex.batterymanager.usage;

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
    private Scroller scroller;
    private Handler handler;

    /**
     * Null until bindHeader has matched a header, so getHeader relies on layoutDependsOn having
     * run first.
     */
    private WeakReference<View> scrollingHeaderRef;

    private View remainView;
    //UsageLoadingProgressBar
    private View progressBar;

    /**
     * True from the start of a snap until the Scroller finishes, or until a new nested scroll is
     * accepted; while true, settleHeader starts no second snap.
     */
    private boolean isScrolling = false;

    /**
     * Each tick copies the Scroller's current y onto the header and reposts itself until
     * computeScrollOffset reports the animation is done.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                View header = getHeader();
                float curY = scroller.getCurrY();
                header.setTranslationY(curY);
                handler.post(this);
            } else {
                isScrolling = false;
            }
        }
    };

    public HeaderScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        // The Handler binds to the looper of the thread that builds the behavior, where the
        // runnable then executes.
        handler = new Handler();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // 仅在纵向滚动事件到来时接收处理
        return acceptsVerticalScroll(coordinatorLayout, (RecyclerView) child, directTargetChild, target, nestedScrollAxes);
    }

    /**
     * Consumes the fling while the header is not yet at its collapsed position. Example: header
     * 300 tall, remain 100, minY -200; at -150 the gap is 50, so the fling is consumed; at -200 it
     * is 0, so the list flings.
     */
    public boolean shouldConsumeFling(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, float velocityX, float velocityY) {
        View header = getHeader();
        if (header == null) {
            return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
        }

        // 计算 header 所能到达的最小 y 值（用于做位移动画逻辑限制）
        float minY = -(header.getHeight() - getHeaderHeight());

        float curY = header.getTranslationY();
        //判断当前header的和顶部的有没有差距
        boolean ret = curY - minY > 0.001;
        return ret;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        return shouldConsumeFling(coordinatorLayout, (RecyclerView) child, target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        consumeUpwardScroll(coordinatorLayout, (RecyclerView) child, target, dx, dy, consumed);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        consumeDownwardScroll(coordinatorLayout, (RecyclerView) child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        settleHeader(coordinatorLayout, (RecyclerView) child, target);
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        startHeaderScroll(coordinatorLayout, (RecyclerView) child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout coordinatorLayout, View child, View dependency) {
        return syncTranslationWithHeader(coordinatorLayout, (RecyclerView) child, dependency);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout coordinatorLayout, View child, View dependency) {
        return bindHeader(coordinatorLayout, (RecyclerView) child, dependency);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        return layoutScrollingView(parent, (RecyclerView) child, layoutDirection);
    }

    //判断dependency是不是我们header
    public boolean bindHeader(CoordinatorLayout coordinatorLayout, RecyclerView child, View dependency) {
        boolean ret = false;
        // Only the view with id scrolling_header counts as the dependency; any other view leaves
        // the stored reference as it was.
        if (dependency != null && dependency.getId() == R.id.scrolling_header) {
            //绑定上我们弱引用
            scrollingHeaderRef = new WeakReference<>(dependency);
            ret = true;
        }
        return ret;
    }

    public boolean layoutScrollingView(CoordinatorLayout coordinatorLayout, RecyclerView child, int layoutDirection) {
        // Both lookups repeat on every layout pass, so the remain height and progress bar follow
        // the current view tree.
        remainView = coordinatorLayout.findViewWithTag("remain");
        progressBar = coordinatorLayout.findViewById(R.id.progress_bar);
        boolean ret;
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // Example: a coordinator 1000 tall with a remain strip 100 tall lays the list out from 0
        // to 900; its translation then moves it below the header.
        if (lp.height == CoordinatorLayout.LayoutParams.MATCH_PARENT) {
            //把 child 布局为充满 coordinatorLayout，底部减去 remain 区域的高度
            child.layout(0, 0, coordinatorLayout.getWidth(), coordinatorLayout.getHeight() - getHeaderHeight());
            ret = true;
        } else {
            ret = super.onLayoutChild(coordinatorLayout, child, layoutDirection);
        }
        return ret;
    }

    /**
     * RecyclerView 跟随 header 向下偏移，UsageLoadingProgressBar 也随之偏移
     */
    public boolean syncTranslationWithHeader(CoordinatorLayout coordinatorLayout, RecyclerView child, View dependency) {
        // Example: a header 300 tall translated by -200 puts the list at 100, just under the strip
        // still showing. The progress bar sits 10 px below the list's top.
        child.setTranslationY(dependency.getHeight() + dependency.getTranslationY());
        if (progressBar != null) {
            progressBar.setTranslationY(child.getTranslationY() + 10);
        }

        return true;
    }

    public boolean acceptsVerticalScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View directTargetChild, View target, int nestedScrollAxes) {
        // Tests the vertical bit of the axes mask, so horizontal-only scrolls are refused.
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    //即将开始滚动，停止 滑动
    public void startHeaderScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View directTargetChild, View target, int nestedScrollAxes) {
        // Aborting finishes the Scroller, so the next runnable tick stops and no longer overwrites
        // the translation the finger is about to set.
        scroller.abortAnimation();
        isScrolling = false;
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    /**
     * For an upward drag the header moves first, and only while the result stays above minY.
     * Example: minY -200, header at -190, dy 15 gives -205, so the header stays and the list
     * scrolls instead.
     */
    public void consumeUpwardScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, int dx, int dy, int[] consumed) {
        // 用户正在向下滑动
        if (dy < 0) {
            return;
        }

        // 当前状态，用户往上滑动 RecyclerView
        View header = getHeader();
        // 计算 header 在当前状态下位移值
        float nextY = header.getTranslationY() - dy;
        // 计算 header 所能到达的最小 y 值（用于做位移动画逻辑限制）
        float minY = -(header.getHeight() - getHeaderHeight());
        if (nextY > minY) {
            header.setTranslationY(nextY);
            //消耗掉纵向的滚动距离
            consumed[1] = dy;
        }
    }

    /**
     * Runs after the list has scrolled; a negative dyUnconsumed means the list hit its top and the
     * leftover pulls the header down.
     */
    public void consumeDownwardScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (dyUnconsumed > 0) {
            return;
        }

        // 当前状态，用户往下滑动 RecyclerView
        View header = getHeader();

        // 计算 header 在当前状态下位移值
        float nextY = header.getTranslationY() - dyUnconsumed;

        // header 还没有完全显示时才继续向下移动
        if (nextY < 0) {
            header.setTranslationY(nextY);
        }
    }

    //停止滚动时，把 header 吸附到完全显示或收起的位置
    public void settleHeader(CoordinatorLayout coordinatorLayout, RecyclerView child, View target) {
        // 没有正在执行的动画，吸附与 header 的位置
        if (!isScrolling) {
            snapHeader();
        }
    }

    // 根据当前滚动的距离，为 header 执行一个自动向上或者向下滑动的动画
    private boolean snapHeader() {

        boolean ret = false;
        View header = getHeader();
        // 当前 header 位移值
        float curY = header.getTranslationY();
        // 表示 header 向上滑走时的 y 值
        float downY = -header.getHeight() + getHeaderHeight();
        // 表示 header 向下可见到最大程度时的 y 值（0，也是初始值）
        float topY = 0;

        // 如果处于“正好全部都显示”或者“正好全部收起”的情况下，不需要执行动画
        if (curY != topY && curY != downY) {
            // 设置动画的目的 Y 坐标，初始假设它是需要完全显示的
            float destY = topY;
            // 如果松手时更靠近收起的位置，则继续收起
            if (Math.abs(curY) >= Math.abs(curY - downY)) {
                destY = downY;
            }
            // destY - curY  = 该滚动多少才达到目标位置
            scroller.startScroll(0, (int) curY, 0, (int) (destY - curY), 300);
            handler.post(scrollRunnable);
            isScrolling = true;
            ret = true;
        }

        return ret;
    }

    // remain 区域的高度，header 收起时仍保留这部分
    public int getHeaderHeight() {
        // Returns the remain strip's height, not the header's, and 0 before layout has found that
        // strip.
        return remainView == null ? 0 : remainView.getHeight();
    }

    private View getHeader() {
        return scrollingHeaderRef.get();
    }

}
