package com.brinotia.vclib;

/**
 * One sound effect as the SOUNDEFFECTS table stores it: each field carries the name of its
 * column, as SoundEffectDatabase.getSoundEffect reads and SoundDatabaseHelper.saveSoundEffect
 * writes them, plus the values of the named presets. A fresh instance is the "Normal" effect:
 * nothing enabled, each section on its "Default" preset's values (the robot section on the first
 * seeded ROBOT preset, "Mace", whose carrier the editor copies), a flat ten-band EQ.
 */
public class EffectSettings
{
    public String name = "Normal";

    public boolean volumeEnabled = false;
    public int volume = 100;

    public boolean stereoEnabled = false;
    public int stereo = 50;

    public boolean silenceEnabled = false;
    public int silenceIn = 0;
    public int silenceOut = 30;

    public boolean fadeEnabled = false;
    public int fadeIn = 0;
    public int fadeOut = 50;

    // Preset values: "Freq;Depth"
    public boolean trembleEnabled = false;
    public String tremblePreset = "Default";
    public int trembleFreq = 210;
    public int trembleDepth = 32;
    public String tremblePresetValues = "210;32";

    // Preset values: "Bands;Length"
    public boolean robotEnabled = false;
    public boolean robotNorm = false;
    public String robotPreset = "Mace";
    public int robotBands = 3;
    public int robotLength = 3;
    public String robotVolume = "2";
    public String robotPresetValues = "3;3";

    public boolean reverseEnabled = false;

    // One value per band, each followed by ';'
    public boolean eqEnabled = false;
    public String eqPreset = "Default";
    public String eqValues = "0;0;0;0;0;0;0;0;0;0;";
    public String eqPresetValues = "0;0;0;0;0;0;0;0;0;0;";

    // Preset values: "Pitch;Speed"
    public boolean pitchEnabled = false;
    public String pitchPreset = "Default";
    public int pitch = 150;
    public int speed = 50;
    public String pitchPresetValues = "150;50";

    // Preset values: "Delay;Amount;Feedback;Pan;LowCut;DryWet"
    public boolean echoEnabled = false;
    public String echoPreset = "Default";
    public int echoDelay = 195;
    public int echoAmount = 100;
    public int echoFeedback = 55;
    public int echoPan = 0;
    public int echoLowCut = 100;
    public int echoDryWet = 50;
    public String echoPresetValues = "195;100;55;0;100;50";

    // Preset values: "PreDelay;Decay;HighCut;LowCut;DryWet;LowScale;HighScale;Room"
    public boolean reverbEnabled = false;
    public String reverbPreset = "Default";
    public int reverbPreDelay = 0;
    public int reverbDecay = 39;
    public int reverbHighCut = 80;
    public int reverbLowCut = 20000;
    public int reverbDryWet = 32;
    public int reverbLowScale = 10;
    public int reverbHighScale = 3;
    public int reverbRoom = 69;
    public String reverbPresetValues = "0;39;80;20000;32;10;3;69";

    // Preset values: "Delay;Modulator;Feedback;Depth"
    public boolean flangerEnabled = false;
    public String flangerPreset = "Default";
    public int flangerDelay = 20;
    public int flangerModulator = 999;
    public int flangerFeedback = 88;
    public int flangerDepth = 0;
    public String flangerPresetValues = "20;999;88;0";

    // Preset values: "Delay;Modulator;Feedback;Depth;DryWet;Stages"
    public boolean phaserEnabled = false;
    public String phaserPreset = "Default";
    public int phaserDelay = 20;
    public int phaserModulator = 50;
    public int phaserFeedback = 175;
    public int phaserDepth = 46;
    public int phaserDryWet = 50;
    public int phaserStages = 24;
    public String phaserPresetValues = "20;50;175;46;50;24";

    // Preset values: "Delay;Modulator;Depth;DryWet"
    public boolean chorusEnabled = false;
    public String chorusPreset = "Default";
    public int chorusDelay = 800;
    public int chorusModulator = 90;
    public int chorusDepth = 200;
    public int chorusDryWet = 50;
    public String chorusPresetValues = "800;90;200;50";
}
