/*
 * Resets the ten equalizer bands from the saved preset string. It copies the string into eqValues,
 * then sets each band seekbar to eqBandRange plus its field, but only when the string has exactly
 * ten fields. No stopProcessing call is made here.
 */
package com.brinotia.vclib;

import android.view.View;
import android.widget.SeekBar;

final class EqDefaultsClickListener implements View.OnClickListener
{
	final Form2_Effects owner;

	EqDefaultsClickListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	public void onClick(View view)
	{
		// eqValues takes the saved string even when it lacks ten fields.
		owner.currentEffect.eqValues = owner.currentEffect.eqPresetValues;
		String as[] = owner.currentEffect.eqPresetValues.split(";");
		// Any other count skips every seekbar. split drops trailing empty fields, so
		// "0;0;0;0;0;0;0;0;0;" yields nine fields and is skipped.
		if (as.length == 10)
		{
			// Saved values are relative to eqBandRange. For example, range 12 and "-3" give
			// progress 9. A non-numeric field throws NumberFormatException.
			int i = owner.audioEngine.jniWrapper.eqBandRange;
			((SeekBar)owner.findViewById(R.id.F2_NBandEffectSB0)).setProgress(i + Integer.valueOf(as[0]));
			((SeekBar)owner.findViewById(R.id.F2_NBandEffectSB1)).setProgress(i + Integer.valueOf(as[1]));
			((SeekBar)owner.findViewById(R.id.F2_NBandEffectSB2)).setProgress(i + Integer.valueOf(as[2]));
			((SeekBar)owner.findViewById(R.id.F2_NBandEffectSB3)).setProgress(i + Integer.valueOf(as[3]));
			((SeekBar)owner.findViewById(R.id.F2_NBandEffectSB4)).setProgress(i + Integer.valueOf(as[4]));
			((SeekBar)owner.findViewById(R.id.F2_NBandEffectSB5)).setProgress(i + Integer.valueOf(as[5]));
			((SeekBar)owner.findViewById(R.id.F2_NBandEffectSB6)).setProgress(i + Integer.valueOf(as[6]));
			((SeekBar)owner.findViewById(R.id.F2_NBandEffectSB7)).setProgress(i + Integer.valueOf(as[7]));
			((SeekBar)owner.findViewById(R.id.F2_NBandEffectSB8)).setProgress(i + Integer.valueOf(as[8]));
			((SeekBar)owner.findViewById(R.id.F2_NBandEffectSB9)).setProgress(i + Integer.valueOf(as[9]));
		}
	}
}
