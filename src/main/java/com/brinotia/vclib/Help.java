package com.brinotia.vclib;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Help page for one section of the effect editor, chosen by the "helpindex" extra (5 echo, 6 reverb,
 * 7 flanger, 8 phaser): the text is the string help_N.
 */
public class Help extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		int helpIndex = getIntent().getIntExtra("helpindex", 0);
		((TextView) findViewById(R.id.help_TextTV)).setText(getResources().getIdentifier("help_" + helpIndex, "string", getPackageName()));
	}
}
