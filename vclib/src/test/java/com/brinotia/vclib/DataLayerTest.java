/*
 * Tests the preset database and WAV helpers under Robolectric. Before each test, a
 * SoundEffectDatabase is opened with the app's configured name and version. The tests then read
 * seeded rows, save, update and delete effects and presets through SoundDatabaseHelper, and check
 * the sizes that AudioFileUtils writes into WAV headers. The only state the tests share is the
 * context and database handle set in open().
 */
package com.brinotia.vclib;

import static com.brinotia.vclib.TestSupport.leInt;
import static com.brinotia.vclib.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest
{
    private Context context;
    private SoundEffectDatabase presets;

    @Before
    public void open()
    {
        context = RuntimeEnvironment.getApplication();
        // The name and version come from the same string resources that EngineTest passes to
        // VoiceChangerActivity.
        presets = new SoundEffectDatabase(context, context.getString(R.string.dbName), context.getString(R.string.dbVersion));
    }

    @Test
    public void newDatabaseHoldsSeededEffectsAndPresets()
    {
        // With "ASC" ordering the seeded "Normal" effect comes first, and the seed is expected to
        // hold more than 20 effects.
        ArrayList<EffectSettings> effects = SoundDatabaseHelper.getSoundEffects(presets.database, "ASC");
        assertEquals("Normal", effects.get(0).name);
        assertTrue(effects.size() > 20);
        EffectSettings canyon = presets.getSoundEffect("Canyon");
        assertEquals("Canyon", canyon.name);
        assertTrue(canyon.echoEnabled && canyon.reverbEnabled);
        assertEquals(125, canyon.echoDelay);
        // The reverb values are compared as the stored semicolon-joined string, without parsing.
        assertEquals("0;39;80;20000;32;10;3;69", canyon.reverbPresetValues);
        assertTrue(SoundDatabaseHelper.getPresetNames(presets.database, "PITCH").contains("Chipmunk"));
        assertEquals(6, SoundDatabaseHelper.getInputStreams(presets.database).size());
    }

    @Test
    public void savedEffectReadsBackAndDeletes()
    {
        EffectSettings fx = new EffectSettings();
        fx.name = "Test voice";
        fx.pitchEnabled = true;
        fx.pitch = 222;
        fx.eqValues = "1;2;3;4;5;-5;-4;-3;-2;-1;";
        fx.robotVolume = "4";
        // Fields that are left unset keep their EffectSettings defaults, which is why echoEnabled
        // reads back false.
        SoundDatabaseHelper.saveSoundEffect(fx, presets.database);
        EffectSettings back = presets.getSoundEffect("Test voice");
        assertTrue(back.pitchEnabled);
        assertEquals(222, back.pitch);
        assertEquals(fx.eqValues, back.eqValues);
        assertEquals("4", back.robotVolume);
        assertFalse(back.echoEnabled);
        // saving again under the same name updates the row
        fx.pitch = 100;
        SoundDatabaseHelper.saveSoundEffect(fx, presets.database);
        assertEquals(100, presets.getSoundEffect("Test voice").pitch);

        SoundDatabaseHelper.deleteSoundEffect("Test voice", presets.database);
        // A name that no longer exists yields an effect named "Normal" rather than null.
        assertEquals("Normal", presets.getSoundEffect("Test voice").name);
    }

    @Test
    public void presetIsFoundByTypeAndName()
    {
        SoundDatabaseHelper.savePreset("ECHO", "Hall", "1;2;3;4;5;6", presets.database);
        assertEquals("1;2;3;4;5;6", presets.lookupSetting("ECHO", "Hall"));
        // Lookup is keyed on type and name together, so the same name under REVERB finds nothing.
        assertNull(SoundDatabaseHelper.getPresetValues(presets.database, "REVERB", "Hall"));
        SoundDatabaseHelper.deletePreset("ECHO", "Hall", presets.database);
        assertFalse(SoundDatabaseHelper.getPresetNames(presets.database, "ECHO").contains("Hall"));
    }

    @Test
    public void wavWritingGivesCorrectHeaderSizes() throws Exception
    {
        File dir = context.getCacheDir();
        File mono = new File(dir, "mono.wav");
        int frames = 1000;
        try (FileOutputStream out = new FileOutputStream(mono))
        {
            // The header is all zero except the little-endian sample rate at bytes 24 and 25:
            // 16000 & 255 is 128, and 16000 >> 8 is 62.
            byte[] header = new byte[44];
            header[24] = (byte) (16000 & 255);
            header[25] = (byte) (16000 >> 8);
            out.write(header);
            // This writes 1000 mono 16-bit frames of silence, 2 bytes each, which makes 2000 data
            // bytes.
            out.write(new byte[frames * 2]);
        }
        File stereo = new File(dir, "stereo.wav");
        AudioFileUtils.doubleWaveSamples(mono.getPath(), stereo.getPath());
        // Doubling each 2-byte frame to 4 bytes gives 44 + 4000 = 4044 bytes. The RIFF size at
        // offset 4 must be 4036 (the file minus 8), and the data size at offset 40 must be 4000.
        assertEquals(44 + frames * 4, stereo.length());
        assertEquals(36 + frames * 4, leInt(read(stereo), 4));
        assertEquals(frames * 4, leInt(read(stereo), 40));

        // fades and silence: the sizes follow what is written
        EffectSettings fx = new EffectSettings();
        fx.fadeEnabled = true;
        fx.silenceEnabled = true;
        fx.silenceIn = 1;
        fx.silenceOut = 0;
        File faded = new File(dir, "faded.wav");
        AudioFileUtils.addSilenceToWav(fx, 8000, stereo.getPath(), faded.getPath());
        // Whatever length the fade and silence produce, both header sizes must agree with the real
        // file length.
        assertEquals(faded.length() - 44, leInt(read(faded), 40));
        assertEquals(faded.length() - 8, leInt(read(faded), 4));
        // The output must carry at least 800 extra stereo frames of 4 bytes each, so 3200 bytes
        // beyond 4044.
        assertTrue(faded.length() >= 44 + frames * 4 + 800 * 4);
    }
}
