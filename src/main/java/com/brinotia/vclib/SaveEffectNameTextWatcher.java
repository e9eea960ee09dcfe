/*
 * Checks a typed effect name against presetStore on every edit: the text is trimmed, looked up,
 * and compared with the returned effect's name. The before and after callbacks are empty.
 */
package com.brinotia.vclib;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

final class SaveEffectNameTextWatcher implements TextWatcher {
    final Form2_Effects effects;
    final TextView statusView;

    SaveEffectNameTextWatcher(Form2_Effects effects, TextView statusView) {
        this.effects = effects;
        this.statusView = statusView;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start,
                                        int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before,
                                    int count) {
        String name = text.toString().trim();
        // The lookup must return an object even for an unknown name, since its name is
        // dereferenced. Typing " Robot " trims to "Robot"; if the result's name is also "Robot",
        // the status reads 'Robot' already exists, otherwise it clears.
        if (name.equals(this.effects.presetStore.getSoundEffect(name.toString().trim()).name)) {
            this.statusView.setText("'" + name + "' already exists");
        } else {
            this.statusView.setText("");
        }
    }
}
