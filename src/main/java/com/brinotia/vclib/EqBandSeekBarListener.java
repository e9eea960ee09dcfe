/*
 * Handles one equalizer band seek bar on the Form2_Effects screen. The seek bar's tag holds the
 * band index as a decimal string. While the bar is dragged, each level goes straight to the native
 * band, scaled by 0.01. On release, processing may be stopped, and the level is written into the
 * semicolon-separated eqValues string of the current effect.
 */
package com.brinotia.vclib;

import android.widget.SeekBar;

final class EqBandSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Form2_Effects effects;

    EqBandSeekBarListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        VoiceChangerActivity audioEngine = effects.audioEngine;
        String tag = (String) seekBar.getTag();
        // The seek bar's progress is shifted by the band offset; the tag holds the band index
        int level = progress - effects.audioEngine.jniWrapper.eqBandRange;
        // Example: with eqBandRange 1200 and progress 1500, level is 300 and the band is set to
        // 3.0f; progress 0 gives -12.0f.
        audioEngine.jniWrapper.JNIsetNBandEQEffect(Integer.valueOf(tag), level * 0.01f);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Stopping is skipped while busy or with EQ off, and also when the "eqrestart" preference
        // is false; an unset preference counts as true.
        if (!effects.busy && effects.currentEffect.eqEnabled) {
            if (effects.prefs.getBoolean("eqrestart", true)) {
                effects.audioEngine.stopProcessing(effects.isProcessing());
            }
        }
        int band = Integer.valueOf((String) seekBar.getTag()).intValue();
        // split drops the trailing empty field, so "0;4;-2;" gives three entries. A tag past the
        // last entry throws ArrayIndexOutOfBoundsException.
        String[] values = effects.currentEffect.eqValues.split(";");
        values[band] = String.valueOf(seekBar.getProgress() - effects.audioEngine.jniWrapper.eqBandRange);
        // Each entry is re-appended with its own ';', so the string keeps its trailing-separator
        // form: band 1 set to 7 turns "0;4;-2;" into "0;7;-2;".
        String joined = "";
        for (String value : values) {
            joined = joined + value + ";";
        }
        effects.currentEffect.eqValues = joined;
    }
}
