/*
 * Shows an untitled dialog explaining why the app needs permissions, and when that dialog is
 * dismissed it either asks for the storage, microphone and audio-settings runtime permissions or
 * opens the system screen where this package can be allowed to modify system settings. The boolean
 * given to showPermissionDialog picks both the message text and which of the two follow-ups runs.
 * The Context builds the dialog, while the Activity is the one the permission request or settings
 * screen is launched from, so results come back to that Activity.
 */
package com.brinotia.vclib;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public final class PermissionManager
{
    Activity activity;
    private SharedPreferences prefs;
    private Context context;
    private final String tag = "__PermissionManager";

    public PermissionManager(Activity activity, SharedPreferences prefs, Context context)
    {
        this.activity = activity;
        this.prefs = prefs;
        this.context = context;
    }

    public final void showPermissionDialog(final boolean settings)
    {
        final Dialog dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.f1_dl_getpermission);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Only taps outside are blocked; the back key can still cancel the dialog, and a cancel
        // also ends in onDismiss below.
        dialog.setCanceledOnTouchOutside(false);

        Button okButton = (Button) dialog.findViewById(R.id.f2_dl2_OkButton);
        TextView content = (TextView) dialog.findViewById(R.id.f2_dl2_PermissionTV);
        content.setText("This app needs all permissions requested. Please go to your app's setting and allow all permissions.");

        // Replaces the general message set just above, so only one of the two texts is ever shown.
        if (settings)
            content.setText("This app needs to modify system settings");
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                dialog.dismiss();
            }
        });
        // The follow-up is tied to dismissal, not to the OK button, so closing the dialog by any
        // means still triggers the request or the settings screen.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public final void onDismiss(DialogInterface dialog2)
            {
                if (!settings)
                {
                    // The outcome arrives in the activity's permission-result callback with
                    // request code 1.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS}, 1);
                    return;
                }
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                // The outcome arrives in the activity's activity-result callback with request code
                // 200.
                ActivityCompat.startActivityForResult(activity, intent, 200, null);
            }
        });
        dialog.show();
    }
}
