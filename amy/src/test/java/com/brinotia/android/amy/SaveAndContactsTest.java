/*
 * Tests what follows generating a voice. The save dialog copies finalvoiceout.wav into an effect
 * folder under noid/ringtones, adds a media row and broadcasts a scan; if the tone is saved as a
 * ringtone, the dialog then shows its contact section. That section's buttons set the default
 * tones in Settings.System or start Form3_ContactList, which lists contacts with a phone number
 * and sets one contact's tone after asking. Providers holds the media and contacts rows, so tests
 * seed and read them straight from its database; setUp installs it before the screen starts.
 */
package com.brinotia.android.amy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Saving the result, the default tones and a contact's tone (Form3_ContactList). */
@RunWith(RobolectricTestRunner.class)
public class SaveAndContactsTest {

    private Providers providers;
    private Form1TTS screen;
    private File saved;

    @Before
    public void setUp() throws Exception {
        providers = Providers.install();
        screen = Amy.start().get();
        // The path that saving under the name hello must produce while no effect is chosen.
        saved = new File(Environment.getExternalStorageDirectory(),
                "noid/ringtones/no effect/nöid-ne-hello.wav");
    }

    /**
     * With the ringtone and music boxes ticked, the copy must match the generated file byte for
     * byte and its media row must hold the path, title hello, audio/wav and the right flags.
     */
    @Test
    public void savesIntoTheEffectFolderAndRegistersTheTone() throws Exception {
        Dialog dialog = saveAs("hello", R.id.f1_DLO_Save_RingToneCB, R.id.f1_DLO_Save_MusicCB);

        assertArrayEquals(Files.readAllBytes(Amy.work("finalvoiceout.wav").toPath()),
                Files.readAllBytes(saved.toPath()));
        try (Cursor row = providers.db.rawQuery("SELECT _data, title, mime_type, is_ringtone,"
                + " is_notification, is_alarm, is_music FROM media", null)) {
            assertTrue(row.moveToFirst());
            assertEquals(saved.getAbsolutePath(), row.getString(0));
            assertEquals("hello", row.getString(1));
            assertEquals("audio/wav", row.getString(2));
            // The flags are joined as digits in the order ringtone, notification, alarm, music:
            // 1001 means ringtone and music only.
            assertEquals("1001", row.getInt(3) + "" + row.getInt(4) + row.getInt(5) + row.getInt(6));
        }
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast must be a media scanner scan-file request.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());
        // saved as a ringtone: the dialog goes on to the contact section
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.f1_DLO_Save_LLO).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.f1_DLO_Save_ContactLLO).getVisibility());
    }

    /**
     * Three refusals are checked: saving with no generated voice, a name of only whitespace, and a
     * name the copy cannot be written under.
     */
    @Test
    public void saveRefusesNothingToSaveAndAnEmptyName() throws Exception {
        // This click comes before saveAs writes finalvoiceout.wav, so there is nothing to save
        // yet.
        screen.findViewById(R.id.saveButtonIV).performClick();
        assertEquals(screen.getString(R.string.trans_norecordingtosave), ShadowToast.getTextOfLatestToast());

        Dialog dialog = saveAs(" \t", R.id.f1_DLO_Save_RingToneCB);
        assertEquals(screen.getString(R.string.trans_enterfilename), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // A refused name must not even create the effect folder.
        assertFalse(saved.getParentFile().exists());

        ((EditText) dialog.findViewById(R.id.f1_DLO_Save_FileNameET)).setText("hello");
        ((CheckBox) dialog.findViewById(R.id.f1_DLO_Save_RingToneCB)).setChecked(false);
        // The same dialog saves once the name is valid; with no box ticked it closes instead of
        // going on to contacts.
        dialog.findViewById(R.id.f1_DLO_Save_SaveButton).performClick();
        assertTrue(saved.exists());
        assertFalse(dialog.isShowing());

        // a name the copy can't be written under is neither registered nor reported saved
        saveAs("a/b");
        assertEquals(screen.getString(R.string.trans_filenotsaved), ShadowToast.getTextOfLatestToast());
        // Only the hello row exists, so the refused name added nothing to media.
        assertEquals(1, providers.db.rawQuery("SELECT * FROM media", null).getCount());
    }

    /**
     * The SMS default button sets only NOTIFICATION_SOUND to the saved row's media uri, whose id
     * is 1 because it is the first insert; the phone default button then sets RINGTONE to the same
     * uri.
     */
    @Test
    public void makesTheSavedToneTheDefaultSmsToneOrRingtone() throws Exception {
        Dialog dialog = saveAs("hello", R.id.f1_DLO_Save_RingToneCB);

        dialog.findViewById(R.id.f1_DLO_Save_ContactDefaultSmsButton).performClick();
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/1",
                Settings.System.getString(screen.getContentResolver(), Settings.System.NOTIFICATION_SOUND));
        assertNull(Settings.System.getString(screen.getContentResolver(), Settings.System.RINGTONE));
        assertEquals("default SMS tone set", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.f1_DLO_Save_ContactDefaultPhoneButton).performClick();
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/1",
                Settings.System.getString(screen.getContentResolver(), Settings.System.RINGTONE));
        assertEquals(screen.getString(R.string.trans_defaultcontactringtoneset),
                ShadowToast.getTextOfLatestToast());
    }

    /**
     * Bob has an older tone (media row 1), Ann has none, and Cy has no phone number. The list must
     * show only Ann and Bob. Confirming Ann must give her the new tone (media row 2), finish with
     * result code 1, and that result makes the screen toast her name.
     */
    @Test
    public void givesTheSavedToneToAContact() throws Exception {
        addContact("Bob", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + addTone("Old tone"), 1);
        addContact("Ann", null, 1);
        addContact("Cy", null, 0);
        Dialog dialog = saveAs("hello", R.id.f1_DLO_Save_RingToneCB);
        dialog.findViewById(R.id.f1_DLO_Save_ContactPhoneButton).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Form3_ContactList.class.getName(), pick.getComponent().getClassName());

        Form3_ContactList contacts = Robolectric.buildActivity(Form3_ContactList.class, pick).setup().get();
        ListView list = contacts.findViewById(R.id.listView1);
        // populateItems lays out the list's child views, so getChildAt returns real rows.
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        assertEquals("Ann default", rowText(list, 0));
        assertEquals("Bob Old tone", rowText(list, 1));
        // The row's id from getItemIdAtPosition is passed on to the click handler.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Set phone call ringtone for Ann", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The one open cursor is the list's own; every cursor opened while setting the tone must
        // have been closed.
        assertEquals("only the list's own cursor stays open", 1, providers.openCursors());

        try (Cursor ann = providers.db.rawQuery("SELECT custom_ringtone FROM contacts WHERE display_name = 'Ann'", null)) {
            ann.moveToFirst();
            assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/2", ann.getString(0));
        }
        assertTrue(contacts.isFinishing());
        assertEquals(1, shadowOf(contacts).getResultCode());
        // Giving the contact list's result to the screen as the answer to its request produces the
        // final toast.
        shadowOf(screen).receiveResult(pick, 1, shadowOf(contacts).getResultIntent());
        assertEquals("ringtone set for Ann", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The SMS contact button sends contacttype contactsms. Confirming stores the tone uri in
     * preferences under smstoneuri:1 (1 being Ann's _id, as the only contact) and leaves
     * custom_ringtone untouched.
     */
    @Test
    public void givesTheSavedToneToAContactAsItsSmsTone() throws Exception {
        addContact("Ann", null, 1);
        Dialog dialog = saveAs("hello", R.id.f1_DLO_Save_RingToneCB);
        dialog.findViewById(R.id.f1_DLO_Save_ContactsmsButton).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals("contactsms", pick.getStringExtra("contacttype"));

        Form3_ContactList contacts = Robolectric.buildActivity(Form3_ContactList.class, pick).setup().get();
        ListView list = contacts.findViewById(R.id.listView1);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Set SMS ringtone for Ann", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/1", PreferenceManager
                .getDefaultSharedPreferences(contacts).getString("smstoneuri:1", null));
        try (Cursor ann = providers.db.rawQuery("SELECT custom_ringtone FROM contacts", null)) {
            ann.moveToFirst();
            assertNull(ann.getString(0));
        }
    }

    /**
     * Started directly with a file that has no media row, Form3_ContactList must refuse: it stays
     * open, shows a toast and leaves custom_ringtone null.
     */
    @Test
    public void aToneNotInTheMediaStoreIsGivenToNoContact() throws Exception {
        addContact("Ann", null, 1);
        Intent pick = new Intent(screen, Form3_ContactList.class).putExtra("contacttype", "phone")
                .putExtra("filename", saved.getAbsolutePath());
        Form3_ContactList contacts = Robolectric.buildActivity(Form3_ContactList.class, pick).setup().get();
        ListView list = contacts.findViewById(R.id.listView1);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(contacts.isFinishing());
        assertEquals("tone not found in the media store", ShadowToast.getTextOfLatestToast());
        try (Cursor ann = providers.db.rawQuery("SELECT custom_ringtone FROM contacts", null)) {
            ann.moveToFirst();
            assertNull(ann.getString(0));
        }
    }

    /** Opens the save dialog over a generated voice and saves it under name with the boxes ticked. */
    private Dialog saveAs(String name, int... boxes) throws Exception {
        // A fresh 0.2 s tone is written as finalvoiceout.wav before every save, so there is a
        // voice to save; the contact section must start hidden.
        Amy.writeWav(Amy.work("finalvoiceout.wav"), Amy.tone(22050, 300, 0.2), 22050);
        screen.findViewById(R.id.saveButtonIV).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.f1_DLO_Save_ContactLLO).getVisibility());
        ((EditText) dialog.findViewById(R.id.f1_DLO_Save_FileNameET)).setText(name);
        for (int box : boxes) {
            ((CheckBox) dialog.findViewById(box)).setChecked(true);
        }
        dialog.findViewById(R.id.f1_DLO_Save_SaveButton).performClick();
        // Idling runs whatever the save click posted before the dialog is returned to the test.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private long addTone(String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        // Inserted straight into the media table; the returned _id builds the tone uri that a
        // contact row refers to.
        return providers.db.insert("media", null, values);
    }

    private void addContact(String name, String tone, int hasPhone) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put("custom_ringtone", tone);
        values.put("has_phone_number", hasPhone);
        providers.db.insert("contacts", null, values);
    }

    /**
     * Joins the title text and current-tone text of the row view at position with one space.
     */
    private static String rowText(ListView list, int position) {
        View row = list.getChildAt(position);
        return ((TextView) row.findViewById(R.id.f3_ListViewTitleTV)).getText() + " "
                + ((TextView) row.findViewById(R.id.f3_ListViewCurrentToneTV)).getText();
    }
}
