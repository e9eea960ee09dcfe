package com.brinotia.vclib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Live waveform of the recorder (layout f1_dl_record): 16-bit PCM samples drawn against a volume
 * scale, where volumeHeight fills half the view's height.
 */
public final class WaveformView extends View
{
    private short[] samples = null;
    private float[] lines = null;
    private int volumeHeight = Short.MAX_VALUE;
    private Paint paint = new Paint();

    public WaveformView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint.setStrokeWidth(1.0f);
        paint.setAntiAlias(true);
        paint.setColor(Color.GREEN);
    }

    public final void setVolumeHeight(int volumeHeight)
    {
        this.volumeHeight = volumeHeight;
        this.invalidate();
    }

    // The caller hands over a fresh array per buffer, so it is kept without copying.
    public final void setSamples(short[] samples)
    {
        this.samples = samples;
        this.invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int width = getWidth();
        if (samples == null || samples.length < 2 || width < 2)
            return;
        if (lines == null || lines.length != (width - 1) * 4)
            lines = new float[(width - 1) * 4];
        float centerY = getHeight() / 2.0f;
        // One point per pixel column, picked from the buffer; louder than volumeHeight is clipped.
        for (int x = 0; x < width - 1; x++)
        {
            lines[x * 4] = x;
            lines[x * 4 + 1] = yOf(samples[x * samples.length / width], centerY);
            lines[x * 4 + 2] = x + 1;
            lines[x * 4 + 3] = yOf(samples[(x + 1) * samples.length / width], centerY);
        }
        canvas.drawLines(lines, paint);
    }

    private float yOf(short sample, float centerY)
    {
        float y = centerY - sample * centerY / volumeHeight;
        return Math.max(0, Math.min(2 * centerY, y));
    }
}
