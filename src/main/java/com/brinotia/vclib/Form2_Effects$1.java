package com.brinotia.vclib;

import android.view.MotionEvent;
import android.view.View;

final class Form2_Effects$1 implements View.OnTouchListener
{
	final Form2_Effects owner;

	Form2_Effects$1(Form2_Effects owner)
	{
		this.owner = owner;
	}

	/**
	 * Returning false leaves the touch unconsumed, so the view's normal handling still runs.
	 */
	public boolean onTouch(View view, MotionEvent me)
	{
		return false;
	}
}
