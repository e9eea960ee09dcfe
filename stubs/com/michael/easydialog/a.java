/*
 * Stand-in for the outside tooltip library that Form1_PresetsList and Form3_RecordingsList use
 * (not available here; its names are kept as the code spells them): a small working replacement,
 * written from those callers with only the members they call. It shows a given layout in a popup
 * window with a small pointer, placed next to an anchor view or at a screen location, with show
 * and dismiss animations, and tells a listener when it has been dismissed.
 */
package com.michael.easydialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;

public class a
{
    /** Called once the popup has been dismissed. */
    public interface a_2
    {
        void a();
    }

    private static final int POINTER = 24;

    /** Screen location the popup points at, used when no anchor view is given. */
    public int[] c = new int[2];
    /** Dismiss listener. */
    public a_2 i;

    private final Activity activity;
    private View content;
    private View anchor;
    // 0 above, 1 below, 2 left, 3 right of the point.
    private int gravity = 1;
    private int backgroundColor = Color.WHITE;
    private final ArrayList<Animator> showAnims = new ArrayList<>();
    private final ArrayList<Animator> dismissAnims = new ArrayList<>();
    private LinearLayout frame;
    private PopupWindow popup;
    private int x, y;
    private boolean dismissing;

    public a(Activity activity)
    {
        this.activity = activity;
    }

    /** The layout to show. */
    public a a(View view)
    {
        content = view;
        return this;
    }

    /** Side of the point the popup opens on: 0 above, 1 below, 2 left, 3 right. */
    public a a(int gravity)
    {
        this.gravity = gravity;
        return this;
    }

    public a b(int color)
    {
        backgroundColor = color;
        return this;
    }

    /** Points the popup at this view instead of at the location {@link #c}. */
    public a b(View view)
    {
        anchor = view;
        return this;
    }

    /** Show animation: moves along x (0) or y (1) through the given offsets. */
    public a a(int axis, float[] values)
    {
        showAnims.add(translation(axis, values));
        return this;
    }

    /** Show animation: fades from one alpha to another. */
    public a a(float from, float to)
    {
        showAnims.add(ObjectAnimator.ofFloat(null, "alpha", from, to));
        return this;
    }

    /** Dismiss animation: moves along x (0) or y (1) through the given offsets. */
    public a b(int axis, float[] values)
    {
        dismissAnims.add(translation(axis, values));
        return this;
    }

    /** Dismiss animation: fades from one alpha to another. */
    public a b(float from, float to)
    {
        dismissAnims.add(ObjectAnimator.ofFloat(null, "alpha", from, to));
        return this;
    }

    /** Builds the popup: the layout on the background colour, with its pointer. */
    public a b()
    {
        frame = new LinearLayout(activity);
        frame.setOrientation(gravity >= 2 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        frame.setGravity(Gravity.CENTER);
        View pointer = new View(activity);
        pointer.setBackground(pointerShape());
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(POINTER, POINTER);
        content.setBackgroundColor(backgroundColor);
        // The pointer sits on the side facing the point.
        if (gravity == 1 || gravity == 3) {
            frame.addView(pointer, lp);
            frame.addView(content);
        } else {
            frame.addView(content);
            frame.addView(pointer, lp);
        }
        popup = new PopupWindow(frame, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (i != null) {
                    i.a();
                }
            }
        });
        return this;
    }

    /** Whether a touch outside the popup dismisses it. */
    public a a(boolean dismiss)
    {
        popup.setOutsideTouchable(dismiss);
        popup.setFocusable(dismiss);
        return this;
    }

    /** Places the popup beside the anchor view (or the location), on its gravity side. */
    public a a()
    {
        int px = c[0], py = c[1];
        if (anchor != null) {
            int[] loc = new int[2];
            anchor.getLocationOnScreen(loc);
            int w = anchor.getWidth(), h = anchor.getHeight();
            px = loc[0] + (gravity >= 2 ? (gravity == 3 ? w : 0) : w / 2);
            py = loc[1] + (gravity >= 2 ? h / 2 : (gravity == 1 ? h : 0));
        }
        frame.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = frame.getMeasuredWidth(), h = frame.getMeasuredHeight();
        switch (gravity) {
            case 0: x = px - w / 2; y = py - h; break;
            case 1: x = px - w / 2; y = py; break;
            case 2: x = px - w; y = py - h / 2; break;
            default: x = px; y = py - h / 2; break;
        }
        return this;
    }

    /** Aims the animations at the popup's content. */
    public a c()
    {
        for (Animator anim : showAnims) anim.setTarget(frame);
        for (Animator anim : dismissAnims) anim.setTarget(frame);
        return this;
    }

    /** Shows the popup and runs the show animations. */
    public a d()
    {
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
        play(showAnims, 1000, null);
        return this;
    }

    /** Runs the dismiss animations, then closes the popup. */
    public void f()
    {
        if (dismissing || popup == null || !popup.isShowing()) {
            return;
        }
        dismissing = true;
        if (dismissAnims.isEmpty()) {
            popup.dismiss();
            return;
        }
        play(dismissAnims, 500, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
    }

    private static Animator translation(int axis, float[] values)
    {
        return ObjectAnimator.ofFloat(null, axis == 0 ? "translationX" : "translationY", values);
    }

    private static void play(ArrayList<Animator> anims, long duration, Animator.AnimatorListener end)
    {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(anims);
        set.setDuration(duration);
        if (end != null) {
            set.addListener(end);
        }
        set.start();
    }

    private ShapeDrawable pointerShape()
    {
        Path path = new Path();
        float s = POINTER;
        switch (gravity) {
            case 0: path.moveTo(0, 0); path.lineTo(s, 0); path.lineTo(s / 2, s); break;
            case 1: path.moveTo(0, s); path.lineTo(s, s); path.lineTo(s / 2, 0); break;
            case 2: path.moveTo(0, 0); path.lineTo(0, s); path.lineTo(s, s / 2); break;
            default: path.moveTo(s, 0); path.lineTo(s, s); path.lineTo(0, s / 2); break;
        }
        path.close();
        ShapeDrawable shape = new ShapeDrawable(new PathShape(path, s, s));
        shape.getPaint().setColor(backgroundColor);
        return shape;
    }
}
