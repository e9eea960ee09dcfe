package com.brinotia.vclib;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's text toasts have no view, while the platform gives an app of target SDK 29 or
 * lower one holding android.R.id.message, which the voice changer colours. This shadow (set for
 * every test in robolectric.properties) gives each text toast that view.
 */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast
{
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration)
    {
        Toast toast = ShadowToast.makeText(context, text, duration);
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        message.setText(text);
        toast.setView(message);
        return toast;
    }
}
