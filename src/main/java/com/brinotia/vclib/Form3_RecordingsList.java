/*
 * Shows recordings in two lists side by side. The left list holds the effect folders known to the
 * sound database, each with its file count, plus an "All" entry placed first. The right list holds
 * the audio files of the selected entry. refreshDirectories rebuilds the left list and calls
 * loadFiles for the index stored under "lastDirClicked", and loadFiles orders the files with
 * sortFiles by the column and direction kept in shared preferences. Tapping a file name plays it
 * through the one MediaPlayer that onResume creates and onPause releases, while playingName and
 * playingRow track which row carries the blue border. Delete removes either the checked files or,
 * when none are checked, the selected effect with its folder and database row, then rebuilds both
 * lists.
 */
package com.brinotia.vclib;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinotia.vclib.CustomViews.SplitPaneLayout;
import com.brinotia.vclib.DirEntry;
import com.brinotia.vclib.FileEntry;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class Form3_RecordingsList extends AppCompatActivity {
	private final String logTag = "__Form3";
	SharedPreferences prefs;
	ListView dirListView, fileListView;
	MediaPlayer player;
	/**
	 * Name of the file last started from the list; empty means no row is drawn as playing.
	 * Matching is by name only, not by path.
	 */
	String playingName = "";
	/**
	 * Row layout whose stroke is currently blue. It is null until a file is first played, and
	 * setBorderColor accepts null.
	 */
	View playingRow;
	/**
	 * Root folder from the "sddir" extra; each effect keeps its recordings in a subfolder named
	 * after it.
	 */
	String sdDirectory;
	/**
	 * Screen height in pixels from the "screenheightpx" extra, used only to place the drag hint.
	 */
	int screenHeight;
	Context context = this;
	/**
	 * Holds the hint object created in onResume. The hint's callback, the 3-second timer or a
	 * later run that finds it set puts it back to null.
	 */
	com.michael.easydialog.a tooltip = null;

	/**
	 * Row text size for both lists. Each onResume reloads it from "butttextsize" (default 14)
	 * before the lists are filled, so this 18 is replaced before any row is drawn.
	 */
	private float textSize = 18;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.form3);

		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The orientation is fixed only when "isTablet" is stored as false. The default of true
		// skips the lock until the value has been written.
		if(!prefs.getBoolean("isTablet",true))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);  //Important.  Prevents device rotation

		// Both extras are read without checks, so the launching intent must supply "sddir" and
		// "screenheightpx".
		Bundle extras = getIntent().getExtras();
		sdDirectory = extras.getString("sddir");
		screenHeight = extras.getInt("screenheightpx");

		final CheckBox checkAllCB = (CheckBox) findViewById(R.id.f3_Header_CheckAllCB);
		final TextView nameTV = (TextView) findViewById(R.id.f3_Header_FileNameTV);
		final TextView sizeTV = (TextView) findViewById(R.id.f3_Header_SizeTV);
		final TextView dateTV = (TextView) findViewById(R.id.f3_Header_DateTV);

		// Copies the header box's state into every entry of the current file list.
		// notifyDataSetChanged then redraws the rows, and getView sets each row checkbox from
		// item.checked.
		checkAllCB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ArrayList<FileEntry> items = ((FileListAdapter) fileListView.getAdapter()).items;
				int len = items.size();
				boolean checked = ((CheckBox) view).isChecked();
				for (int i = 0; i < len; i++) {
					FileEntry item = items.get(i);
					item.checked = checked;
				}
				((FileListAdapter) fileListView.getAdapter()).notifyDataSetChanged();
			}
		});

		// Makes name the active sort key and flips its stored direction, so taps alternate. The
		// first tap reads the default true and writes false, giving descending order. The
		// adapter's own list is sorted in place, so redrawing is enough.
		nameTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				prefs.edit().putString("f3_lv2_last_sort", "name").apply();
				if(prefs.getBoolean("f3_lv2_name_sort_asc", true))
					prefs.edit().putBoolean("f3_lv2_name_sort_asc", false).apply();
				else
					prefs.edit().putBoolean("f3_lv2_name_sort_asc", true).apply();
				sortFiles(((FileListAdapter) fileListView.getAdapter()).items);
				((FileListAdapter) fileListView.getAdapter()).notifyDataSetChanged();
			}
		});

		// Works like the name header but for size. Each key keeps its own direction, so switching
		// columns does not reset the others.
		sizeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				prefs.edit().putString("f3_lv2_last_sort", "size").apply();
				if(prefs.getBoolean("f3_lv2_size_sort_asc", true))
					prefs.edit().putBoolean("f3_lv2_size_sort_asc", false).apply();
				else
					prefs.edit().putBoolean("f3_lv2_size_sort_asc", true).apply();
				sortFiles(((FileListAdapter) fileListView.getAdapter()).items);
				((FileListAdapter) fileListView.getAdapter()).notifyDataSetChanged();
			}
		});

		// Works like the name header but for date. sortFiles compares file times, not the shown
		// text.
		dateTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				prefs.edit().putString("f3_lv2_last_sort", "date").apply();
				if(prefs.getBoolean("f3_lv2_date_sort_asc", true))
					prefs.edit().putBoolean("f3_lv2_date_sort_asc", false).apply();
				else
					prefs.edit().putBoolean("f3_lv2_date_sort_asc", true).apply();
				sortFiles(((FileListAdapter) fileListView.getAdapter()).items);
				((FileListAdapter) fileListView.getAdapter()).notifyDataSetChanged();
			}
		});

		Button jOkB = (Button) findViewById(R.id.f3_Recs_OkButton);
		Button jDeleteB = (Button) findViewById(R.id.f3_Recs_DeleteButton);
		Button jCancelB = (Button) findViewById(R.id.f3_Recs_CancelButton);

		jOkB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		jDeleteB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Playback is stopped and the border cleared first, so no row keeps the playing
				// mark once the lists are rebuilt.
				if(player.isPlaying()) {
					player.stop();
				}

				setBorderColor(playingRow,0);
				playingName = "";

				ArrayList<FileEntry> items = ((FileListAdapter) fileListView.getAdapter()).items;
				int len = items.size();

				// If any file is checked, the action deletes files. If none are checked, it
				// targets the effect selected in the left list.
				boolean checked = false;
				for(int i=0; i<len; i++) {
					FileEntry item = items.get(i);
					if(item.checked) {
						checked = true;
						break;
					}
				}
				final String deleteTarget = checked ? "files" : "dir";

				final Dialog dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.f3_dl_confirmdelete);

				dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

				TextView dialogJTV = dialog.findViewById(R.id.f3_dl_DeleteTextTV);
				Button dialogJYesButton = dialog.findViewById(R.id.f3_dl_YesButton);
				Button dialogJNoButton = dialog.findViewById(R.id.f3_dl_NoButton);

				String dirName = "";
				if(deleteTarget.equals("dir")) {
					// lastDirClicked indexes the left list, where 0 is the "All" entry added by
					// refreshDirectories. The default therefore lands on "All", which the next
					// check refuses.
					dirName = ((DirListAdapter) dirListView.getAdapter()).items.get(prefs.getInt("lastDirClicked", 0)).name;
					if(dirName.equals("Normal") || dirName.equals("All")) {
						Toast.makeText(context, "The '" + dirName + "' effect is default and cannot be deleted", Toast.LENGTH_SHORT).show();
						// Returning here leaves the dialog built but never shown.
						return;
					}
					// The recording count line is filled and made visible only when the folder
					// holds recordings.
					int count = AudioFileUtils.countUserFiles(sdDirectory + "/" + dirName);
					dialogJTV.setText("Delete effect '" + dirName + "'?");
					if (count > 0) {
						TextView dialogJTV2 = dialog.findViewById(R.id.f3_dl_DeleteTextTV2);
						dialogJTV2.setText(count + " recording(s) will be deleted");
						dialogJTV2.setVisibility(View.VISIBLE);
					}
				}
				else
					dialogJTV.setText("Delete file(s)?");

				// Copied to a final local so the Yes listener can read it.
				final String EffectName = dirName;

				dialogJYesButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// For each checked entry, the file is removed from storage and its media
						// store row is deleted by matching the DATA column to the path.
						if(deleteTarget.equals("files")) {
							ArrayList<FileEntry> items = ((FileListAdapter) fileListView.getAdapter()).items;
							ContentResolver cr = getContentResolver();
							int len = items.size();
							for (int i = 0; i < len; i++) {
								FileEntry item = items.get(i);
								if (item.checked) {
									String path = item.path;
									AudioFileUtils.deleteFile(path);
									Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
									String where = MediaStore.MediaColumns.DATA + " = ?";
									cr.delete(uri, where, new String[]{path});
								}
							}

							// From KitKat on, a scan of the root folder is requested; older
							// versions get a media-mounted broadcast for the same path.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
								Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
								intent.setData(Uri.parse("file://" + sdDirectory));
								sendBroadcast(intent);
							} else {
								sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + sdDirectory)));
							}
						}
						else {
							// Removes the effect folder with its media entries, then its database
							// row. The selection is reset to 0 ("All") because the deleted index
							// no longer names an entry.
							ContentResolver cr = getContentResolver();
							File dir = new File(sdDirectory + "/" + EffectName);
							AudioFileUtils.deleteFileAndMedia(dir,cr);

							SoundDatabaseHelper soundDBHelper = new SoundDatabaseHelper(Form3_RecordingsList.this, getString(R.string.dbName), Integer.parseInt(getString(R.string.dbVersion)));
							SQLiteDatabase db = soundDBHelper.getWritableDatabase();
							SoundDatabaseHelper.deleteSoundEffect(EffectName,db);
							db.close();

							prefs.edit().putInt("lastDirClicked", 0).apply();

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
								Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
								intent.setData(Uri.parse("file://" + sdDirectory));
								sendBroadcast(intent);
							} else {
								sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + sdDirectory)));
							}
						}

						// Rebuilds both lists, so counts and files match storage after the
						// deletion.
						refreshDirectories();

						dialog.dismiss();
					}
				});

				dialogJNoButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});

		jCancelB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		textSize = prefs.getFloat("butttextsize", 14);

		refreshDirectories();

		// A fresh player each resume pairs with the release in onPause, so the player is usable
		// only between the two.
		player = new MediaPlayer();
		SplitPaneLayout splitPaneLayout = findViewById(R.id.f3_Recs_SplitPaneLayout);
		// Restores the splitter from the fraction saved in onPause; the default puts it a third of
		// the way across.
		splitPaneLayout.setSplitterPositionPercent(prefs.getFloat("dragbarpos", .33f));

		// The drag hint is offered only on the first two resumes. The counter is saved before the
		// hint runs, so a screen that closes early still uses up a turn.
		int dragBarToolTipShown = prefs.getInt("dragbartooltipshown", 0);
		if(dragBarToolTipShown < 2) {
			prefs.edit().putInt("dragbartooltipshown", dragBarToolTipShown + 1).apply();

			// The hint is placed one second later, and splitterRect is read at that moment.
			new CountDownTimer(1000, 1000) {
				public void onTick(long millisUntilFinished) {}
				public void onFinish() {
					SplitPaneLayout splitPaneLayout = findViewById(R.id.f3_Recs_SplitPaneLayout);
					// The x and y location on the screen where the pop-up will point to
					final int xOffsetPt = splitPaneLayout.splitterRect.right + 20;
					// Points 20 px right of the splitter and two thirds down the screen. Integer
					// division comes first: 1920 gives 640 * 2 = 1280, and 1000 gives 333 * 2 =
					// 666.
					final int yOffsetPt = screenHeight / 3 * 2;

					new Handler().postDelayed(new Runnable() { public void run() {

						// A screen that is closing has no window to show the hint in.
						if(isFinishing()) return;

						// If a hint is still held, it is closed instead of a second one being
						// opened.
						if(tooltip != null) {
							tooltip.f();  //dismiss
							tooltip = null;
						}
						else {
							// The offsets are added to a zero-filled array, so location ends up
							// holding just the two coordinates.
							int[] location = new int[2];
							location[0] += xOffsetPt;
							location[1] += yOffsetPt;

							LayoutInflater inflater = getLayoutInflater();
							View tipView = inflater.inflate(R.layout.tooltip, null);

							TextView tipText = (TextView) tipView.findViewById(R.id.toolTipTV);
							tipText.setText("  Drag left or right  ");
							tipText.setTextSize(prefs.getFloat("lvtextsize", 14));

							com.michael.easydialog.a builder = new com.michael.easydialog.a(Form3_RecordingsList.this);
							builder = builder.a(tipView).a(3).b(getResources().getColor(R.color.LightBlue));
							builder.c = location;
							builder = builder.a(0, new float[]{100f, 0f, 50f, 0f, 40f, 0f, 30f, 0f, 20f, 0f, 10f, 0f, 5f, 0f});
							builder = builder.a(0.3f, 1);
							builder = builder.b(0, new float[]{0, 800});
							builder = builder.b(1.0f, 0);
							final com.michael.easydialog.a tooltip1 = builder.b().a(false).a().c();

							tooltip1.i = new com.michael.easydialog.a.a_2() {
								@Override
								public void a() {
									Form3_RecordingsList.this.tooltip = null;
								}
							};
							Form3_RecordingsList.this.tooltip = tooltip1.d();

							// Closes the hint after three seconds unless something else has
							// already cleared the field.
							new CountDownTimer(3000, 3000) {
								public void onTick(long millisUntilFinished) {}
								public void onFinish() {
									if(tooltip != null) {
										tooltip.f();  //dismiss
										tooltip = null;
									}
								}
							}.start();
						}

					}}, 0);
				}
			}.start();

		}

		super.onResume();
	}

	/**
	 * Reads effect names from the database, counts each folder's recordings and puts "All" first
	 * with the sum; folders with 3 and 5 files give "All" a count of 8. The first call creates the
	 * adapter, and later calls refill it.
	 */
	final void refreshDirectories() {
		SoundDatabaseHelper soundDBHelper = new SoundDatabaseHelper(this, getString(R.string.dbName), Integer.parseInt(getString(R.string.dbVersion)));
		SQLiteDatabase db = soundDBHelper.getWritableDatabase();
		ArrayList<DirEntry> itemArr = SoundDatabaseHelper.getSoundEffectNames(db);
		db.close();

		int len = itemArr.size();

		DirEntry item;
		DirEntry Allitem = new DirEntry();
		Allitem.name = "All";
		for(int i=0; i<len; i++) {
			item = itemArr.get(i);
			item.count = AudioFileUtils.countUserFiles(sdDirectory + "/" + item.name);
			Allitem.count += item.count;
		}

		itemArr.add(0, Allitem);

		// A null dirListView marks the first call, on which the list view is looked up and
		// configured.
		if(dirListView == null) {
			DirListAdapter dirListAdapter = new DirListAdapter(this, itemArr);

			dirListView = (ListView) findViewById(R.id.f3_Recs_DirLV);

			dirListView.setFastScrollEnabled(true);
			dirListView.setScrollingCacheEnabled(false);

			dirListView.setAdapter(dirListAdapter);
		}
		else {
			DirListAdapter adapt = (DirListAdapter) dirListView.getAdapter();
			adapt.clear();
			adapt.addAll(itemArr);
			adapt.notifyDataSetChanged();
		}

		DirEntry selectedItem;
		// A stored index past the end throws, for example after the effect at that index was
		// deleted. The catch resets it to 0, which always exists because "All" was just inserted.
		try {
			selectedItem = itemArr.get(prefs.getInt("lastDirClicked", 0));
		}
		catch(Exception e) {
			prefs.edit().putInt("lastDirClicked", 0).apply();
			selectedItem = itemArr.get(prefs.getInt("lastDirClicked", 0));
		}
		// The file list is reloaded on every refresh, so both onResume and deletes show current
		// folder contents.
		loadFiles(selectedItem.name);
	}

	private void loadFiles(String dir) {
		ArrayList<FileEntry> files = new ArrayList<>();
		// "All" walks one level of subfolders under the root and takes only plain files inside
		// them. Files in the root itself and in deeper folders are left out.
		if(dir.equals("All")) {
			File root = new File(sdDirectory);
			if(root.exists()) {
				File[] list = root.listFiles();
				for(File f : list) {
					if(f.isDirectory()) {
						File[] list2 = f.listFiles();
						for(File f2 : list2) {
							if(f2.isFile()) {
								String fileName = f2.getName();
								// Both working files are skipped by name, as in listRecordings.
								if(!fileName.equals("temprecording.wav") && !fileName.equals("robotfinal.wav")) {
									FileEntry item = new FileEntry();
									item.name = fileName;
									item.path = f2.getPath();
									item.size = String.valueOf(f2.length());
									// The date is kept as display text; sortFiles reads the file
									// time again instead of parsing it.
									SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
									item.date = sdf.format(new Date(f2.lastModified()));
									files.add(item);
								}
							}
						}
					}
				}
			}
		}
		else {
			files = listRecordings(sdDirectory + "/" + dir);
		}
		// Sorting before handing the list to the adapter keeps the stored column order after every
		// reload.
		sortFiles(files);

		// The first call creates the adapter. Later calls replace its contents, which also changes
		// the list held in its items field.
		if(fileListView == null) {
			fileListView = (ListView) findViewById(R.id.f3_Recs_FilesLV);

			fileListView.setFastScrollEnabled(true);
			fileListView.setScrollingCacheEnabled(false);

			FileListAdapter fileListAdapter = new FileListAdapter(this, files);
			fileListView.setAdapter(fileListAdapter);
		}
		else {
			FileListAdapter adapt = (FileListAdapter) fileListView.getAdapter();
			adapt.clear();
			adapt.addAll(files);
			adapt.notifyDataSetChanged();
		}

		// The header box is cleared because it described the previous list.
		CheckBox checkAllCB = (CheckBox) findViewById(R.id.f3_Header_CheckAllCB);
		checkAllCB.setChecked(false);
	}

	/**
	 * Draws each effect as "(count) name" and highlights the row at the stored index.
	 */
	private final class DirListAdapter extends ArrayAdapter<DirEntry> {
		LayoutInflater inflater;
		private final ArrayList<DirEntry> items;

		private DirListAdapter(Context context, ArrayList<DirEntry> items) {
			super(context, R.layout.f3_listview1_rowlayout, items);
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items = items;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			DirRowHolder holder;

			if(convertView == null) {
				holder = new DirRowHolder();
				convertView = inflater.inflate(R.layout.f3_listview1_rowlayout, parent, false);
				holder.row = convertView.findViewById(R.id.f3_LV_Dir_RowLLO);
				holder.titleRow = convertView.findViewById(R.id.f3_LV_Dir_TitleLLO);
				holder.nameView = convertView.findViewById(R.id.f3_LV_Dir_TV);

				// The listener is attached once per inflated row and reads the position from the
				// tag set below, so a recycled row acts on the entry it currently shows.
				holder.nameView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(player.isPlaying()) {
							player.stop();
						}

						setBorderColor(playingRow,0);
						playingName = "";

						int clickedPosition = (Integer) view.getTag();
						// The index is saved before notifyDataSetChanged so getView can recolor
						// the chosen row.
						prefs.edit().putInt("lastDirClicked", clickedPosition).apply();
						DirEntry item = items.get(clickedPosition);
						loadFiles(item.name);
						notifyDataSetChanged();
					}
				});

				convertView.setTag(holder);
			}
			else {
				holder = (DirRowHolder) convertView.getTag();
			}

			DirEntry item = items.get(position);

			String label = "(" + item.count + ") " + item.name;

			holder.nameView.setTextSize(textSize);
			holder.nameView.setText(label);
			holder.nameView.setTag(position);  //Tag the view with position# for onClick to reference items in the list

			// With a stored index of 2, only the third row is drawn white on dark blue; every
			// other row is reset to black on white.
			if(position == prefs.getInt("lastDirClicked", 0)) {
				holder.nameView.setTextColor(Color.WHITE);
				holder.nameView.setBackgroundColor(getResources().getColor(R.color.DarkBlue));
			}
			else {
				holder.nameView.setTextColor(Color.BLACK);
				holder.nameView.setBackgroundColor(getResources().getColor(R.color.White));
			}

			return convertView;
		}

		private final class DirRowHolder {
			LinearLayoutCompat row, titleRow;
			TextView nameView;
		}
	}

	final class FileListAdapter extends ArrayAdapter<FileEntry> {
		ArrayList<FileEntry> items;
		private LayoutInflater inflater;
		private FileEntry currentItem;

		private FileListAdapter(Context context, ArrayList<FileEntry> items) {
			super(context, R.layout.f3_listview2_rowlayout, items);
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items = items;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			FileRowHolder holder;

			if(convertView == null) {
				holder = new FileRowHolder();
				convertView = inflater.inflate(R.layout.f3_listview2_rowlayout, parent, false);
				holder.row = convertView.findViewById(R.id.f3_LV_RowLLO);
				holder.checkBox = convertView.findViewById(R.id.f3_LV_FileNameCB);
				holder.nameView = convertView.findViewById(R.id.f3_LV_FileNameTV);
				holder.sizeView = convertView.findViewById(R.id.f3_LV_SizeTV);
				holder.dateView = convertView.findViewById(R.id.f3_LV_DateTV);
				// Toggling any single row unchecks the header box. The entry comes from the tag,
				// so the change lands on the row's current item even after recycling.
				holder.checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						CheckBox checkAllCB = (CheckBox) findViewById(R.id.f3_Header_CheckAllCB);
						checkAllCB.setChecked(false);
						FileEntry item = (FileEntry) view.getTag();
						item.checked = ((CheckBox) view).isChecked();
					}
				});

				// Clicking the playing name stops it, or restarts it if it is no longer playing.
				// Another name moves the border to its row and plays it. playingName is updated
				// last in both cases.
				holder.nameView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						String fileName = ((TextView) view).getText().toString();

						if(playingName.equals(fileName)) {
							//Same file clicked again: toggle playback
							playingRow = (View) view.getParent().getParent(); //Grab the row that the filename belongs to
							if(player.isPlaying()) {
								player.stop();
								setBorderColor(playingRow,0);
							}
							else {
								setBorderColor(playingRow,getResources().getColor(R.color.Blue));
								//It's just a play
								FileEntry item = (FileEntry) view.getTag();
								String path = item.path;
								playFile(path);
							}
						}
						else {
							//It's just a play
							setBorderColor(playingRow,0);

							playingRow = (View) view.getParent().getParent(); //Grab the row that the filename belongs to
							setBorderColor(playingRow,getResources().getColor(R.color.Blue));

							FileEntry item = (FileEntry) view.getTag();
							String path = item.path;
							playFile(path);
						}
						playingName = fileName;
					}
				});

				convertView.setTag(holder);
			}
			else {
				holder = (FileRowHolder) convertView.getTag();
			}

			currentItem = items.get(position);
			FileEntry item = currentItem;

			// Every view is reset here because a recycled row still shows the previous item's
			// state.
			holder.checkBox.setChecked(item.checked);
			holder.checkBox.setTag(item);

			holder.nameView.setTextSize(textSize);
			holder.nameView.setText(item.name);
			holder.nameView.setTag(item);  //Use the FileEntry object

			holder.sizeView.setTextSize(textSize);
			holder.sizeView.setText(item.size);
			holder.sizeView.setTag(item);  //Use the FileEntry object

			holder.dateView.setText(item.date);
			holder.dateView.setTextSize(textSize);
			holder.dateView.setTag(item);  //Use the FileEntry object

			// When the playing file scrolls into a recycled row, playingRow moves to that row.
			// Every other row has its border cleared.
			if(playingName.equals(item.name)) {
				//Removing background highlight since view doesn't reset, causing all to be highlighted
				setBorderColor(playingRow,0);

				playingRow = holder.row;
				setBorderColor(playingRow,getResources().getColor(R.color.Blue));
			}
			else {
				setBorderColor(holder.row,0);
			}

			return convertView;
		}

		private final class FileRowHolder {
			LinearLayout row;
			CheckBox checkBox;
			TextView nameView, sizeView, dateView;
		}
	}

	/**
	 * Sorts in place by the stored key and direction; an unknown key leaves the order as it is.
	 * Names use case-sensitive String order, so "Zed" comes before "apple".
	 */
	private void sortFiles(ArrayList<FileEntry> items) {
		String lastsort = prefs.getString("f3_lv2_last_sort", "name");
		if(lastsort.equals("name")) {
			if(prefs.getBoolean("f3_lv2_name_sort_asc", true)) {
				Collections.sort(items, new Comparator() {
					@Override
					public int compare(Object object1, Object object2) {
						FileEntry aa = (FileEntry) object1;
						FileEntry bb = (FileEntry) object2;
						return aa.name.compareTo(bb.name);
					}
				});
			}
			else {
				Collections.sort(items, new Comparator() {
					@Override
					public int compare(Object object1, Object object2) {
						FileEntry aa = (FileEntry) object1;
						FileEntry bb = (FileEntry) object2;
						return bb.name.compareTo(aa.name);
					}
				});
			}
		}
		else if(lastsort.equals("size")) {
			if(prefs.getBoolean("f3_lv2_size_sort_asc", true)) {
				Collections.sort(items, new Comparator() {
					@Override
					public int compare(Object object1, Object object2) {
						FileEntry aa = (FileEntry) object1;
						FileEntry bb = (FileEntry) object2;
						// Sizes are decimal byte counts held as strings and parsed back to longs,
						// so 900 sorts before 1200; text order would reverse them.
						return Long.valueOf(aa.size).compareTo(Long.valueOf(bb.size));
					}
				});
			}
			else {
				Collections.sort(items, new Comparator() {
					@Override
					public int compare(Object object1, Object object2) {
						FileEntry aa = (FileEntry) object1;
						FileEntry bb = (FileEntry) object2;
						return Long.valueOf(bb.size).compareTo(Long.valueOf(aa.size));
					}
				});
			}
		}
		else if(lastsort.equals("date")) {
			if(prefs.getBoolean("f3_lv2_date_sort_asc", true)) {
				Collections.sort(items, new Comparator() {
					@Override
					public int compare(Object object1, Object object2) {
						FileEntry aa = (FileEntry) object1;
						FileEntry bb = (FileEntry) object2;
						// Compares the files' times, since the "MM/dd/yy" text is not in time order.
						return Long.compare(new File(aa.path).lastModified(), new File(bb.path).lastModified());
					}
				});
			}
			else {
				Collections.sort(items, new Comparator() {
					@Override
					public int compare(Object object1, Object object2) {
						FileEntry aa = (FileEntry) object1;
						FileEntry bb = (FileEntry) object2;
						return Long.compare(new File(bb.path).lastModified(), new File(aa.path).lastModified());
					}
				});
			}
		}
	}

	/**
	 * Lists every entry of the folder, subfolders included, except the two working files. A folder
	 * that does not exist yields an empty list.
	 */
	private static ArrayList<FileEntry> listRecordings(String selected) {
		ArrayList<FileEntry> items = new ArrayList<>();

		File root = new File(selected);
		if(root.exists()) {
			File[] list = root.listFiles();
			String fileName;
			for(File f : list) {
				fileName = f.getName();
				if(!fileName.equals("temprecording.wav") && !fileName.equals("robotfinal.wav")) {
					FileEntry item = new FileEntry();
					item.name = f.getName();
					item.path = f.getPath();
					item.size = String.valueOf(f.length());
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
					item.date = sdf.format(new Date(f.lastModified()));
					items.add(item);
				}
			}
		}
		return items;
	}

	/**
	 * reset returns the player to idle so a new source can be set even during playback. prepare
	 * runs synchronously, and any exception is caught here, leaving nothing playing and showing no
	 * message.
	 */
	final void playFile(String file) {
		try {
			player.reset();
			player.setDataSource(file);
			player.prepare();
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});

			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// When playback ends, only the border is cleared. playingName keeps its value,
					// so clicking the same name again takes the replay branch.
					setBorderColor(playingRow,0);
				}
			});
		}
		catch(Exception e){}
	}

	/**
	 * Color 0 is fully transparent, which hides the 1 px stroke. A null view or background does
	 * nothing, and the background must be a GradientDrawable for the cast to succeed.
	 */
	static void setBorderColor(View v, int color) {
		if(v != null) {
			GradientDrawable drawable = (GradientDrawable) v.getBackground();
			if(drawable != null) {
				drawable.mutate();  //own copy, else the stroke shows on every row sharing the drawable
				drawable.setStroke(1,color);
			}
		}
	}

	@Override
	protected void onPause() {
		// The player is released and nulled here and recreated in onResume; the splitter fraction
		// saved next is what onResume restores.
		player.stop();
		player.release();
		player = null;

		SplitPaneLayout splitPaneLayout = findViewById(R.id.f3_Recs_SplitPaneLayout);
		prefs.edit().putFloat("dragbarpos", splitPaneLayout.getSplitterPositionPercent()).apply();

		super.onPause();
	}
}
