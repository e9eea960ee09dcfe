package com.brinotia.vclib.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The EQ bands panel named by EqDropDownClickListener; it adds nothing to LinearLayout.
 */
public class myLLO extends LinearLayout {

    public myLLO(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
