/*
 * Writes two short WAVs into two effect folders under noid/ringtones, opens the recordings screen
 * from Form1TTS's menu item 2, and checks that it lists both files and plays the tapped one. The
 * recordings activity is built from the exact intent the menu started, so it sees whatever that
 * intent carries. MediaPlayer shadows get 100 ms of media info and are collected as they are
 * created.
 */
package com.brinotia.android.amy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;

/** "My recordings": the menu opens Form4_RecordingList, which lists and plays the saved tones. */
@RunWith(RobolectricTestRunner.class)
public class RecordingListTest {

    @Test
    public void listsTheSavedRecordingsAndPlaysTheOneTapped() throws Exception {
        File saved = new File(Environment.getExternalStorageDirectory(), "noid/ringtones");
        // Each folder is named after an effect; each file is 0.1 s of a 300 Hz tone at 8000 Hz.
        Amy.writeWav(new File(saved, "chipmunk/nöid-cm-hi.wav"), Amy.tone(8000, 300, 0.1), 8000);
        Amy.writeWav(new File(saved, "no effect/nöid-ne-yo.wav"), Amy.tone(8000, 300, 0.1), 8000);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Form1TTS screen = Amy.start().get();
        Menu menu = new RoboMenu(screen);
        screen.onPrepareOptionsMenu(menu);
        assertEquals("my recordings", menu.findItem(2).getTitle());
        screen.onOptionsItemSelected(menu.findItem(2));
        Intent open = shadowOf(screen).getNextStartedActivity();

        Form4_RecordingList recordings = Robolectric.buildActivity(Form4_RecordingList.class, open)
                .setup().get();
        ListView list = recordings.getListView();
        // Exactly two rows, one per file, so nothing else in the folder tree is listed.
        assertEquals(2, list.getCount());
        // Rows read "folder / file"; with the chipmunk file at position 0, the no effect file is
        // at position 1.
        assertEquals("chipmunk / nöid-cm-hi.wav", list.getItemAtPosition(0));
        // Tapping row 1 must start a player on that file's uri right away.
        shadowOf(list).performItemClick(1);

        assertEquals(Uri.fromFile(new File(saved, "no effect/nöid-ne-yo.wav")),
                players.get(0).getSourceUri());
        assertTrue(players.get(0).isReallyPlaying());
    }
}
