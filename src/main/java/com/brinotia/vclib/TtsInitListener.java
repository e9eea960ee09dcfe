/*
 * Handles the end of the speech engine's start-up. On success it checks whether the device's
 * default locale can be spoken, selects it and tells the helper's callback on the UI thread that
 * speech is ready. When voice data is missing it opens the system installer instead. It then
 * attaches a progress listener that reports each finished utterance to the same callback. If the
 * engine fails to start, it only tries to open the voice-data installer. The helper's tts field
 * must already hold the engine, and its callback must be set, before onInit runs.
 */
package com.brinotia.vclib;

import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.Locale;

public final class TtsInitListener implements TextToSpeech.OnInitListener
{
    final TtsHelper helper;
    final Context context;

    public TtsInitListener(TtsHelper helper, Context context)
    {
        this.helper = helper;
        this.context = context;
    }

    @Override
    public final void onInit(int status)
    {
        if (status == TextToSpeech.SUCCESS)
        {
            // Any of the three "available" results counts as usable; a more specific match is not
            // required.
            switch (this.helper.tts.isLanguageAvailable(Locale.getDefault()))
            {
                case TextToSpeech.LANG_AVAILABLE:
                case TextToSpeech.LANG_COUNTRY_AVAILABLE:
                case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
                    Log.e("__MyTextToSpeech", "LANG_AVAILABLE");
                    this.helper.tts.setLanguage(Locale.getDefault());
                    this.helper.activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public final void run()
                        {
                            helper.callback.onReady();
                        }
                    });
                    break;
                // In this case and for an unsupported language onReady is never called, so
                // anything waiting for it keeps waiting.
                case TextToSpeech.LANG_MISSING_DATA:
                    Log.e("__MyTextToSpeech", "LANG_MISSING_DATA");
                    Intent intent = new Intent();
                    intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    this.context.startActivity(intent);
                    break;
                case TextToSpeech.LANG_NOT_SUPPORTED:
                    Log.e("__MyTextToSpeech", "LANG_NOT_SUPPORTED");
                    break;
            }

            // Attached after the language step whatever its outcome, so utterances spoken later
            // still report completion.
            this.helper.tts.setOnUtteranceProgressListener(new UtteranceProgressListener()
            {
                @Override
                public final void onDone(String utteranceId)
                {
                    // Unlike onReady, this is not posted to the UI thread; it runs on whatever
                    // thread the engine uses for progress events.
                    helper.callback.onUtteranceDone();
                }

                @Override
                public final void onError(String utteranceId, int errorCode)
                {
                    // Failed utterances are only logged, so onUtteranceDone is not called for
                    // them.
                    Log.e("tts onError", String.valueOf(errorCode));
                }

                @Override
                public final void onError(String utteranceId)
                {
                    Log.e("tts onError", helper.tts.getDefaultEngine());
                }

                @Override
                public final void onStart(String utteranceId)
                {
                    Log.e("onStart", helper.tts.getDefaultEngine());
                }
            });
        }
        else
        {
            // Any failure to launch the installer, such as no activity able to handle the intent,
            // is swallowed.
            try
            {
                Intent installIntent = new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                ActivityCompat.startActivity(this.context, installIntent, null);
            }
            catch (Exception ignored)
            {
            }
        }
    }
}
