/*
 * Scans each subfolder of the save folder one level deep and collects its .wav files. The files
 * are sorted, and list labels are built in the same order, so a tapped position indexes recordings
 * directly. A tap releases any earlier player before playing the chosen file, and onDestroy
 * releases the last one.
 */
package com.brinotia.android.amy;

import android.app.ListActivity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * "My recordings": lists the WAV files saved under the extras "sdpath" + "savetonepath" (one
 * folder per effect, as Form1TTS.doSaveFinal writes them) and plays the one tapped.
 */
public class Form4_RecordingList extends ListActivity {

	private final List<File> recordings = new ArrayList<File>();
	private MediaPlayer player;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		File saveDir = new File(extras.getString("sdpath")
				+ extras.getString("savetonepath"));

		List<String> names = new ArrayList<String>();
		// listFiles returns null when the folder is missing or unreadable; the list then stays
		// empty.
		File[] effectDirs = saveDir.listFiles();
		if (effectDirs != null) {
			for (File effectDir : effectDirs) {
				File[] files = effectDir.listFiles();
				if (files == null)
					continue;
				for (File file : files) {
					if (file.getName().endsWith(".wav"))
						recordings.add(file);
				}
			}
		}
		// Files compare by path name, so recordings group by effect folder.
		Collections.sort(recordings);
		for (File file : recordings) {
			names.add(file.getParentFile().getName() + " / " + file.getName());
		}
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (player != null)
			player.release();
		// MediaPlayer.create returns null when the file cannot be played, so nothing starts.
		player = MediaPlayer.create(this, Uri.fromFile(recordings.get(position)));
		if (player != null)
			player.start();
	}

	@Override
	protected void onDestroy() {
		if (player != null)
			player.release();
		super.onDestroy();
	}
}
