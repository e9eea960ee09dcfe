/*
 * Saves the effect being edited under the name typed into the dialog, then closes the dialog. The
 * click runs in a fixed order: take the trimmed name, reject the reserved name Normal, write
 * currentEffect through SoundDatabaseHelper into the preset store's database, and record the name
 * in preferences. It then reloads originalEffect from the store, deletes two cached files in that
 * effect's folder, retitles the form and logs the enabled sections as Java statements that rebuild
 * the effect. All the state it touches lives on the Form2_Effects instance it was given.
 */
package com.brinotia.vclib;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brinotia.vclib.EffectSettings;

//=====Save/update the current effect under the entered name and show it in the form title=============
final class SaveEffectSaveClickListener implements View.OnClickListener {
    final Form2_Effects effects;
    /**
     * This field's text becomes the effect name and is read only at click time, so every edit made
     * before the click counts.
     */
    final EditText text;
    final Dialog dialog;

    /**
     * The text field and the dialog are both fixed at construction, so each listener instance
     * serves one dialog.
     */
    SaveEffectSaveClickListener(Form2_Effects effects, EditText text, Dialog dialog) {
        this.effects = effects;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The name goes into currentEffect before it is checked, so a rejected 'Normal' still
        // replaces the old name in memory. Trimming makes ' Normal ' match too, and an empty field
        // gives an empty name that passes the check.
        effects.currentEffect.name = text.getText().toString().trim();
        // The equals check is case-sensitive, so 'normal' is saved like any other name. On
        // rejection the method returns before the dismiss call, so the dialog stays open for
        // another entry.
        if (effects.currentEffect.name.equals("Normal")) {
            Toast.makeText(effects.context, "The 'Normal' effect is default and cannot be modified", Toast.LENGTH_SHORT).show();
            return;
        }
        // The save has to come before the reload below, because originalEffect is read back by
        // name from this same presetStore database.
        SoundDatabaseHelper.saveSoundEffect(effects.currentEffect, effects.presetStore.database);
        // The apply call writes the preference asynchronously and stores the saved name under the
        // last-clicked-effect key.
        effects.prefs.edit().putString("lastEffectClicked", effects.currentEffect.name).apply();
        // This reread comes after the save, so originalEffect holds what the store now has under
        // this name.
        effects.originalEffect = effects.presetStore.getSoundEffect(effects.currentEffect.name);
        // The path joins workDir, the effect name and the file name with slashes. For example,
        // with workDir /w, name Deep and tempRecordedName t.wav, it deletes /w/Deep/t.wav.
        AudioFileUtils.deleteFile(effects.workDir + "/" + effects.currentEffect.name + "/" + effects.tempRecordedName);
        // This deletes the file named by robotWavName from the same effect folder.
        AudioFileUtils.deleteFile(effects.workDir + "/" + effects.currentEffect.name + "/" + effects.robotWavName);
        ((TextView) effects.findViewById(R.id.F2_TitleTV)).setText("Editing '" + effects.currentEffect.name + "' effect");
        // Dump the saved effect as code that recreates it
        EffectSettings struct = effects.currentEffect;
        // From here until the dismiss call the method only writes to the log: an opening banner,
        // then one block per enabled section, then the insert call and a closing banner. Each
        // logged line is a Java statement, so the whole output can be pasted to recreate the
        // preset.
        Log.e("__EffectStruct", "    /////////////////////////////////////////////////////////////////////////");
        Log.e("__EffectStruct", "    myEffectSruct                  = new EffectSruct(); //has default values");
        Log.e("__EffectStruct", "    myEffectSruct.name             = \"" + struct.name + "\";");
        // Each section is printed only when its enabled flag is true, so disabled sections keep
        // whatever defaults the EffectSruct constructor sets, as the second logged line notes.
        if (struct.volumeEnabled) {
            Log.e("__EffectStruct", "    myEffectSruct.volumeEnabled  = " + struct.volumeEnabled + ";");
            Log.e("__EffectStruct", "    myEffectSruct.volume           = " + struct.volume + ";");
        }
        if (struct.stereoEnabled) {
            Log.e("__EffectStruct", "    myEffectSruct.stereoEnabled  = " + struct.stereoEnabled + ";");
            Log.e("__EffectStruct", "    myEffectSruct.stereo           = " + struct.stereo + ";");
        }
        if (struct.silenceEnabled) {
            Log.e("__EffectStruct", "    myEffectSruct.silenceEnabled = " + struct.silenceEnabled + ";");
            Log.e("__EffectStruct", "    myEffectSruct.silenceIn        = " + struct.silenceIn + ";");
            Log.e("__EffectStruct", "    myEffectSruct.silenceOut       = " + struct.silenceOut + ";");
        }
        if (struct.fadeEnabled) {
            Log.e("__EffectStruct", "    myEffectSruct.fadeEnabled    = " + struct.fadeEnabled + ";");
            Log.e("__EffectStruct", "    myEffectSruct.fadeIn           = " + struct.fadeIn + ";");
            Log.e("__EffectStruct", "    myEffectSruct.fadeOut          = " + struct.fadeOut + ";");
        }
        if (struct.trembleEnabled) {
            Log.e("__EffectStruct", "    myEffectSruct.trembleEnabled = " + struct.trembleEnabled + ";");
            // Preset names are wrapped in escaped quotes so that they read as string literals,
            // while numbers and booleans are appended by plain concatenation.
            Log.e("__EffectStruct", "    myEffectSruct.tremblePreset    = \"" + struct.tremblePreset + "\";");
            Log.e("__EffectStruct", "    myEffectSruct.trembleFreq      = " + struct.trembleFreq + ";");
            Log.e("__EffectStruct", "    myEffectSruct.trembleDepth     = " + struct.trembleDepth + ";");
        }
        if (struct.robotEnabled) {
            Log.e("__EffectStruct", "    myEffectSruct.robotEnabled   = " + struct.robotEnabled + ";");
            Log.e("__EffectStruct", "    myEffectSruct.robotNorm= " + struct.robotNorm + ";");
            Log.e("__EffectStruct", "    myEffectSruct.robotPreset      = \"" + struct.robotPreset + "\";");
            Log.e("__EffectStruct", "    myEffectSruct.robotBands       = " + struct.robotBands + ";");
            Log.e("__EffectStruct", "    myEffectSruct.robotLength      = " + struct.robotLength + ";");
            Log.e("__EffectStruct", "    myEffectSruct.robotVolume      = \"" + struct.robotVolume + "\";");
        }
        if (struct.reverseEnabled) {
            Log.e("__EffectStruct", "    myEffectSruct.reverseEnabled = " + struct.reverseEnabled + ";");
        }
        // The eq, pitch, echo and later sections follow the same pattern: the flag, then the
        // preset string, then the section's parameters.
        if (struct.eqEnabled) {
            Log.e("__EffectStruct", "    myEffectSruct.eqEnabled = " + struct.eqEnabled + ";");
            Log.e("__EffectStruct", "    myEffectSruct.eqPreset    = \"" + struct.eqPreset + "\";");
            // eqValues is the ';'-joined band string kept by the EQ sliders, e.g. "3;0;-2;", so it
            // is quoted.
            Log.e("__EffectStruct", "    myEffectSruct.eqValues    = \"" + struct.eqValues + "\";");
        }
        if (struct.pitchEnabled) {
            Log.e("__EffectStruct", "    myEffectSruct.pitchEnabled = " + struct.pitchEnabled + ";");
            Log.e("__EffectStruct", "    myEffectSruct.pitchPreset    = \"" + struct.pitchPreset + "\";");
            Log.e("__EffectStruct", "    myEffectSruct.pitch          = " + struct.pitch + ";");
            Log.e("__EffectStruct", "    myEffectSruct.speed          = " + struct.speed + ";");
        }
        if (struct.echoEnabled) {
            Log.e("__EffectStruct", "    myEffectSruct.echoEnabled = " + struct.echoEnabled + ";");
            Log.e("__EffectStruct", "    myEffectSruct.echoPreset    = \"" + struct.echoPreset + "\";");
            Log.e("__EffectStruct", "    myEffectSruct.echoDelay     = " + struct.echoDelay + ";");
            Log.e("__EffectStruct", "    myEffectSruct.echoAmount    = " + struct.echoAmount + ";");
            Log.e("__EffectStruct", "    myEffectSruct.echoFeedback  = " + struct.echoFeedback + ";");
            Log.e("__EffectStruct", "    myEffectSruct.echoPan       = " + struct.echoPan + ";");
            Log.e("__EffectStruct", "    myEffectSruct.echoLowCut    = " + struct.echoLowCut + ";");
            Log.e("__EffectStruct", "    myEffectSruct.echoDryWet    = " + struct.echoDryWet + ";");
        }
        if (struct.reverbEnabled) {
            Log.e("__EffectStruct", "    myEffectSruct.reverbEnabled = " + struct.reverbEnabled + ";");
            Log.e("__EffectStruct", "    myEffectSruct.reverbPreset    = \"" + struct.reverbPreset + "\";");
            Log.e("__EffectStruct", "    myEffectSruct.reverbPreDelay  = " + struct.reverbPreDelay + ";");
            Log.e("__EffectStruct", "    myEffectSruct.reverbDecay     = " + struct.reverbDecay + ";");
            Log.e("__EffectStruct", "    myEffectSruct.reverbHighCut   = " + struct.reverbHighCut + ";");
            Log.e("__EffectStruct", "    myEffectSruct.reverbLowCut    = " + struct.reverbLowCut + ";");
            Log.e("__EffectStruct", "    myEffectSruct.reverbDryWet    = " + struct.reverbDryWet + ";");
            Log.e("__EffectStruct", "    myEffectSruct.reverbLowScale  = " + struct.reverbLowScale + ";");
            Log.e("__EffectStruct", "    myEffectSruct.reverbHighScale = " + struct.reverbHighScale + ";");
            Log.e("__EffectStruct", "    myEffectSruct.reverbRoom      = " + struct.reverbRoom + ";");
        }
        if (struct.flangerEnabled) {
            Log.e("__EffectStruct", "    myEffectSruct.flangerEnabled = " + struct.flangerEnabled + ";");
            Log.e("__EffectStruct", "    myEffectSruct.flangerPreset    = \"" + struct.flangerPreset + "\";");
            Log.e("__EffectStruct", "    myEffectSruct.flangerDelay     = " + struct.flangerDelay + ";");
            Log.e("__EffectStruct", "    myEffectSruct.flangerModulator = " + struct.flangerModulator + ";");
            Log.e("__EffectStruct", "    myEffectSruct.flangerFeedback  = " + struct.flangerFeedback + ";");
            Log.e("__EffectStruct", "    myEffectSruct.flangerDepth     = " + struct.flangerDepth + ";");
        }
        if (struct.phaserEnabled) {
            Log.e("__EffectStruct", "    myEffectSruct.phaserEnabled = " + struct.phaserEnabled + ";");
            Log.e("__EffectStruct", "    myEffectSruct.phaserPreset    = \"" + struct.phaserPreset + "\";");
            Log.e("__EffectStruct", "    myEffectSruct.phaserDelay     = " + struct.phaserDelay + ";");
            Log.e("__EffectStruct", "    myEffectSruct.phaserModulator = " + struct.phaserModulator + ";");
            Log.e("__EffectStruct", "    myEffectSruct.phaserFeedback  = " + struct.phaserFeedback + ";");
            Log.e("__EffectStruct", "    myEffectSruct.phaserDepth     = " + struct.phaserDepth + ";");
            Log.e("__EffectStruct", "    myEffectSruct.phaserDryWet    = " + struct.phaserDryWet + ";");
            Log.e("__EffectStruct", "    myEffectSruct.phaserStages    = " + struct.phaserStages + ";");
        }
        if (struct.chorusEnabled) {
            Log.e("__EffectStruct", "    myEffectSruct.chorusEnabled = " + struct.chorusEnabled + ";");
            Log.e("__EffectStruct", "    myEffectSruct.chorusPreset    = \"" + struct.chorusPreset + "\";");
            Log.e("__EffectStruct", "    myEffectSruct.chorusDelay     = " + struct.chorusDelay + ";");
            Log.e("__EffectStruct", "    myEffectSruct.chorusModulator = " + struct.chorusModulator + ";");
            Log.e("__EffectStruct", "    myEffectSruct.chorusDepth     = " + struct.chorusDepth + ";");
            Log.e("__EffectStruct", "    myEffectSruct.chorusDryWet    = " + struct.chorusDryWet + ";");
        }
        // The dumped block ends with the call that stores the rebuilt struct, with myDB named as
        // the database.
        Log.e("__EffectStruct", "    insertOrUpdateEffect(myEffectSruct,myDB);");
        Log.e("__EffectStruct", "    /////////////////////////////////////////////////////////////////////////");
        // This dismiss is reached only on a successful save, because the Normal branch returns
        // earlier.
        dialog.dismiss();
    }
}
