/*
 * Tests Pitcher, which needs the amy native library, on one second of a 300 Hz tone at 22050 Hz
 * mono. Each test sets speed or pitch, runs the tone through run, and compares the output length
 * and zero-crossing rate with the expected values.
 */
package com.brinotia.android.amy;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pitcher's rules: speed changes the length only, pitch the frequency only. */
@RunWith(RobolectricTestRunner.class)
public class PitcherTest {

    private static final byte[] TONE = Amy.tone(22050, 300, 1);

    @BeforeClass
    public static void loadLibrary() {
        // as Form1TTS's static block does
        System.loadLibrary("amy");
    }

    @Test
    public void speedTwoHalvesTheLength() {
        Pitcher pitcher = new Pitcher(22050, 1);
        pitcher.setSpeed(2f);
        short[] out = run(pitcher);
        // Speed 2 halves 22050 samples to 11025, while the crossing rate stays at 600 per 22050
        // samples because the frequency is unchanged.
        assertEquals(11025, out.length, 600);
        assertEquals(2 * 300 / 22050.0, Amy.crossingRate(out), 0.002);
    }

    @Test
    public void pitchUpRaisesTheZeroCrossingRate() {
        Pitcher pitcher = new Pitcher(22050, 1);
        pitcher.setPitch(2f);
        short[] out = run(pitcher);
        assertEquals(22050, out.length, 1100);
        // Pitch 2 keeps the length and doubles 300 Hz to 600 Hz, which is 1200 crossings per 22050
        // samples.
        assertEquals(2 * 600 / 22050.0, Amy.crossingRate(out), 0.004);
    }

    /** Feeds the tone in blocks of 2048 bytes as Form1TTS does, then flushes and drains. */
    private static short[] run(Pitcher pitcher) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        // n starts at 1 only to enter the loop. 44100 bytes make 21 full blocks and one of 1092;
        // the next pass has none left, so it flushes, drains and ends the loop.
        for (int at = 0, n = 1; n > 0; at += 2048) {
            n = Math.min(2048, TONE.length - at);
            if (n > 0) {
                pitcher.putBytes(java.util.Arrays.copyOfRange(TONE, at, at + n), n);
            } else {
                pitcher.flush();
            }
            int available;
            // Output is drained after every block, at most 65536 bytes per read; receiveBytes
            // returns how many bytes it filled.
            while ((available = pitcher.availableBytes()) > 0) {
                out.write(buffer, 0, pitcher.receiveBytes(buffer, Math.min(available, buffer.length)));
            }
        }
        short[] s = new short[out.size() / 2];
        ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        return s;
    }
}
