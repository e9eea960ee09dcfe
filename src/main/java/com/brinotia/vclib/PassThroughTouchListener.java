/*
 * Returns false for every touch, so no event is consumed and the view's normal handling runs.
 */
package com.brinotia.vclib;

import android.view.MotionEvent;
import android.view.View;

final class PassThroughTouchListener implements View.OnTouchListener
{
	final Form2_Effects owner;

	PassThroughTouchListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	public boolean onTouch(View view, MotionEvent me)
	{
		return false;
	}
}
