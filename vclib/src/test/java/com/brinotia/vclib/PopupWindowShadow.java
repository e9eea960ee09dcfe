package com.brinotia.vclib;

import android.view.WindowManager;
import android.widget.PopupWindow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPopupWindow;

/**
 * Robolectric shows a popup whatever window token it gets, where a device refuses a popup with
 * none (one shown against a view that is in no window): adding it throws BadTokenException. This
 * shadow (set for every test in robolectric.properties) refuses it as a device does.
 */
@Implements(PopupWindow.class)
public class PopupWindowShadow extends ShadowPopupWindow
{
    @Override
    @Implementation
    protected void invokePopup(WindowManager.LayoutParams p)
    {
        if (p.token == null) throw new WindowManager.BadTokenException("Unable to add window -- token null is not valid; is your activity running?");
        super.invokePopup(p);
    }
}
