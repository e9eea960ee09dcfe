package com.brinotia.vclib;

import static com.brinotia.vclib.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the voice changer with Robolectric as its host, and prints what its first screen shows:
 * cd /work/main && mvn -B -q -pl vclib test -Dtest=StartVoiceChanger
 */
@RunWith(RobolectricTestRunner.class)
public class StartVoiceChanger
{
    @Test
    public void start()
    {
        // the host has made the Application that the manifest names
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // a user grants what the screen asks for at its start
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        // the launcher through create, start, resume and its first layout
        Form1_PresetsList screen = Robolectric.buildActivity(Form1_PresetsList.class).setup().get();

        View shown = screen.getWindow().getDecorView();
        System.out.println("[" + text(shown, R.id.topMenuRecordTV) + "]");
        ListView list = screen.findViewById(R.id.listView1);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("  " + text(row, R.id.f1_LV_PresetTV) + "   " + text(row, R.id.f1_LV_SaveTV) + "  " + text(row, R.id.f1_LV_EditTV));
        }
        System.out.println("[" + text(shown, R.id.bottomMenuSettingsButton) + "] [" + text(shown, R.id.bottomMenuRecordingsButton)
                + "] [" + text(shown, R.id.bottomMenuSortButton) + "]");
    }
}
