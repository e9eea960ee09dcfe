/*
 * Measures two child views to fixed widths on either side of a vertical bar, draws the bar over
 * them, and moves the bar when it is dragged. onMeasure sets splitterRect, which onLayout,
 * dispatchDraw and the touch handling then reuse; every position change goes through the clamping
 * setter, which requests a new measure and redraw.
 */
package com.brinotia.vclib.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * Two panes side by side (its first two children) with a splitter between them that can be
 * dragged left or right. The splitter position is a fraction of the width.
 */
public class SplitPaneLayout extends ViewGroup
{
    public Rect splitterRect = new Rect();
    private float splitterPositionPercent = 0.5f;
    private final int splitterSize;
    private final Paint paint = new Paint();
    private boolean dragging = false;

    public SplitPaneLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // 12 dp converted to pixels and truncated, so a density of 1.5 gives 18 px.
        splitterSize = (int) (12 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.GRAY);
        setWillNotDraw(false);
    }

    public float getSplitterPositionPercent()
    {
        return splitterPositionPercent;
    }

    public void setSplitterPositionPercent(float percent)
    {
        splitterPositionPercent = Math.max(0f, Math.min(1f, percent));
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The fraction scales the width minus the bar: width 1000, bar 24 and fraction 0.5 give
        // left 488 and right 512.
        int left = Math.round((width - splitterSize) * splitterPositionPercent);
        splitterRect.set(left, 0, left + splitterSize, height);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        if (getChildCount() > 0) {
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(left, MeasureSpec.EXACTLY), heightSpec);
        }
        if (getChildCount() > 1) {
            // The second pane takes what lies right of the bar, which is 1000 - 512 = 488 in that
            // example.
            getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width - splitterRect.right, MeasureSpec.EXACTLY), heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        if (getChildCount() > 0) {
            getChildAt(0).layout(0, 0, splitterRect.left, b - t);
        }
        if (getChildCount() > 1) {
            getChildAt(1).layout(splitterRect.right, 0, r - l, b - t);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        // Drawn after the children so the bar stays on top of both panes.
        canvas.drawRect(splitterRect, paint);
    }

    /** Touches that land on the splitter drag it; the panes keep all other touches. */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on a down that misses the bar keeps the rest of that gesture
                // away from this view.
                dragging = splitterRect.contains((int) event.getX(), (int) event.getY());
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging && getWidth() > splitterSize) {
                    // Centres the bar on the finger by inverting the measure formula, so x = 500
                    // gives (500 - 12) / 976 = 0.5. The width check keeps the divisor positive.
                    setSplitterPositionPercent((event.getX() - splitterSize / 2f) / (getWidth() - splitterSize));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                return wasDragging;
        }
        return false;
    }
}
