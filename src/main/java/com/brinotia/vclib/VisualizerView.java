/*
 * Custom view that draws audio as a chain of line segments, from FFT magnitudes or from raw wave
 * bytes. setWaveData stores a byte array and requests a redraw. onDraw then spreads the samples
 * evenly across the view's width, places each one vertically around the middle and joins
 * neighbouring points with segments. When fftData is set it takes precedence and the wave bytes
 * are not drawn. The segment arrays are reused between frames and grow only when a larger input
 * arrives.
 */
package com.brinotia.vclib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public final class VisualizerView extends View
{
    private final String tag = "__VisualizerView";
    private float[] waveLines = null;
    private float[] fftLines = null;
    private byte[] waveData = null;
    private float[] fftData = null;
    /**
     * Reused on every draw so onDraw allocates nothing per frame.
     */
    private Rect bounds = new Rect();
    private Paint paint = new Paint();
    private short[] shortData = null;
    /**
     * Added to each byte before it is cast back to a signed byte, which maps unsigned-style
     * samples onto a signed range centred on zero.
     */
    private int zeroLevel = 128;
    private int spacing = 8;

    public VisualizerView(Context context)
    {
        super(context);
        paint.setStrokeWidth(1.0f);
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
    }

    public final void setWaveData(byte[] data)
    {
        // Keeps the caller's array itself, so later changes to it appear in the next draw;
        // invalidate must be called on the UI thread.
        this.waveData = data;
        this.invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (fftData != null) {
            // Each segment takes four floats (x1, y1, x2, y2).
            if (fftLines == null || fftLines.length < fftData.length * 4) {
                fftLines = new float[fftData.length * 4];
            }
            bounds.set(0, 0, getWidth(), getHeight());
            // Number of segments, one between each pair of neighbouring values.
            int step = fftData.length - 1;
            int width = bounds.width();
            int centerY = bounds.height() / 2;

            for (int i = 0; i < step; i++) {
                // Scale up
                double mag1 = fftData[i] * 10000;
                double mag2 = fftData[i + 1] * 10000;

                // Calculate divisors for mag1
                int divisor1 = 100;
                double absMag1 = Math.abs(mag1);
                // Larger magnitudes get larger divisors, which compresses loud bins. For example
                // 0.002 scales to 20, is divided by 5 to 4, and becomes 1.6 after the 0.4 factor.
                // A value of 0.1 becomes 1000, then 20, then 8. A value of 1.0 becomes 10000, then
                // 100, then 40.
                if (absMag1 <= 30) divisor1 = 5;
                else if (absMag1 <= 75) divisor1 = 10;
                else if (absMag1 <= 150) divisor1 = 10;
                else if (absMag1 <= 300) divisor1 = 10;
                else if (absMag1 <= 625) divisor1 = 25;
                else if (absMag1 <= 1250) divisor1 = 50;
                else if (absMag1 <= 2500) divisor1 = 50;
                else if (absMag1 <= 5000) divisor1 = 75;
                // else divisor1 = 100 (default)

                // Calculate divisors for mag2
                int divisor2 = 100;
                double absMag2 = Math.abs(mag2);
                if (absMag2 <= 30) divisor2 = 5;
                else if (absMag2 <= 75) divisor2 = 10;
                else if (absMag2 <= 150) divisor2 = 10;
                else if (absMag2 <= 300) divisor2 = 10;
                else if (absMag2 <= 625) divisor2 = 25;
                else if (absMag2 <= 1250) divisor2 = 50;
                else if (absMag2 <= 2500) divisor2 = 50;
                else if (absMag2 <= 5000) divisor2 = 75;
                // else divisor2 = 100 (default)

                // Divide by calculated divisors
                mag1 = mag1 / divisor1;
                mag2 = mag2 / divisor2;

                // Scale down
                mag1 = mag1 * 0.4;
                mag2 = mag2 * 0.4;

                // The short cast truncates toward zero, and positive magnitudes move the point
                // down because screen y grows downward.
                int y1 = centerY + (short) mag1;
                int y2 = centerY + (short) mag2;

                // Integer division spaces the points; with a width of 1000 and 12 values (step
                // 11), x = i * 1000 / 10, one point every 100 pixels.
                fftLines[i * 4] = i * width / (step - 1);
                fftLines[i * 4 + 1] = y1;
                fftLines[i * 4 + 2] = (i + 1) * width / (step - 1);
                fftLines[i * 4 + 3] = y2;
            }

            canvas.drawLines(fftLines, paint);
            // The return keeps the wave branch from drawing over the FFT frame.
            return;
        }

        if (waveData != null) {
            if (waveLines == null || waveLines.length < waveData.length * 4) {
                waveLines = new float[waveData.length * 4];
            }
            bounds.set(0, 0, getWidth(), getHeight());
            int width = bounds.width();
            int heightHalf = bounds.height() / 2;

            for (int i = 0; i < waveData.length - 1; i++) {
                // With 5 bytes and a width of 400, x = i * 400 / 4, so the points sit at 0, 100,
                // 200, 300 and 400.
                waveLines[i * 4] = i * width / (waveData.length - 1);
                // With a height of 200 (heightHalf 100), a byte of -128 becomes 0 and lands at y =
                // 100 in the middle. A byte of 0 becomes -128 and lands at 0 at the top. A byte of
                // -1 becomes 127 and lands at 199 near the bottom.
                waveLines[i * 4 + 1] = heightHalf + ((byte) (waveData[i] + zeroLevel)) * heightHalf / zeroLevel;
                waveLines[i * 4 + 2] = (i + 1) * width / (waveData.length - 1);
                waveLines[i * 4 + 3] = heightHalf + ((byte) (waveData[i + 1] + zeroLevel)) * heightHalf / zeroLevel;
            }

            // Only this frame's segments are drawn; the buffer may hold more from a longer one.
            canvas.drawLines(waveLines, 0, (waveData.length - 1) * 4, paint);
        }
    }

}
