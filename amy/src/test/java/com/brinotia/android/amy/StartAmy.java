package com.brinotia.android.amy;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program with Robolectric as its host: the Application is created, the permissions a
 * user would grant are granted, Form1TTS runs through onCreate, onStart and onResume, and what
 * the screen shows is printed. Run it with: mvn -B -q -pl amy test -Dtest=StartAmy
 */
@RunWith(RobolectricTestRunner.class)
public class StartAmy {

    @Test
    public void start() {
        Form1TTS screen = Amy.start().get();
        StringBuilder out = new StringBuilder(screen.getString(R.string.app_name)).append(" - ")
                .append(screen.getClass().getSimpleName()).append('\n');
        print(screen.getWindow().getDecorView(), out);
        System.out.print(out);
        assertTrue(out.toString().contains("[record]"));
    }

    /** One line per visible text: tabs, [buttons], "edit fields", checkboxes with [x] or [ ]. */
    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == R.id.tabsText) {
            out.append("tab ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString();
            if (view instanceof Checkable) {
                out.append(((Checkable) view).isChecked() ? "[x] " : "[ ] ").append(text);
            } else if (view instanceof EditText) {
                out.append('"').append(text).append('"');
            } else if (view.isClickable() || view.getParent() instanceof View
                    && ((View) view.getParent()).isClickable()) {
                out.append('[').append(text).append(']');
            } else {
                out.append(text);
            }
            if (text.length() > 0) {
                out.append('\n');
            } else {
                out.setLength(out.lastIndexOf("\n") + 1);
            }
        } else if (view.getContentDescription() != null) {
            out.append('[').append(view.getContentDescription()).append("]\n");
        } else if (view instanceof ViewGroup) {
            if (view instanceof TabHost) {
                out.append("open tab: ").append(((TabHost) view).getCurrentTabTag()).append('\n');
            }
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), out);
            }
        }
    }
}
