/*
 * Reads saved sound-effect settings and effect presets from a SQLite database. The constructor
 * opens the database once through SoundDatabaseHelper, and both lookup methods share that open
 * handle. getSoundEffect copies one SOUNDEFFECTS row into an EffectSettings object, then resolves
 * each effect's preset name into its preset values through SoundDatabaseHelper.getPresetValues.
 * lookupSetting exposes that same preset lookup for any effect type and preset name.
 */
package com.brinotia.vclib;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinotia.vclib.EffectSettings;

final class SoundEffectDatabase {

    private final String sourceFile = "DBFunctions.java";
    SoundDatabaseHelper helper = null;
    SQLiteDatabase database = null;

    // Constructor
    // Opens the database
    public SoundEffectDatabase(Context context, String databaseName, String databaseVersion){
        // The version arrives as text and is parsed here; a non-numeric value such as "2a" throws
        // NumberFormatException before any database is opened.
        helper = new SoundDatabaseHelper (context, databaseName, Integer.parseInt(databaseVersion));
        // Opened once here and held for the object's lifetime; getSoundEffect and lookupSetting
        // both use this handle.
        database = helper.getWritableDatabase();
    }

    // Load a specific sound effect
    public final EffectSettings getSoundEffect(String SE_name){

        SQLiteDatabase db = database;
        // Created before the query, so when no row matches, the caller still gets an
        // EffectSettings with its default field values instead of null.
        EffectSettings se = new EffectSettings();

        // Create a query from the name
        String sQL = "SELECT * FROM SOUNDEFFECTS WHERE SE_NAME = ?";
        // The name is bound as a parameter rather than joined into the SQL text; String.valueOf
        // turns a null name into the text "null", which then matches only a row of that name.
        Cursor SEs = db.rawQuery(sQL, new String[]{String.valueOf(SE_name)});

        // If a record is found
        if (SEs.getCount() > 0) {
            // Read in the settings
            SEs.moveToFirst();
            // If several rows share the name, only the first row the cursor returns is read.
            se.name = SEs.getString(SEs.getColumnIndex("SE_NAME"));
            // Enabled flags are stored as text: only the exact string "true" gives true, so
            // "TRUE", "1" or "yes" all give false.
            se.volumeEnabled = SEs.getString(SEs.getColumnIndex("SE_VOLUMEENABLED")).equals("true");
            se.volume = SEs.getInt(SEs.getColumnIndex("SE_VOLUME"));
            se.stereoEnabled = SEs.getString(SEs.getColumnIndex("SE_STEREOENABLED")).equals("true");
            se.stereo = SEs.getInt(SEs.getColumnIndex("SE_STEREO"));
            se.fadeEnabled = SEs.getString(SEs.getColumnIndex("SE_FADEENABLED")).equals("true");
            se.fadeIn = SEs.getInt(SEs.getColumnIndex("SE_FADEIN"));
            se.fadeOut = SEs.getInt(SEs.getColumnIndex("SE_FADEOUT"));
            se.trembleEnabled = SEs.getString(SEs.getColumnIndex("SE_TREMBLEENABLED")).equals("true");
            // Preset columns hold a name, not the values; the name is resolved against the preset
            // table once all columns are read.
            se.tremblePreset = SEs.getString(SEs.getColumnIndex("SE_TREMBLEPRESET"));
            se.trembleFreq = SEs.getInt(SEs.getColumnIndex("SE_TREMBLEFREQ"));
            se.trembleDepth = SEs.getInt(SEs.getColumnIndex("SE_TREMBLEDEPTH"));
            se.silenceEnabled = SEs.getString(SEs.getColumnIndex("SE_SILENCEENABLED")).equals("true");
            se.silenceIn = SEs.getInt(SEs.getColumnIndex("SE_SILENCEIN"));
            se.silenceOut = SEs.getInt(SEs.getColumnIndex("SE_SILENCEOUT"));
            se.robotEnabled = SEs.getString(SEs.getColumnIndex("SE_ROBOTENABLED")).equals("true");
            se.robotNorm = SEs.getString(SEs.getColumnIndex("SE_ROBOTNORM")).equals("true");
            se.robotPreset = SEs.getString(SEs.getColumnIndex("SE_ROBOTPRESET"));
            se.robotBands = SEs.getInt(SEs.getColumnIndex("SE_ROBOTBANDS"));
            se.robotLength = SEs.getInt(SEs.getColumnIndex("SE_ROBOTLENGTH"));
            // Unlike the other robot numbers, the volume is kept as a string.
            se.robotVolume = SEs.getString(SEs.getColumnIndex("SE_ROBOTVOLUME"));
            se.reverseEnabled = SEs.getString(SEs.getColumnIndex("SE_REVERSEENABLED")).equals("true");
            se.eqEnabled = SEs.getString(SEs.getColumnIndex("SE_EQENABLED")).equals("true");
            se.eqPreset = SEs.getString(SEs.getColumnIndex("SE_EQPRESET"));
            // The EQ values stay as a single stored string and are not split into numbers here.
            se.eqValues = SEs.getString(SEs.getColumnIndex("SE_EQVALUES"));
            se.pitchEnabled = SEs.getString(SEs.getColumnIndex("SE_PITCHENABLED")).equals("true");
            se.pitchPreset = SEs.getString(SEs.getColumnIndex("SE_PITCHPRESET"));
            se.pitch = SEs.getInt(SEs.getColumnIndex("SE_PITCH"));
            se.speed = SEs.getInt(SEs.getColumnIndex("SE_SPEED"));
            se.echoEnabled = SEs.getString(SEs.getColumnIndex("SE_ECHOENABLED")).equals("true");
            se.echoPreset = SEs.getString(SEs.getColumnIndex("SE_ECHOPRESET"));
            se.echoDelay = SEs.getInt(SEs.getColumnIndex("SE_ECHODELAY"));
            se.echoAmount = SEs.getInt(SEs.getColumnIndex("SE_ECHOAMOUNT"));
            se.echoFeedback = SEs.getInt(SEs.getColumnIndex("SE_ECHOFEEDBACK"));
            se.echoPan = SEs.getInt(SEs.getColumnIndex("SE_ECHOPAN"));
            se.echoLowCut = SEs.getInt(SEs.getColumnIndex("SE_ECHOLOWCUT"));
            se.echoDryWet = SEs.getInt(SEs.getColumnIndex("SE_ECHODRYWET"));
            se.reverbEnabled = SEs.getString(SEs.getColumnIndex("SE_REVERBENABLED")).equals("true");
            se.reverbPreset = SEs.getString(SEs.getColumnIndex("SE_REVERBPRESET"));
            se.reverbPreDelay = SEs.getInt(SEs.getColumnIndex("SE_REVERBPREDELAY"));
            se.reverbDecay = SEs.getInt(SEs.getColumnIndex("SE_REVERBDECAY"));
            se.reverbHighCut = SEs.getInt(SEs.getColumnIndex("SE_REVERBHIGHCUT"));
            se.reverbLowCut = SEs.getInt(SEs.getColumnIndex("SE_REVERBLOWCUT"));
            se.reverbDryWet = SEs.getInt(SEs.getColumnIndex("SE_REVERBDRYWET"));
            se.reverbLowScale = SEs.getInt(SEs.getColumnIndex("SE_REVERBLOWSCALE"));
            se.reverbHighScale = SEs.getInt(SEs.getColumnIndex("SE_REVERBHIGHSCALE"));
            se.reverbRoom = SEs.getInt(SEs.getColumnIndex("SE_REVERBROOM"));
            se.flangerEnabled = SEs.getString(SEs.getColumnIndex("SE_FLANGERENABLED")).equals("true");
            se.flangerPreset = SEs.getString(SEs.getColumnIndex("SE_FLANGERPRESET"));
            se.flangerDelay = SEs.getInt(SEs.getColumnIndex("SE_FLANGERDELAY"));
            se.flangerFeedback = SEs.getInt(SEs.getColumnIndex("SE_FLANGERFEEDBACK"));
            se.flangerModulator = SEs.getInt(SEs.getColumnIndex("SE_FLANGERMODULATOR"));
            se.flangerDepth = SEs.getInt(SEs.getColumnIndex("SE_FLANGERDEPTH"));
            se.phaserEnabled = SEs.getString(SEs.getColumnIndex("SE_PHASERENABLED")).equals("true");
            se.phaserPreset = SEs.getString(SEs.getColumnIndex("SE_PHASERPRESET"));
            se.phaserDelay = SEs.getInt(SEs.getColumnIndex("SE_PHASERDELAY"));
            se.phaserFeedback = SEs.getInt(SEs.getColumnIndex("SE_PHASERFEEDBACK"));
            se.phaserModulator = SEs.getInt(SEs.getColumnIndex("SE_PHASERMODULATOR"));
            se.phaserDepth = SEs.getInt(SEs.getColumnIndex("SE_PHASERDEPTH"));
            se.phaserDryWet = SEs.getInt(SEs.getColumnIndex("SE_PHASERDRYWET"));
            se.phaserStages = SEs.getInt(SEs.getColumnIndex("SE_PHASERSTAGES"));
            se.chorusEnabled = SEs.getString(SEs.getColumnIndex("SE_CHORUSENABLED")).equals("true");
            se.chorusPreset = SEs.getString(SEs.getColumnIndex("SE_CHORUSPRESET"));
            se.chorusDelay = SEs.getInt(SEs.getColumnIndex("SE_CHORUSDELAY"));
            se.chorusModulator = SEs.getInt(SEs.getColumnIndex("SE_CHORUSMODULATOR"));
            se.chorusDepth = SEs.getInt(SEs.getColumnIndex("SE_CHORUSDEPTH"));
            se.chorusDryWet = SEs.getInt(SEs.getColumnIndex("SE_CHORUSDRYWET"));
            // Read in the preset values
            se.tremblePresetValues = SoundDatabaseHelper.getPresetValues(db, "TREMBLE", se.tremblePreset);
            // Each effect type passes its own category key with the preset name just read, for
            // example "EQ" with eqPreset; the cursor is still open while these lookups run on the
            // same handle.
            se.eqPresetValues = SoundDatabaseHelper.getPresetValues(db, "EQ", se.eqPreset);
            se.pitchPresetValues = SoundDatabaseHelper.getPresetValues(db, "PITCH", se.pitchPreset);
            se.echoPresetValues = SoundDatabaseHelper.getPresetValues(db, "ECHO", se.echoPreset);
            se.reverbPresetValues = SoundDatabaseHelper.getPresetValues(db, "REVERB", se.reverbPreset);
            se.flangerPresetValues = SoundDatabaseHelper.getPresetValues(db, "FLANGER", se.flangerPreset);
            se.phaserPresetValues = SoundDatabaseHelper.getPresetValues(db, "PHASER", se.phaserPreset);
            se.chorusPresetValues = SoundDatabaseHelper.getPresetValues(db, "CHORUS", se.chorusPreset);
            se.robotPresetValues = SoundDatabaseHelper.getPresetValues(db, "ROBOT", se.robotPreset);
        }

        // Closed on both paths, after every column and preset lookup has finished with it.
        SEs.close();

        return se;

    }

    /**
     * Goes straight to the preset lookup getSoundEffect uses, with the caller choosing the effect
     * category and preset name.
     */
    public final String lookupSetting (String effectsName, String presetName){
        return SoundDatabaseHelper.getPresetValues(database, effectsName, presetName);
    }

}
