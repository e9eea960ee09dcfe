/*
 * Creates and seeds an SQLite store of audio-effect settings, and offers static helpers that read
 * and write it. SQLiteOpenHelper runs onCreate once, for a new database file. It builds five
 * tables (SOUNDEFFECTS, PRESETS, EQDEFAULTS, INPUTSTREAMS, XDATE) and fills them with input-stream
 * rows, a date fourteen days ahead, equalizer data read through loadEqSettings, fixed preset
 * strings and named EffectSettings written with saveSoundEffect. The public read and write methods
 * are all static and take an open SQLiteDatabase from the caller; none of them opens or closes it.
 * Settings are stored as text made by String.valueOf, and presets as semicolon-separated lists;
 * both save methods insert first and fall back to an update when the insert throws.
 */
package com.brinotia.vclib;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.h6ah4i.android.media.opensl.a;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The helper instance matters only while the database is being created, when onCreate needs the
 * stored Context; every later read or write goes through the static methods with whatever database
 * handle the caller holds.
 */
public final class SoundDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Used only by loadEqSettings; the static saveSoundEffect cannot read an instance field, so it
	 * repeats the same text as a literal.
	 */
	private final String logTag = "__DBWrapper.java";
	
	/**
	 * Kept for loadEqSettings, which runs inside onCreate and passes it to the constructor of the
	 * object it queries.
	 */
	private Context context;

	/**
	 * name is the database file and version the schema number SQLiteOpenHelper compares on open;
	 * the null factory selects the default cursor type.
	 */
	public SoundDatabaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
		this.context = context;
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) {
		// SE_NAME is unique under NOCASE collation, so 'Cave' and 'cave' count as the same effect:
		// a second insert of either fails, which saveSoundEffect uses to switch to an update. Most
		// columns are text holding String.valueOf output such as 'true' or '43'. The int columns
		// have integer affinity, so numeric text like '3' is stored as the integer 3.
		db.execSQL("CREATE TABLE IF NOT EXISTS SOUNDEFFECTS ("
				+ "_id                INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "SE_NAME            text NOT NULL COLLATE NOCASE unique,"
				+ "SE_VOLUMEENABLED   text NOT NULL,"
				+ "SE_VOLUME          text NOT NULL,"
				+ "SE_STEREOENABLED   text NOT NULL,"
				+ "SE_STEREO          text NOT NULL,"
				+ "SE_FADEENABLED     text NOT NULL,"
				+ "SE_FADEIN          text NOT NULL,"
				+ "SE_FADEOUT         text NOT NULL,"
				+ "SE_SILENCEENABLED  text NOT NULL,"
				+ "SE_SILENCEIN       text NOT NULL,"
				+ "SE_SILENCEOUT      text NOT NULL,"
				+ "SE_TREMBLEENABLED  text NOT NULL,"
				+ "SE_TREMBLEPRESET   text NOT NULL,"
				+ "SE_TREMBLEFREQ     text NOT NULL,"
				+ "SE_TREMBLEDEPTH    text NOT NULL,"
				+ "SE_ROBOTENABLED    text NOT NULL,"
				+ "SE_ROBOTNORM       text NOT NULL,"
				+ "SE_ROBOTPRESET    text NOT NULL,"
				+ "SE_ROBOTBANDS      int  NOT NULL,"
				+ "SE_ROBOTLENGTH     int  NOT NULL,"
				+ "SE_ROBOTVOLUME     int  NOT NULL,"
				+ "SE_REVERSEENABLED  text NOT NULL,"
				+ "SE_EQENABLED       text NOT NULL,"
				+ "SE_EQPRESET        text NOT NULL,"
				+ "SE_EQVALUES    text NOT NULL,"
				+ "SE_PITCHENABLED    text NOT NULL,"
				+ "SE_PITCHPRESET     text NOT NULL,"
				+ "SE_PITCH           int  NOT NULL,"
				+ "SE_SPEED           int  NOT NULL,"
				+ "SE_ECHOENABLED     text NOT NULL,"
				+ "SE_ECHOPRESET      text NOT NULL,"
				+ "SE_ECHODELAY         int  NOT NULL,"
				+ "SE_ECHOAMOUNT       int  NOT NULL,"
				+ "SE_ECHOFEEDBACK       int  NOT NULL,"
				+ "SE_ECHOPAN         int  NOT NULL,"
				+ "SE_ECHOLOWCUT         int  NOT NULL,"
				+ "SE_ECHODRYWET         int  NOT NULL,"
				+ "SE_REVERBENABLED   text NOT NULL,"
				+ "SE_REVERBPRESET      text NOT NULL,"
				+ "SE_REVERBPREDELAY       int  NOT NULL,"
				+ "SE_REVERBDECAY     int  NOT NULL,"
				+ "SE_REVERBHIGHCUT      int  NOT NULL,"
				+ "SE_REVERBLOWCUT      int  NOT NULL,"
				+ "SE_REVERBDRYWET      int  NOT NULL,"
				+ "SE_REVERBLOWSCALE      int  NOT NULL,"
				+ "SE_REVERBHIGHSCALE      int  NOT NULL,"
				+ "SE_REVERBROOM      int  NOT NULL,"
				+ "SE_FLANGERENABLED  text NOT NULL,"
				+ "SE_FLANGERPRESET      text NOT NULL,"
				+ "SE_FLANGERDELAY      int  NOT NULL,"
				+ "SE_FLANGERFEEDBACK    int  NOT NULL,"
				+ "SE_FLANGERMODULATOR      int  NOT NULL,"
				+ "SE_FLANGERDEPTH    int  NOT NULL,"
				+ "SE_PHASERENABLED  text NOT NULL,"
				+ "SE_PHASERPRESET      text NOT NULL,"
				+ "SE_PHASERDELAY      int  NOT NULL,"
				+ "SE_PHASERFEEDBACK    int  NOT NULL,"
				+ "SE_PHASERMODULATOR      int  NOT NULL,"
				+ "SE_PHASERDEPTH    int  NOT NULL,"
				+ "SE_PHASERDRYWET    int  NOT NULL,"
				+ "SE_PHASERSTAGES    int  NOT NULL,"
				+ "SE_CHORUSENABLED  text NOT NULL,"
				+ "SE_CHORUSPRESET      text NOT NULL,"
				+ "SE_CHORUSDELAY      int  NOT NULL,"
				+ "SE_CHORUSMODULATOR      int  NOT NULL,"
				+ "SE_CHORUSDEPTH    int  NOT NULL,"
				+ "SE_CHORUSDRYWET    int  NOT NULL"
				+ ");");
		// Built on the same NOCASE collation as the column, so name lookups and ORDER BY SE_NAME
		// can use it without changing how names compare.
		db.execSQL("CREATE INDEX IF NOT EXISTS se_nameindex ON SOUNDEFFECTS(SE_NAME COLLATE NOCASE);");
		
		// UNIQUE(P_EFFECT,P_NAME) uses the default case-sensitive comparison, so 'Default' and
		// 'default' can both exist for one effect. A repeated exact pair makes the insert throw,
		// which savePreset turns into an update of P_VALUES.
		db.execSQL("CREATE TABLE IF NOT EXISTS PRESETS ("
				+ "_id              INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "P_EFFECT         text NOT NULL,"
				+ "P_NAME           text NOT NULL,"
				+ "P_VALUES         text NOT NULL,"
				+ " UNIQUE(P_EFFECT,P_NAME)"
				+ ");");
		
		// Gets at most one row, from loadEqSettings: band frequencies as a ';' list and one level
		// value. It stays empty when that method fails, which is the case getEqFrequencies and
		// getEqDecibels cover with default results.
		db.execSQL("CREATE TABLE IF NOT EXISTS EQDEFAULTS ("
				+ "_id             INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "EQD_DECIBELS    INTEGER NOT NULL,"
				+ "EQD_FREQUENCIES text NOT NULL"
			+ ");");
		
		// IS_VALUE holds the number setInputStreamAvailable matches on. IS_AVAILABLE holds the
		// text 'true' or 'false', and getAvailableInputStreams compares it as text.
		db.execSQL("CREATE TABLE IF NOT EXISTS INPUTSTREAMS ("
				+ "_id              INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "IS_NAME          text NOT NULL unique,"
				+ "IS_VALUE         text NOT NULL,"
				+ "IS_AVAILABLE     text NOT NULL"
				+ ");");
			
			// All six streams start with IS_AVAILABLE 'false', so getAvailableInputStreams returns
			// an empty list until setInputStreamAvailable marks some of them 'true'.
			db.execSQL("INSERT INTO INPUTSTREAMS(IS_NAME,IS_VALUE,IS_AVAILABLE) VALUES('VOICE_COMMUNICATION','7','false');");
			db.execSQL("INSERT INTO INPUTSTREAMS(IS_NAME,IS_VALUE,IS_AVAILABLE) VALUES('VOICE_RECOGNITION','6','false');");
			db.execSQL("INSERT INTO INPUTSTREAMS(IS_NAME,IS_VALUE,IS_AVAILABLE) VALUES('CAMCORDER','5','false');");
			db.execSQL("INSERT INTO INPUTSTREAMS(IS_NAME,IS_VALUE,IS_AVAILABLE) VALUES('DEFAULT','0','false');");
			db.execSQL("INSERT INTO INPUTSTREAMS(IS_NAME,IS_VALUE,IS_AVAILABLE) VALUES('VOICE_CALL','4','false');");
			db.execSQL("INSERT INTO INPUTSTREAMS(IS_NAME,IS_VALUE,IS_AVAILABLE) VALUES('MIC','1','false');");
			
			//Expiration Date
			db.execSQL("CREATE TABLE IF NOT EXISTS XDATE ("
					+ "_id            INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "X_EXPDATE      text NOT NULL"
					+ ");");
			
			// The date is fourteen days after the device's current local date, formatted
			// month/day/year with the default locale. Calendar.add carries across month and year
			// ends.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, 14);
			
			// This is the only XDATE row this class writes. Since onUpgrade does nothing, the
			// stored date is set once, when the database file is created.
			db.execSQL("INSERT INTO XDATE(X_EXPDATE) VALUES('"+sdf.format(c.getTime())+"');");
			
		// Adds rows only and catches its own exceptions, so onCreate carries on with the fixed
		// presets even when no equalizer data could be read.
		loadEqSettings(db);
		// EQ values are ten gains, each followed by ';', which is the same layout loadEqSettings
		// builds for device presets and that the seeded eqValues use.
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('EQ','Default','844;747;704;645;28;58;682;811;899;956;');");
		// Each value list has one number per setting of its effect, in a fixed order. TREMBLE
		// 'Default' 210;32 matches the trembleFreq 210 and trembleDepth 32 given to Drunk below.
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('TREMBLE','Default','210;32');");
		// PITCH pairs line up with pitch and speed in the seeded effects: Chipmunk stores 286;112
		// and Lion 15;11, the same numbers set on those effects below.
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('PITCH','Default','150;50');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('PITCH','Child','180;50');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('PITCH','Murderer','71;42');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('PITCH','Lion','15;11');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('PITCH','Chipmunk','286;112');");
		//"Delay;Amount;Feedback;Pan;LowCut;DryWet"
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('ECHO','Default','195;100;55;0;100;50');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('ECHO','1','102;49;71;0;100;50');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('ECHO','2','135;99;13;0;100;99');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('ECHO','3','112;100;100;100;100;48');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('ECHO','4 zone','221;86;89;100;100;51');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('ECHO','5','213;86;85;100;100;51');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('ECHO','6','205;86;85;100;100;51');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('ECHO','7','195;86;85;4;100;51');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('ECHO','Stereo','125;100;25;100;100;25');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('ECHO','Twilight zone 2','213;86;85;100;100;50');");
		// These eight numbers appear unchanged in the Reverse and Phaser effects below, in the
		// order preDelay, decay, highCut, lowCut, dryWet, lowScale, highScale, room.
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('REVERB','Default','0;39;80;20000;32;10;3;69');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('REVERB','Tube','9;14;0;20000;100;10;3;100');");
		// The Flanger effect below copies 'Default' as delay 20, modulator 999, feedback 88 and
		// depth 0.
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('FLANGER','Default','20;999;88;0');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('FLANGER','1','508;999;72;23');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('FLANGER','3','43;496;96;0');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('FLANGER','4','43;19;96;0');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('FLANGER','5','0;999;96;0');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('FLANGER','6','0;973;96;44');");
		// The Phaser effect below copies 'Default' as delay 20, modulator 50, feedback 175, depth
		// 46, dryWet 50 and stages 24.
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('PHASER','Default','20;50;175;46;50;24');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('PHASER','1','20;50;3;46;50;24');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('PHASER','2','20;2;99;46;49;12');");
		// Automata, Pungi and Scary Movie below copy 'Default' as chorus delay 800, modulator 90,
		// depth 200 and dryWet 50.
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('CHORUS','Default','800;90;200;50');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('CHORUS','Scary','775;47;150;50');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('CHORUS','Alien','775;95;350;50');");
		// Every ROBOT preset stores 3;3, matching the robotBands 3 and robotLength 3 of the seeded
		// effects; only the name tells them apart, and effects refer to it through robotPreset.
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('ROBOT','Mace','3;3');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('ROBOT','Protobot','3;3');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('ROBOT','Automata','3;3');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('ROBOT','Mecha Droid','3;3');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('ROBOT','Robotron','3;3');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('ROBOT','Scythe','3;3');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('ROBOT','Haunted','3;3');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('ROBOT','Cathedral','3;3');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('ROBOT','Heavenly','3;3');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('ROBOT','Autotune','3;3');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('ROBOT','Pungi','3;3');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('ROBOT','Scary Movie','3;3');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('ROBOT','Scary','3;3');");
		db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('ROBOT','Organ','3;3');");
		
		new EffectSettings().eqValues.isEmpty();
		
		// Each seeded effect starts from a new EffectSettings, so any field that is not assigned
		// keeps the class default. Only the effect groups that are enabled are filled in.
		EffectSettings efx = new EffectSettings();
		//Canyon
		efx.name = "Canyon";
		
		//Silence Enable 
		efx.silenceEnabled = true;
		efx.silenceIn = 0;
		efx.silenceOut = 43;
		
		//FADER ENABLE
		efx.fadeEnabled = true;
		efx.fadeIn = 0;
		efx.fadeOut = 50;
		
		//ECHO
		efx.echoEnabled = true;
		// The six echo numbers equal the 'Stereo' ECHO preset, 125;100;25;100;100;25, in the order
		// named in the comment above those presets.
		efx.echoPreset = "Stereo";
		efx.echoDelay= 125;
		efx.echoAmount = 100;
		efx.echoFeedback = 25;
		efx.echoPan = 100;
		efx.echoLowCut = 100;
		efx.echoDryWet = 25;
		
		//REVERB
		efx.reverbEnabled = true;
		efx.reverbPreset = "Default";
		efx.reverbPreDelay = 0;
		efx.reverbDecay = 60;
		efx.reverbHighCut = 80;
		efx.reverbLowCut = 20000;
		efx.reverbDryWet = 50;
		efx.reverbLowScale = 10;
		efx.reverbHighScale = 3;
		efx.reverbRoom = 50;
		saveSoundEffect(efx, db);
		// The second call with the same settings hits the unique SE_NAME and goes through the
		// UPDATE with identical values, returning 2, so only one Canyon row exists.
		saveSoundEffect(efx, db);
		
		EffectSettings efx2 = new EffectSettings();
		//Cave
		efx2.name = "Cave";
		//Silence Enable 
		efx2.silenceEnabled = true;
		efx2.silenceIn = 0;
		efx2.silenceOut = 43;
		//FADER ENABLE
		efx2.fadeEnabled = true;
		efx2.fadeIn = 0;
		efx2.fadeOut = 50;
		//ECHO
		efx2.echoEnabled = true;
		// Echo values equal the 'Twilight zone 2' preset, 213;86;85;100;100;50.
		efx2.echoPreset = "Twilight zone 2";
		efx2.echoDelay= 213;
		efx2.echoAmount= 86;
		efx2.echoFeedback = 85;
		efx2.echoPan = 100;
		efx2.echoLowCut = 100;
		efx2.echoDryWet = 50;
		saveSoundEffect(efx2, db);
		
		EffectSettings efx3 = new EffectSettings();
		//Mace
		efx3.name = "Mace";
		//Stereo Enable 
		efx3.stereoEnabled = true;
		efx3.stereo= 60;
		//Silence Enable 
		efx3.silenceEnabled = true;
		efx3.silenceIn = 0;
		efx3.silenceOut = 30;
		//Robot Enable
		efx3.robotEnabled = true;
		efx3.robotNorm = true;
		efx3.robotPreset = "Mace";
		efx3.robotBands = 3;
		efx3.robotLength = 3;
		// robotVolume is assigned a string, unlike the numeric robot fields around it;
		// saveSoundEffect writes it into the int column SE_ROBOTVOLUME.
		efx3.robotVolume = "2";
		//REVERB
		efx3.reverbEnabled = true;
		efx3.reverbPreset = "Default";
		efx3.reverbPreDelay = 0;
		efx3.reverbDecay = 60;
		efx3.reverbHighCut = 80;
		efx3.reverbLowCut = 20000;
		efx3.reverbDryWet = 50;
		efx3.reverbLowScale = 10;
		efx3.reverbHighScale = 3;
		efx3.reverbRoom = 50;
		saveSoundEffect(efx3, db);
		
		EffectSettings efx4 = new EffectSettings();
		//Protobot
		efx4.name = "Protobot";
		//Stereo Enable 
		efx4.stereoEnabled = true;
		efx4.stereo= 60;
		//Silence Enable 
		efx4.silenceEnabled = true;
		efx4.silenceIn = 0;
		efx4.silenceOut = 30;
		//Robot Enable 
		efx4.robotEnabled = true;
		efx4.robotNorm = true;
		efx4.robotPreset = "Protobot";
		efx4.robotBands = 3;
		efx4.robotLength = 3;
		efx4.robotVolume = "2";
		//REVERB
		efx4.reverbEnabled = true;
		efx4.reverbPreset = "Default";
		efx4.reverbPreDelay = 0;
		efx4.reverbDecay = 60;
		efx4.reverbHighCut = 80;
		efx4.reverbLowCut = 20000;
		efx4.reverbDryWet = 50;
		efx4.reverbLowScale = 10;
		efx4.reverbHighScale = 3;
		efx4.reverbRoom = 50;
		saveSoundEffect(efx4, db);
		
		EffectSettings efx5 = new EffectSettings();
		//Automata
		efx5.name = "Automata";
		//Stereo Enable 
		efx5.stereoEnabled = true;
		efx5.stereo= 60;
		//Silence Enable 
		efx5.silenceEnabled = true;
		efx5.silenceIn = 0;
		efx5.silenceOut = 30;
		//Robot Enable 
		efx5.robotEnabled = true;
		efx5.robotNorm = true;
		efx5.robotPreset = "Automata";
		efx5.robotBands = 3;
		efx5.robotLength = 3;
		efx5.robotVolume = "2";
		//REVERB
		efx5.reverbEnabled = true;
		efx5.reverbPreset = "Default";
		efx5.reverbPreDelay = 0;
		efx5.reverbDecay = 60;
		efx5.reverbHighCut = 80;
		efx5.reverbLowCut = 20000;
		efx5.reverbDryWet = 50;
		efx5.reverbLowScale = 10;
		efx5.reverbHighScale = 3;
		efx5.reverbRoom = 50;
		//ChORUS
		efx5.chorusEnabled = true;
		efx5.chorusPreset = "Default";
		efx5.chorusDelay = 800;
		efx5.chorusModulator = 90;
		efx5.chorusDepth = 200;
		efx5.chorusDryWet = 50;
		saveSoundEffect(efx5, db);
		
		EffectSettings efx6 = new EffectSettings();
		//Robotron
		efx6.name = "Robotron";
		//Stereo Enable 
		efx6.stereoEnabled = true;
		efx6.stereo= 60;
		//Silence Enable 
		efx6.silenceEnabled = true;
		efx6.silenceIn = 0;
		efx6.silenceOut = 30;
		//Robot Enable 
		efx6.robotEnabled = true;
		efx6.robotNorm = true;
		efx6.robotPreset = "Robotron";
		efx6.robotBands = 3;
		efx6.robotLength = 3;
		efx6.robotVolume = "2";
		
		//ECHO
		efx6.echoEnabled = true;
		efx6.echoPreset = "Stereo";
		efx6.echoDelay= 112;
		efx6.echoAmount = 100;
		efx6.echoFeedback = 100;
		efx6.echoPan = 100;
		efx6.echoLowCut = 100;
		efx6.echoDryWet = 48;
		
		//REVERB
		efx6.reverbEnabled = true;
		efx6.reverbPreset = "Default";
		efx6.reverbPreDelay = 0;
		efx6.reverbDecay = 60;
		efx6.reverbHighCut = 80;
		efx6.reverbLowCut = 20000;
		efx6.reverbDryWet = 50;
		efx6.reverbLowScale = 10;
		efx6.reverbHighScale = 3;
		efx6.reverbRoom = 50;
		saveSoundEffect(efx6, db);
		
		EffectSettings efx7 = new EffectSettings();
		//Scythe
		efx7.name = "Scythe";
		//Stereo Enable 
		efx7.stereoEnabled = true;
		efx7.stereo= 60;
		//Silence Enable 
		efx7.silenceEnabled = true;
		efx7.silenceIn = 0;
		efx7.silenceOut = 30;
		//Robot Enable 
		efx7.robotEnabled = true;
		efx7.robotNorm = true;
		efx7.robotPreset = "Scythe";
		efx7.robotBands = 3;
		efx7.robotLength = 3;
		efx7.robotVolume = "2";
		
		//REVERB
		efx7.reverbEnabled = true;
		efx7.reverbPreset = "Default";
		efx7.reverbPreDelay = 0;
		efx7.reverbDecay = 60;
		efx7.reverbHighCut = 80;
		efx7.reverbLowCut = 20000;
		efx7.reverbDryWet = 50;
		efx7.reverbLowScale = 10;
		efx7.reverbHighScale = 3;
		efx7.reverbRoom = 50;
		saveSoundEffect(efx7, db);
		
		EffectSettings efx8 = new EffectSettings();
		//Drunk
		efx8.name = "Drunk";
		//Tremble Enable
		efx8.trembleEnabled = true;
		efx8.tremblePreset = "Default";
		efx8.trembleFreq = 210;
		efx8.trembleDepth = 32;
		//Pitch Enable
		efx8.pitchEnabled = true;
		efx8.pitchPreset = "Default";
		efx8.pitch = 131;
		efx8.speed = 3;
		saveSoundEffect(efx8, db);
		
		EffectSettings efx9 = new EffectSettings();
		//AM Radio
		efx9.name = "AM Radio";
		//Equalizer Enable
		efx9.eqEnabled = true;
		efx9.eqPreset = "Default";
		// Uses the PRESETS EQ layout: ten numbers, each followed by ';', one per equalizer band in
		// order.
		efx9.eqValues = "-1500;-1500;1423;732;724;727;-1500;-1500;-1500;-1500;";
		saveSoundEffect(efx9, db);
		
		EffectSettings efx10 = new EffectSettings();
		//Chipmunk
		efx10.name = "Chipmunk";
		//Pitch Enable
		efx10.pitchEnabled = true;
		efx10.pitchPreset = "Chipmunk";
		efx10.pitch = 286;
		efx10.speed = 112;
		saveSoundEffect(efx10, db);
		
		EffectSettings efx11 = new EffectSettings();
		//Lion
		efx11.name = "Lion";
		//Silence Enable 
		efx11.silenceEnabled = true;
		efx11.silenceIn = 0;
		efx11.silenceOut = 30;
		//Pitch Enable
		efx11.pitchEnabled = true;
		efx11.pitchPreset = "Lion";
		efx11.pitch = 15;
		efx11.speed = 11;
		//REVERB
		efx11.reverbEnabled = true;
		efx11.reverbPreset = "Default";
		efx11.reverbPreDelay = 0;
		efx11.reverbDecay = 60;
		efx11.reverbHighCut = 80;
		efx11.reverbLowCut = 20000;
		efx11.reverbDryWet = 50;
		efx11.reverbLowScale = 10;
		efx11.reverbHighScale = 3;
		efx11.reverbRoom = 50;
		saveSoundEffect(efx11, db);
		
		EffectSettings efx12 = new EffectSettings();
		//Vader
		efx12.name = "Vader";
		//Silence Enable 
		efx12.silenceEnabled = true;
		efx12.silenceIn = 0;
		efx12.silenceOut = 30;
		//Pitch Enable
		efx12.pitchEnabled = true;
		efx12.pitchPreset = "Murderer";
		efx12.pitch = 111;
		efx12.speed = 55;
		//REVERB
		efx12.reverbEnabled = true;
		efx12.reverbPreset = "Default";
		efx12.reverbPreDelay = 34;
		efx12.reverbDecay = 39;
		efx12.reverbHighCut = 80;
		efx12.reverbLowCut = 20000;
		efx12.reverbDryWet = 52;
		efx12.reverbLowScale = 10;
		efx12.reverbHighScale = 3;
		efx12.reverbRoom = 70;
		//Flanger
		efx12.flangerEnabled = true;
		efx12.flangerPreset = "Default";
		efx12.flangerDelay = 508;
		efx12.flangerModulator = 999;
		efx12.flangerFeedback = 49;
		efx12.flangerDepth = 0;
		saveSoundEffect(efx12, db);
		
		EffectSettings efx13 = new EffectSettings();
		//Megaphone
		efx13.name = "Megaphone";
		//Stereo
		efx13.stereoEnabled = true;
		efx13.stereo = 10;
		//Silence Enable
		efx13.silenceEnabled = true;
		efx13.silenceIn = 0;
		efx13.silenceOut = 30;
		//Equalizer Enable
		efx13.eqEnabled = true;
		efx13.eqPreset = "Default";
		efx13.eqValues = "-1500;-1500;1167;1154;1169;1177;-1500;-1500;-1500;-1500;";
		//REVERB
		efx13.reverbEnabled = true;
		efx13.reverbPreset = "Default";
		efx13.reverbPreDelay = 0;
		efx13.reverbDecay = 50;
		efx13.reverbHighCut = 80;
		efx13.reverbLowCut = 20000;
		efx13.reverbDryWet = 49;
		efx13.reverbLowScale = 10;
		efx13.reverbHighScale = 3;
		efx13.reverbRoom = 50;
		saveSoundEffect(efx13, db);
		
		EffectSettings efx14 = new EffectSettings();
		//Reverse
		efx14.name = "Reverse";
		//Silence Enable
		efx14.silenceEnabled = true;
		efx14.silenceIn = 28;
		efx14.silenceOut = 0;
		//Reverse
		efx14.reverseEnabled = true;
		//REVERB
		efx14.reverbEnabled = true;
		efx14.reverbPreset = "Default";
		efx14.reverbPreDelay = 0;
		efx14.reverbDecay = 39;
		efx14.reverbHighCut = 80;
		efx14.reverbLowCut = 20000;
		efx14.reverbDryWet = 32;
		efx14.reverbLowScale = 10;
		efx14.reverbHighScale = 3;
		efx14.reverbRoom = 69;
		saveSoundEffect(efx14, db);
		
		EffectSettings efx15 = new EffectSettings();
		//Poltergeist
		efx15.name = "Poltergeist";
		//Silence Enable
		efx15.silenceEnabled = true;
		efx15.silenceIn = 0;
		efx15.silenceOut = 30;
		//Robot Enable
		efx15.robotEnabled = true;
		efx15.robotPreset = "Scary";
		efx15.robotNorm = true;
		efx15.robotBands = 3;
		efx15.robotLength = 3;
		efx15.robotVolume = "2";
		//Pitch Enable
		efx15.pitchEnabled = true;
		efx15.pitchPreset = "Murderer";
		efx15.pitch = 108;
		efx15.speed = 42;
		//REVERB
		efx15.reverbEnabled = true;
		efx15.reverbPreset = "Default";
		efx15.reverbPreDelay = 0;
		efx15.reverbDecay = 60;
		efx15.reverbHighCut = 80;
		efx15.reverbLowCut = 20000;
		efx15.reverbDryWet = 50;
		efx15.reverbLowScale = 10;
		efx15.reverbHighScale = 3;
		efx15.reverbRoom = 50;
		saveSoundEffect(efx15, db);
		
		EffectSettings efx16 = new EffectSettings();
		//Chorus
		efx16.name = "Chorus";
		//Silence Enable
		efx16.silenceEnabled = true;
		efx16.silenceIn = 0;
		efx16.silenceOut = 30;
		//Chorus
		efx16.chorusEnabled = true;
		efx16.chorusPreset = "Default";
		efx16.chorusDelay = 1012;
		efx16.chorusModulator = 90;
		efx16.chorusDepth = 434;
		efx16.chorusDryWet = 50;
		saveSoundEffect(efx16, db);
		
		EffectSettings efx17 = new EffectSettings();
		//Caffeine
		efx17.name = "Caffeine";
		//Pitch
		efx17.pitchEnabled = true;
		efx17.pitchPreset = "Default";
		efx17.pitch = 150;
		efx17.speed = 195;
		saveSoundEffect(efx17, db);
		
		EffectSettings efx18 = new EffectSettings();
		//Helium
		efx18.name = "Helium";
		//Pitch
		efx18.pitchEnabled = true;
		efx18.pitchPreset = "Default";
		efx18.pitch = 204;
		efx18.speed = 50;
		saveSoundEffect(efx18, db);
		
		EffectSettings efx19 = new EffectSettings();
		//Organ
		efx19.name = "Organ";
		//Silence Enable
		efx19.silenceEnabled = true;
		efx19.silenceIn = 0;
		efx19.silenceOut = 30;
		//Robot
		efx19.robotEnabled = true;
		efx19.robotNorm = true;
		efx19.robotPreset = "Organ";
		efx19.robotBands = 3;
		efx19.robotLength = 3;
		efx19.robotVolume = "2";
		//REVERB
		efx19.reverbEnabled = true;
		efx19.reverbPreset = "Default";
		efx19.reverbPreDelay = 0;
		efx19.reverbDecay = 60;
		efx19.reverbHighCut = 80;
		efx19.reverbLowCut = 20000;
		efx19.reverbDryWet = 50;
		efx19.reverbLowScale = 10;
		efx19.reverbHighScale = 3;
		efx19.reverbRoom = 50;
		saveSoundEffect(efx19, db);
		
		EffectSettings efx20 = new EffectSettings();
		//Cathedral
		efx20.name = "Cathedral";
		//Silence Enable
		efx20.silenceEnabled = true;
		efx20.silenceIn = 0;
		efx20.silenceOut = 30;
		//Robot
		efx20.robotEnabled = true;
		efx20.robotNorm = true;
		efx20.robotPreset = "Heavenly";
		efx20.robotBands = 3;
		efx20.robotLength = 3;
		efx20.robotVolume = "2";
		//REVERB
		efx20.reverbEnabled = true;
		efx20.reverbPreset = "Default";
		efx20.reverbPreDelay = 0;
		efx20.reverbDecay = 60;
		efx20.reverbHighCut = 80;
		efx20.reverbLowCut = 20000;
		efx20.reverbDryWet = 50;
		efx20.reverbLowScale = 10;
		efx20.reverbHighScale = 3;
		efx20.reverbRoom = 50;
		saveSoundEffect(efx20, db);
		
		EffectSettings efx21 = new EffectSettings();
		//Heavenly
		efx21.name = "Heavenly";
		//Stereo Enable 
		efx21.stereoEnabled = true;
		efx21.stereo= 10;
		//Silence Enable 
		efx21.silenceEnabled = true;
		efx21.silenceIn = 0;
		efx21.silenceOut = 30;
		//Robot
		efx21.robotEnabled = true;
		efx21.robotNorm = true;
		efx21.robotPreset = "Heavenly";
		efx21.robotBands = 3;
		efx21.robotLength = 3;
		efx21.robotVolume = "2";
		//Pitch
		efx21.pitchEnabled = true;
		efx21.pitchPreset = "Default";
		efx21.pitch = 150;
		efx21.speed = 30;
		//REVERB
		efx21.reverbEnabled = true;
		efx21.reverbPreset = "Default";
		efx21.reverbPreDelay = 0;
		efx21.reverbDecay = 60;
		efx21.reverbHighCut = 80;
		efx21.reverbLowCut = 20000;
		efx21.reverbDryWet = 50;
		efx21.reverbLowScale = 10;
		efx21.reverbHighScale = 3;
		efx21.reverbRoom = 50;
		saveSoundEffect(efx21, db);
		
		EffectSettings efx22 = new EffectSettings();
		//Autotune
		efx22.name = "Autotune";
		//Stereo Enable 
		efx22.stereoEnabled = true;
		efx22.stereo = 10;
		//Silence Enable 
		efx22.silenceEnabled = true;
		efx22.silenceIn = 0;
		efx22.silenceOut = 30;
		//Robot Enable
		efx22.robotEnabled = true;
		efx22.robotNorm = true;
		efx22.robotPreset = "Autotune";
		efx22.robotBands = 3;
		efx22.robotLength = 3;
		efx22.robotVolume = "2";
		//REVERB
		efx22.reverbEnabled = true;
		efx22.reverbPreset = "Default";
		efx22.reverbPreDelay = 0;
		efx22.reverbDecay = 60;
		efx22.reverbHighCut = 80;
		efx22.reverbLowCut = 20000;
		efx22.reverbDryWet = 50;
		efx22.reverbLowScale = 10;
		efx22.reverbHighScale = 3;
		efx22.reverbRoom = 50;
		saveSoundEffect(efx22, db);
		
		EffectSettings efx23 = new EffectSettings();
		//Pungi
		efx23.name = "Pungi";
		//Stereo Enable
		efx23.stereoEnabled = true;
		efx23.stereo = 10;
		//Silence Enable 
		efx23.silenceEnabled = true;
		efx23.silenceIn = 0;
		efx23.silenceOut = 30;
		//Robot Enable 
		efx23.robotEnabled = true;
		efx23.robotNorm = true;
		efx23.robotPreset = "Pungi";
		efx23.robotBands = 3;
		efx23.robotLength = 3;
		efx23.robotVolume = "2";
		
		//REVERB
		efx23.reverbEnabled = true;
		efx23.reverbPreset = "Default";
		efx23.reverbPreDelay = 0;
		efx23.reverbDecay = 60;
		efx23.reverbHighCut = 80;
		efx23.reverbLowCut = 20000;
		efx23.reverbDryWet = 50;
		efx23.reverbLowScale = 10;
		efx23.reverbHighScale = 3;
		efx23.reverbRoom = 50;
		
		//ChORUS
		efx23.chorusEnabled = true;
		efx23.chorusPreset = "Default";
		efx23.chorusDelay = 800;
		efx23.chorusModulator = 90;
		efx23.chorusDepth = 200;
		efx23.chorusDryWet = 50;
		saveSoundEffect(efx23, db);
		
		EffectSettings efx24 = new EffectSettings();
		//Scary Movie
		efx24.name = "Scary Movie";
		//Silence Enable 
		efx24.silenceEnabled = true;
		efx24.silenceIn = 0;
		efx24.silenceOut = 30;
		//Robot Enable 
		efx24.robotEnabled = true;
		efx24.robotNorm = true;
		efx24.robotPreset = "Scary Movie";
		efx24.robotBands = 3;
		efx24.robotLength = 3;
		efx24.robotVolume = "2";
		//REVERB
		efx24.reverbEnabled = true;
		efx24.reverbPreset = "Default";
		efx24.reverbPreDelay = 0;
		efx24.reverbDecay = 60;
		efx24.reverbHighCut = 80;
		efx24.reverbLowCut = 20000;
		efx24.reverbDryWet = 50;
		efx24.reverbLowScale = 10;
		efx24.reverbHighScale = 3;
		efx24.reverbRoom = 50;
		
		//ChORUS
		efx24.chorusEnabled = true;
		efx24.chorusPreset = "Default";
		efx24.chorusDelay = 800;
		efx24.chorusModulator = 90;
		efx24.chorusDepth = 200;
		efx24.chorusDryWet = 50;
		saveSoundEffect(efx24, db);
		
		EffectSettings efx25 = new EffectSettings();
		//Haunted
		efx25.name = "Haunted";
		//Silence Enable 
		efx25.silenceEnabled = true;
		efx25.silenceIn = 0;
		efx25.silenceOut = 30;
		//Robot Enable 
		efx25.robotEnabled = true;
		efx25.robotNorm = true;
		efx25.robotPreset = "Haunted";
		efx25.robotBands = 3;
		efx25.robotLength = 3;
		efx25.robotVolume = "2";
		
		//REVERB
		efx25.reverbEnabled = true;
		efx25.reverbPreset = "Default";
		efx25.reverbPreDelay = 0;
		efx25.reverbDecay = 60;
		efx25.reverbHighCut = 80;
		efx25.reverbLowCut = 20000;
		efx25.reverbDryWet = 50;
		efx25.reverbLowScale = 10;
		efx25.reverbHighScale = 3;
		efx25.reverbRoom = 50;
		saveSoundEffect(efx25, db);
		
		// Saved before the Phaser effect, so Flanger gets the smaller AUTOINCREMENT _id. The read
		// methods sort by name, so ids affect no returned order.
		EffectSettings efx27 = new EffectSettings();
		//Flanger
		efx27.name = "Flanger";
		
		//Stereo Enable 
		efx27.stereoEnabled = true;
		efx27.stereo = 10;
		
		//Flanger
		efx27.flangerEnabled = true;
		efx27.flangerPreset = "Default";
		efx27.flangerDelay = 20;
		efx27.flangerModulator= 999;
		efx27.flangerFeedback = 88;
		efx27.flangerDepth= 0;
		
		saveSoundEffect(efx27, db);
		
		EffectSettings efx26 = new EffectSettings();
		//Phaser
		efx26.name = "Phaser";
		
		//Silence Enable 
		efx26.silenceEnabled = true;
		efx26.silenceIn = 0;
		efx26.silenceOut = 23;
		
		//Fade ENable
		efx26.fadeEnabled = true;
		efx26.fadeIn = 0;
		efx26.fadeOut = 50;
		
		//REVERB
		efx26.reverbEnabled = true;
		efx26.reverbPreset = "Default";
		efx26.reverbPreDelay = 0;
		efx26.reverbDecay = 39;
		efx26.reverbHighCut = 80;
		efx26.reverbLowCut = 20000;
		efx26.reverbDryWet = 32;
		efx26.reverbLowScale = 10;
		efx26.reverbHighScale = 3;
		efx26.reverbRoom = 69;
		
		//PHaser
		efx26.phaserEnabled = true;
		efx26.phaserPreset = "Default";
		efx26.phaserDelay = 20;
		efx26.phaserModulator = 50;
		efx26.phaserFeedback = 175;
		efx26.phaserDepth = 46;
		efx26.phaserDryWet = 50;
		efx26.phaserStages= 24;
		
		saveSoundEffect(efx26, db);
	}
	
	/**
	 * Returns an [IS_NAME, IS_VALUE] pair for every stream regardless of availability, with the
	 * value as its stored text, e.g. {"MIC","1"}. An empty table makes moveToFirst return false
	 * and gives an empty list. There is no ORDER BY, so callers should not depend on the order.
	 */
	public static ArrayList<String[]> getInputStreams(SQLiteDatabase db){
		ArrayList<String[]> result = new ArrayList<String[]>();
		Cursor c = db.rawQuery("SELECT "
				+ "IS_NAME,"
				+ "IS_VALUE "
				+ "FROM INPUTSTREAMS",null);
			
		if(c.moveToFirst()){
			do{
				result.add(new String[]{c.getString(0),c.getString(1)});
				
			}while(c.moveToNext());
		}
		
		c.close();
		return result;
	}
	
	/**
	 * Returns the number stored for a stream name, e.g. 'CAMCORDER' gives 5, or -1 when no row
	 * matches. The comparison is case-sensitive, so 'mic' finds nothing. A null name is bound as
	 * the text 'null' by String.valueOf.
	 */
	public static int getInputStreamValue(SQLiteDatabase db,String is_name){
		int result = -1;
		
		Cursor c = db.rawQuery("SELECT "
				+ "IS_VALUE "
				+ "FROM INPUTSTREAMS WHERE IS_NAME = ?",new String[]{String.valueOf(is_name)});
			
		if(c.moveToFirst()){
			result = c.getInt(0);
		}
		
		c.close();
		return result;
	}
	
	/**
	 * Only rows whose IS_AVAILABLE is exactly the text 'true' match, so setInputStreamAvailable
	 * must receive "true", as String.valueOf(true) gives, not 'TRUE' or '1'.
	 */
	public static ArrayList<String> getAvailableInputStreams(SQLiteDatabase db){
		ArrayList<String> result = new ArrayList<String>();
		Cursor c = db.rawQuery("SELECT "
				+ "IS_NAME "
				+ "FROM INPUTSTREAMS WHERE IS_AVAILABLE = 'true'",null);
		if(c.moveToFirst()){
			do{
				result.add(c.getString(0));
				
			}while(c.moveToNext());
		}
		
		c.close();
		return result;
	}
	
	/**
	 * Sets the text on every row whose IS_VALUE equals streamID. IS_VALUE has text affinity, so
	 * SQLite compares the integer literal as text and 7 matches '7'. An unknown number changes
	 * nothing, and a null availability is stored as 'null'.
	 */
	public static void setInputStreamAvailable(SQLiteDatabase db,int streamID,String availability){
		db.execSQL("UPDATE INPUTSTREAMS SET IS_AVAILABLE = ?"
				+ " WHERE IS_VALUE = " + streamID, new Object[]{String.valueOf(availability)});
	}

	/**
	 * Reads presets and band data from the object built with context, and inserts them into
	 * PRESETS and EQDEFAULTS. An exception at any step is only logged, so rows inserted before it
	 * remain and later ones are missing.
	 */
	private void loadEqSettings(SQLiteDatabase db) {
		try{
			com.h6ah4i.android.media.a.b mEqualizer = new a(context).a();

			// a() is called before any query and b() only after every insert has succeeded; an
			// exception jumps straight to the catch, and b() is never reached.
			mEqualizer.a();

			// The count from e() bounds the preset loop; when it is zero, no device EQ presets are
			// inserted.
			short numOfPresets = mEqualizer.e();

			String presetName = "";
			String gains = "";
			for (short preset = 0; preset < numOfPresets; preset++) {
				// On each pass c(preset) runs first, then the name from b(preset) and each short
				// in f().c are read. The shorts are joined with a trailing ';', so 300, 0 and -200
				// become '300;0;-200;'.
				mEqualizer.c(preset);
				presetName = mEqualizer.b(preset);
				gains = "";
				for(short gain:mEqualizer.f().c){
					gains+=gain+";";
				}
				// Name and gains are bound as parameters, so any quote in a name is stored as it
				// is. A name already stored under 'EQ' breaks UNIQUE(P_EFFECT,P_NAME), and the
				// throw ends the method through the catch.
				db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('EQ',?,?);",
						new Object[]{String.valueOf(presetName), gains});
			}
			
			
			short numOfBands = mEqualizer.d();
			
			// Only the second element of the array from c() is kept; it becomes EQD_DECIBELS,
			// which getEqDecibels returns.
			short[] levelRange = mEqualizer.c();
			short maxLevel = levelRange[1];
			String freqs = "";
			// Each value from a(i) is divided by 1000 and then appended with ';', so n bands give
			// n entries and a trailing ';'. getEqFrequencies splits this string back into numbers.
			for(short i = 0;i<numOfBands;i++){
				freqs+=String.valueOf((mEqualizer.a(i)/1000))+";";
			}
			// Writes the single EQDEFAULTS row; both getters read only the first row of the table.
			db.execSQL("INSERT INTO EQDEFAULTS(EQD_FREQUENCIES,EQD_DECIBELS) VALUES('"+freqs+"',"+maxLevel+");");
			
			mEqualizer.b();
			
		}catch(Exception ex){
			Log.e(logTag,"getEQSettings(): "+ex.toString());
		}
	}

	/**
	 * Does nothing, so raising the version passed to the constructor leaves existing tables and
	 * rows untouched. onCreate and its seed data run only for a new database file.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * Stores es under es.name. It returns 1 after an insert, 2 after the fallback update, and 0
	 * when the update throws too. Any exception from the insert, not only the unique-name
	 * conflict, leads to the update attempt.
	 */
	public static int saveSoundEffect(EffectSettings es,SQLiteDatabase db){
		// Entries are positional: the k-th string binds the k-th column named in the INSERT below,
		// so adding a column means changing both lists at the same place. Several preset strings
		// and eqValues are passed unconverted. A null among them binds SQL NULL, a NOT NULL column
		// rejects it, and the call moves on to the update.
		String[] values = new String[]{
				//BASIC
				es.name,
				String.valueOf(es.volumeEnabled),
				String.valueOf(es.volume),
				String.valueOf(es.stereoEnabled),
				String.valueOf(es.stereo),
				String.valueOf(es.fadeEnabled),
				String.valueOf(es.fadeIn),
				String.valueOf(es.fadeOut),
				String.valueOf(es.silenceEnabled),
				String.valueOf(es.silenceIn),
				String.valueOf(es.silenceOut),
				
				//ROBOT
				String.valueOf(es.robotEnabled),
				String.valueOf(es.robotNorm),
				String.valueOf(es.robotPreset),
				String.valueOf(es.robotBands),
				String.valueOf(es.robotLength),
				String.valueOf(es.robotVolume),
				
				String.valueOf(es.reverseEnabled),
				
				//EQUALIZER
				String.valueOf(es.eqEnabled),
				es.eqPreset,
				es.eqValues,
				
				//PITCH
				String.valueOf(es.pitchEnabled),
				es.pitchPreset,
				String.valueOf(es.pitch),
				String.valueOf(es.speed),
				
				//TREMBLE
				String.valueOf(es.trembleEnabled),
				es.tremblePreset,
				String.valueOf(es.trembleFreq),
				String.valueOf(es.trembleDepth),
				
				//ECHO
				String.valueOf(es.echoEnabled),
				es.echoPreset,
				String.valueOf(es.echoPan),
				String.valueOf(es.echoDelay),
				String.valueOf(es.echoAmount),
				String.valueOf(es.echoFeedback),
				String.valueOf(es.echoLowCut),
				String.valueOf(es.echoDryWet),
				
				//REVERB
				String.valueOf(es.reverbEnabled),
				es.reverbPreset,
				String.valueOf(es.reverbPreDelay),
				String.valueOf(es.reverbDecay),
				String.valueOf(es.reverbHighCut),
				String.valueOf(es.reverbLowCut),
				String.valueOf(es.reverbDryWet),
				String.valueOf(es.reverbLowScale),
				String.valueOf(es.reverbHighScale),
				String.valueOf(es.reverbRoom),
				
				
				//FLANGER
				String.valueOf(es.flangerEnabled),
				es.flangerPreset,
				String.valueOf(es.flangerDelay),
				String.valueOf(es.flangerFeedback),
				String.valueOf(es.flangerDepth),
				String.valueOf(es.flangerModulator),
				
				//PHASER
				String.valueOf(es.phaserEnabled),
				es.phaserPreset,
				String.valueOf(es.phaserDelay),
				String.valueOf(es.phaserFeedback),
				String.valueOf(es.phaserDepth),
				String.valueOf(es.phaserModulator),
				String.valueOf(es.phaserDryWet),
				String.valueOf(es.phaserStages),
				
				//CHORUS
				String.valueOf(es.chorusEnabled),
				es.chorusPreset,
				String.valueOf(es.chorusDelay),
				String.valueOf(es.chorusDepth),
				String.valueOf(es.chorusModulator),
				String.valueOf(es.chorusDryWet)
		};
		
		try{
			// Lists every SOUNDEFFECTS column except _id, so a new row never depends on column
			// defaults.
			db.execSQL("INSERT INTO SOUNDEFFECTS(SE_NAME,SE_VOLUMEENABLED,SE_VOLUME,SE_STEREOENABLED,SE_STEREO,SE_FADEENABLED,SE_FADEIN,SE_FADEOUT,SE_SILENCEENABLED,SE_SILENCEIN,SE_SILENCEOUT,SE_ROBOTENABLED,SE_ROBOTNORM,SE_ROBOTPRESET,SE_ROBOTBANDS,SE_ROBOTLENGTH,SE_ROBOTVOLUME,SE_REVERSEENABLED,SE_EQENABLED,SE_EQPRESET,SE_EQVALUES,SE_PITCHENABLED,SE_PITCHPRESET,SE_PITCH,SE_SPEED,SE_TREMBLEENABLED,SE_TREMBLEPRESET,SE_TREMBLEFREQ,SE_TREMBLEDEPTH,SE_ECHOENABLED,SE_ECHOPRESET,SE_ECHOPAN,SE_ECHODELAY,SE_ECHOAMOUNT,SE_ECHOFEEDBACK,SE_ECHOLOWCUT,SE_ECHODRYWET,SE_REVERBENABLED,SE_REVERBPRESET,SE_REVERBPREDELAY,SE_REVERBDECAY,SE_REVERBHIGHCUT,SE_REVERBLOWCUT,SE_REVERBDRYWET,SE_REVERBLOWSCALE,SE_REVERBHIGHSCALE,SE_REVERBROOM,SE_FLANGERENABLED,SE_FLANGERPRESET,SE_FLANGERDELAY,SE_FLANGERFEEDBACK,SE_FLANGERDEPTH,SE_FLANGERMODULATOR,SE_PHASERENABLED,SE_PHASERPRESET,SE_PHASERDELAY,SE_PHASERFEEDBACK,SE_PHASERDEPTH,SE_PHASERMODULATOR,SE_PHASERDRYWET,SE_PHASERSTAGES,SE_CHORUSENABLED,SE_CHORUSPRESET,SE_CHORUSDELAY,SE_CHORUSDEPTH,SE_CHORUSMODULATOR,SE_CHORUSDRYWET) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",values);
			return 1;
		}catch(Exception ex){
			// The update binds its own list, in the order of its SET clause, which differs from
			// the insert's: tremble comes before silence, and phaser modulator before depth.
			// es.name is bound last, for the WHERE, which matches under the column's NOCASE
			// collation.
			try{
				// an insert with an existing name fails on the unique constraint, so update instead
				db.execSQL("UPDATE SOUNDEFFECTS SET "
						+ "SE_VOLUMEENABLED  = ?,"
						+ "SE_VOLUME         = ?,"
						+ "SE_STEREOENABLED  = ?,"
						+ "SE_STEREO         = ?,"
						
						+ "SE_FADEENABLED    = ?,"
						+ "SE_FADEIN         = ?,"
						+ "SE_FADEOUT        = ?,"
						
						+ "SE_TREMBLEENABLED = ?,"
						+ "SE_TREMBLEPRESET  = ?,"
						+ "SE_TREMBLEFREQ    = ?,"
						+ "SE_TREMBLEDEPTH   = ?,"
						
						+ "SE_SILENCEENABLED = ?,"
						+ "SE_SILENCEIN      = ?,"
						+ "SE_SILENCEOUT     = ?,"
						
						+ "SE_ROBOTENABLED   = ?,"
						+ "SE_ROBOTNORM      = ?,"
						+ "SE_ROBOTPRESET    = ?,"
						+ "SE_ROBOTBANDS     =  ?,"
						+ "SE_ROBOTLENGTH    =  ?,"
						+ "SE_ROBOTVOLUME    =  ?,"
						+ "SE_REVERSEENABLED = ?,"
						+ "SE_EQENABLED      = ?,"
						+ "SE_EQPRESET       = ?,"
						+ "SE_EQVALUES       = ?,"
						+ "SE_PITCHENABLED   = ?,"
						+ "SE_PITCHPRESET    = ?,"
						+ "SE_PITCH          =  ?,"
						+ "SE_SPEED          =  ?,"
						
						+ "SE_ECHOENABLED    = ?,"
						+ "SE_ECHOPRESET     = ?,"
						+ "SE_ECHODELAY      =  ?,"
						+ "SE_ECHOAMOUNT     =  ?,"
						+ "SE_ECHOFEEDBACK   =  ?,"
						+ "SE_ECHOPAN        =  ?,"
						+ "SE_ECHOLOWCUT     =  ?,"
						+ "SE_ECHODRYWET     =  ?,"
						
						+ "SE_REVERBENABLED  = ?,"
						+ "SE_REVERBPRESET   = ?,"
						+ "SE_REVERBPREDELAY =  ?,"
						+ "SE_REVERBDECAY    =  ?,"
						+ "SE_REVERBHIGHCUT  =  ?,"
						+ "SE_REVERBLOWCUT   =  ?,"
						+ "SE_REVERBDRYWET   =  ?,"
						+ "SE_REVERBLOWSCALE =  ?,"
						+ "SE_REVERBHIGHSCALE =  ?,"
						+ "SE_REVERBROOM     =  ?,"
						
						+ "SE_FLANGERENABLED = ?,"
						+ "SE_FLANGERPRESET     = ?,"
						+ "SE_FLANGERDELAY     =  ?,"
						+ "SE_FLANGERFEEDBACK   =  ?,"
						+ "SE_FLANGERMODULATOR     =  ?,"
						+ "SE_FLANGERDEPTH   =  ?,"
						
						+ "SE_PHASERENABLED = ?,"
						+ "SE_PHASERPRESET     = ?,"
						+ "SE_PHASERDELAY     =  ?,"
						+ "SE_PHASERFEEDBACK   =  ?,"
						+ "SE_PHASERMODULATOR     =  ?,"
						+ "SE_PHASERDEPTH   =  ?,"
						+ "SE_PHASERDRYWET   =  ?,"
						+ "SE_PHASERSTAGES   =  ?,"
						
						+ "SE_CHORUSENABLED = ?,"
						+ "SE_CHORUSPRESET     = ?,"
						+ "SE_CHORUSDELAY     =  ?,"
						+ "SE_CHORUSMODULATOR     =  ?,"
						+ "SE_CHORUSDEPTH   =  ?,"
						+ "SE_CHORUSDRYWET   =  ?"
						+ " WHERE SE_NAME     = ?;", new Object[]{
						String.valueOf(es.volumeEnabled),
						String.valueOf(es.volume),
						String.valueOf(es.stereoEnabled),
						String.valueOf(es.stereo),
						
						String.valueOf(es.fadeEnabled),
						String.valueOf(es.fadeIn),
						String.valueOf(es.fadeOut),
						
						String.valueOf(es.trembleEnabled),
						String.valueOf(es.tremblePreset),
						String.valueOf(es.trembleFreq),
						String.valueOf(es.trembleDepth),
						
						String.valueOf(es.silenceEnabled),
						String.valueOf(es.silenceIn),
						String.valueOf(es.silenceOut),
						
						String.valueOf(es.robotEnabled),
						String.valueOf(es.robotNorm),
						String.valueOf(es.robotPreset),
						String.valueOf(es.robotBands),
						String.valueOf(es.robotLength),
						es.robotVolume,
						String.valueOf(es.reverseEnabled),
						String.valueOf(es.eqEnabled),
						String.valueOf(es.eqPreset),
						String.valueOf(es.eqValues),
						String.valueOf(es.pitchEnabled),
						String.valueOf(es.pitchPreset),
						String.valueOf(es.pitch),
						String.valueOf(es.speed),
						
						String.valueOf(es.echoEnabled),
						String.valueOf(es.echoPreset),
						String.valueOf(es.echoDelay),
						String.valueOf(es.echoAmount),
						String.valueOf(es.echoFeedback),
						String.valueOf(es.echoPan),
						String.valueOf(es.echoLowCut),
						String.valueOf(es.echoDryWet),
						
						String.valueOf(es.reverbEnabled),
						String.valueOf(es.reverbPreset),
						String.valueOf(es.reverbPreDelay),
						String.valueOf(es.reverbDecay),
						String.valueOf(es.reverbHighCut),
						String.valueOf(es.reverbLowCut),
						String.valueOf(es.reverbDryWet),
						String.valueOf(es.reverbLowScale),
						String.valueOf(es.reverbHighScale),
						String.valueOf(es.reverbRoom),
						
						String.valueOf(es.flangerEnabled),
						String.valueOf(es.flangerPreset),
						String.valueOf(es.flangerDelay),
						String.valueOf(es.flangerFeedback),
						String.valueOf(es.flangerModulator),
						String.valueOf(es.flangerDepth),
						
						String.valueOf(es.phaserEnabled),
						String.valueOf(es.phaserPreset),
						String.valueOf(es.phaserDelay),
						String.valueOf(es.phaserFeedback),
						String.valueOf(es.phaserModulator),
						String.valueOf(es.phaserDepth),
						String.valueOf(es.phaserDryWet),
						String.valueOf(es.phaserStages),
						
						String.valueOf(es.chorusEnabled),
						String.valueOf(es.chorusPreset),
						String.valueOf(es.chorusDelay),
						String.valueOf(es.chorusModulator),
						String.valueOf(es.chorusDepth),
						String.valueOf(es.chorusDryWet),
						String.valueOf(es.name)});
				
				// Returned even when no row had this name, because an UPDATE that changes no rows
				// does not throw.
				return 2;
			}catch(Exception exx){
				// A literal tag, because this static method cannot read the instance field logTag;
				// the 0 below means neither statement stored the settings.
				Log.e("__DBWrapper.java",exx.toString());
				return 0;
			}
		}
		
	}
	
	/**
	 * Puts a 'Normal' entry first, then every stored name sorted by the column's NOCASE collation,
	 * e.g. 'cave' and 'Canyon' come back as Canyon, cave. An empty table yields just Normal.
	 */
	public static ArrayList<DirEntry> getSoundEffectNames(SQLiteDatabase db){
		ArrayList<DirEntry> result = new ArrayList<DirEntry>();
		DirEntry normal = new DirEntry();
		normal.name = "Normal";
		result.add(normal);
		Cursor c = db.rawQuery("SELECT "
				+ "SE_NAME "
				+ "FROM SOUNDEFFECTS "
				+ "ORDER BY SE_NAME ASC",null);
		if(c.moveToFirst()){
			do{
				DirEntry de = new DirEntry();
				de.name = c.getString(0);
				result.add(de);
				
			}while(c.moveToNext());
		}
		
		c.close();
		return result;
	}
	
	/**
	 * Index 0 is a new default EffectSettings, and each later entry has only its name set; all
	 * other fields keep their defaults. order is appended to the SQL after ORDER BY SE_NAME, so it
	 * should be 'ASC', 'DESC' or empty.
	 */
	public static ArrayList<EffectSettings> getSoundEffects(SQLiteDatabase db,String order){
		ArrayList<EffectSettings> result = new ArrayList<EffectSettings>();
		result.add(new EffectSettings());
		Cursor c = db.rawQuery("SELECT "
				+ "SE_NAME "
				+ "FROM SOUNDEFFECTS "
				+ "ORDER BY SE_NAME "+order,null);
		if(c.moveToFirst()){
			do{
				EffectSettings es = new EffectSettings();
				// getColumnIndex resolves to 0 here, because SE_NAME is the only selected column.
				es.name = c.getString(c.getColumnIndex("SE_NAME"));
				result.add(es);
				
			}while(c.moveToNext());
			}
		
		c.close();
		return result;
	}
	
	/**
	 * Inserts a preset; when the insert throws, for example because the effect and name pair
	 * already exists, it replaces only P_VALUES of that row. It returns 1 or 2. The update has no
	 * catch of its own, so an error there reaches the caller. Null arguments become the text
	 * 'null' through String.valueOf.
	 */
	public static int savePreset(String effect,String name,String values,SQLiteDatabase db){
		try{
			db.execSQL("INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES(?,?,?);",
					new Object[]{String.valueOf(effect),String.valueOf(name),String.valueOf(values)});
			return 1;
		}catch(Exception ex){
			db.execSQL("UPDATE PRESETS SET P_VALUES = ? WHERE P_EFFECT = ? AND P_NAME = ?",
					new Object[]{String.valueOf(values),String.valueOf(effect),String.valueOf(name)});
			return 2;
		}
	}
	
	/**
	 * Removes the row with that exact effect and name; no match changes nothing. The seeded
	 * presets, including each effect's 'Default', can be removed this way too.
	 */
	public static void deletePreset(String efx, String preset,SQLiteDatabase db) {
		db.execSQL("DELETE FROM PRESETS WHERE P_EFFECT = ? AND P_NAME = ?",
				new Object[]{String.valueOf(efx),String.valueOf(preset)});
		
	}

	/**
	 * Each distinct P_EFFECT appears once, with no ORDER BY. After onCreate the list holds EQ,
	 * TREMBLE, PITCH, ECHO, REVERB, FLANGER, PHASER, CHORUS and ROBOT. getCount is checked first
	 * so an empty table skips the do-while.
	 */
	public static ArrayList<String> getPresetEffects(SQLiteDatabase db) {
		ArrayList<String> result = new ArrayList<String>();
		Cursor c = db.rawQuery("SELECT "
				+ "DISTINCT(P_EFFECT) "
				+ "FROM PRESETS", null);
		if(c.getCount()>0){
			c.moveToFirst();
			do{
				result.add(c.getString(0));
				
			}while(c.moveToNext());
		}
		c.close();
		return result;
	
	}

	/**
	 * Matches P_EFFECT case-sensitively: after onCreate, 'PITCH' gives Default, Child, Murderer,
	 * Lion and Chipmunk, while 'pitch' gives an empty list. There is no ORDER BY.
	 */
	public static ArrayList<String> getPresetNames(SQLiteDatabase db,String effect) {
		ArrayList<String> result = new ArrayList<String>();
		Cursor c = db.rawQuery("SELECT "
				+ "P_NAME "
				+ "FROM PRESETS WHERE P_EFFECT = ?", new String[]{String.valueOf(effect)});
		if(c.getCount()>0){
			c.moveToFirst();
			do{
				result.add(c.getString(0));
				
			}while(c.moveToNext());
		}
		c.close();
		return result;
	}

	/**
	 * Returns the ';' list stored for the pair, or null when absent. The unique pair allows at
	 * most one row, so reading the first row is enough.
	 */
	public static String getPresetValues(SQLiteDatabase db,String efx,String name) {
		String result = null;
		Cursor c = db.rawQuery("SELECT "
				+ "P_VALUES "
				+ "FROM PRESETS "
				+ " WHERE P_EFFECT = ? AND P_NAME = ?", new String[]{String.valueOf(efx),String.valueOf(name)});
		if(c.getCount()>0){
			c.moveToFirst();
			result = c.getString(0);
		}
		c.close();
		return result;
	}

	/**
	 * Parses the first EQDEFAULTS row into band frequencies. The cursor is closed inside the
	 * branch before parsing, because that branch returns without reaching the later close.
	 */
	public static float[] getEqFrequencies(SQLiteDatabase db) {
		Cursor c = db.rawQuery("SELECT "
				+ "EQD_FREQUENCIES "
				+ "FROM EQDEFAULTS", null);
		if(c.getCount()>0){
			c.moveToFirst();
			String freqs = c.getString(c.getColumnIndex("EQD_FREQUENCIES"));
			c.close();
			String[] freqArray = freqs.split(";");
			int l = freqArray.length;
			// The array has one slot more than the entries, left at 0.0. '31;62;250;' splits into
			// three entries, because String.split drops the trailing empty string, and yields {31,
			// 62, 250, 0}.
			float[] result = new float[l+1];
			// With a single entry, or an empty string ('' splits into one empty entry), nothing is
			// parsed and two zeros are returned. A non-numeric entry throws NumberFormatException.
			if(l>1){
				for(int i = 0;i<l;i++) result[i] = Float.valueOf(freqArray[i]);
			}
			return result;
		}
		c.close();
		// An empty EQDEFAULTS table, as left when loadEqSettings failed, gives ten zeros.
		return new float[10];
	}

	/**
	 * Returns EQD_DECIBELS from the first row, the second value loadEqSettings read from c(), or 0
	 * when the table is empty.
	 */
	public static int getEqDecibels(SQLiteDatabase db) {
		int result = 0;
		Cursor c = db.rawQuery("SELECT "
				+ "EQD_DECIBELS "
				+ "FROM EQDEFAULTS", null);
		if(c.getCount()>0){
			c.moveToFirst();
			result = c.getInt(c.getColumnIndex("EQD_DECIBELS"));
		}
		c.close();
		return result;
	}
	
	/**
	 * The match uses the column's NOCASE collation, so 'cave' removes 'Cave'; an unknown name
	 * changes nothing.
	 */
	public static void deleteSoundEffect(String name,SQLiteDatabase db){
		db.execSQL("DELETE FROM SOUNDEFFECTS WHERE SE_NAME = ?", new Object[]{String.valueOf(name)});
	}

}
