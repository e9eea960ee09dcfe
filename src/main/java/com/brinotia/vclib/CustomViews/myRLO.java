package com.brinotia.vclib.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The row layout of the presets list (f1_listview1_rowlayout); it adds nothing to RelativeLayout.
 */
public class myRLO extends RelativeLayout {

    public myRLO(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
