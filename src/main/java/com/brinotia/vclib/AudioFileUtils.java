/*
 * Static helpers for the app's audio files: creating and deleting files and folders (along with
 * their media-store rows), building and rewriting 16-bit PCM WAV files, and saving a finished
 * recording into a per-effect folder registered with the media store. copyWaveFile and
 * doubleWaveSamples write a fresh 44-byte header through writeWavHeader. addSilenceToWav instead
 * copies the input's header and patches its size fields at the end. The copying and WAV routines
 * catch exceptions and log them rather than throwing, so callers get no failure signal.
 * saveRecording takes its folder, file name and media flags from SharedPreferences keys that must
 * already be set.
 */
package com.brinotia.vclib;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.brinotia.vclib.EffectSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

public final class AudioFileUtils {
    private static Typeface typeface;

    /**
     * Creates the folder with any missing parents; a failed mkdirs is not reported, so callers
     * that care must check existence themselves.
     */
    public static void createDirectory(String dirName) {
        File dirObj = new File(dirName);
        if (!dirObj.exists()) {
            dirObj.mkdirs();
        }
    }

    /**
     * Any mode outside 0 to 3, negatives included, falls back to the default typeface.
     */
    public static Typeface getTypeface(int typefaceMode) {
        switch (typefaceMode) {
        case 0:
            return Typeface.DEFAULT;
        case 1:
            return Typeface.MONOSPACE;
        case 2:
            return Typeface.SANS_SERIF;
        case 3:
            return Typeface.SERIF;
        default:
            return Typeface.DEFAULT;
        }
    }

    /**
     * Depth-first, so each directory is already empty when its own delete runs. For every regular
     * file the media-store row whose _data column equals its path is removed before the file
     * itself, so the library keeps no entry for a missing file.
     */
    public static void deleteFileAndMedia(File currentFile, ContentResolver cr) {
        if (currentFile.isDirectory()) {
            for (File child : currentFile.listFiles()) {
                deleteFileAndMedia(child, cr);
            }
        }
        if (currentFile.isFile()) {
            // The content URI depends on the path, and the selection limits the delete to the row
            // for this exact path.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(currentFile.getPath());
            cr.delete(uri, "_data = ?", new String[]{currentFile.getPath()});
        }
        currentFile.delete();
    }

    /**
     * With filesOnly true only regular files are removed and the directory tree stays; with false
     * only directories are removed, and any that still hold files survive.
     */
    public static void deleteRecursive(File fileOrDirectory, boolean filesOnly) {
        // Recursion runs before the parent's own check, so with filesOnly false nested empty
        // directories go bottom-up and a parent emptied that way is then removed too.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child, filesOnly);
            }
        }
        if (filesOnly && fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
        } else if (!filesOnly && fileOrDirectory.isDirectory()) {
            fileOrDirectory.delete();
        }
    }

    public static boolean fileExists(String filepath) {
        return new File(filepath).exists();
    }

    public static void deleteFile(String path) {
        try {
            File file = new File(path);
            // A delete that returns false is not logged; only an exception reaches the log,
            // together with the path.
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            Log.e("__myUtils.java", "error: delFile(): " + path);
        }
    }

    /**
     * Counts regular files directly in the folder, not in subfolders, skipping two fixed
     * working-file names; a missing folder gives 0.
     */
    public static int countUserFiles(String uRecDir) {
        int userDefined = 0;
        File file = new File(uRecDir);
        if (file.exists()) {
            File[] listing = file.listFiles();
            for (File f : listing) {
                if (f.isFile()) {
                    String fName = f.getName();
                    // The comparison is exact and case-sensitive, so a differently cased copy of
                    // either name is counted.
                    if (!fName.equals("temprecording.wav") && !fName.equals("robotfinal.wav")) {
                        userDefined++;
                    }
                }
            }
        }
        return userDefined;
    }

    /**
     * Copies the WAV in rawfile to newFile, optionally padding both ends with silence and applying
     * a blockwise fade-in and fade-out, then rewrites the header sizes. It assumes 4 bytes per
     * frame (16-bit stereo) and a 44-byte header at the start of rawfile.
     */
    public static void addSilenceToWav(EffectSettings fx, int sampleRate, String rawfile, String newFile) {
        // pcmSize is the whole input length, header included; the fade positions below are
        // fractions of it.
        int pcmSize = (int) new File(rawfile).length();
        byte[] wavData = new byte[4096];
        float silenceStart = 0.0f;
        float silenceEnd = 0.0f;
        if (fx.silenceEnabled) {
            // silenceIn and silenceOut are scaled by 0.1 into seconds, so 5 becomes 0.5 s.
            silenceStart = fx.silenceIn * 0.1f;
            silenceEnd = 0.1f * fx.silenceOut;
        }
        float fadeOutSize = 0.0f;
        float fadeInSize = 0.0f;
        if (fx.fadeEnabled) {
            // fadeIn and fadeOut are percentages of the file length, so 10 gives 0.1.
            fadeInSize = fx.fadeIn * 0.01f;
            fadeOutSize = fx.fadeOut * 0.01f;
        }
        try {
            // The old output is removed first because rw mode does not truncate, and stale bytes
            // would otherwise remain past the new end.
            deleteFile(newFile);
            InputStream is = new FileInputStream(rawfile);
            RandomAccessFile accessFile = new RandomAccessFile(newFile, "rw");
            // The input's first 44 bytes become the output header verbatim; its size fields are
            // corrected at the end.
            int read = is.read(wavData, 0, 44);
            accessFile.write(wavData, 0, read);
            int count = 0;
            // Frames times 4 bytes: 16000 Hz and 0.5 s give 8000 frames, 32000 bytes.
            int leadingSilenceBytes = ((int) (sampleRate * silenceStart)) * 4;
            int totalAudioLen = 0;
            // leading silence
            while (leadingSilenceBytes > 0) {
                Arrays.fill(wavData, (byte) 0);
                accessFile.write(wavData);
                count += 4096;
                totalAudioLen += 4096;
                if (count >= leadingSilenceBytes) {
                    break;
                }
            }
            int currentFadeInPointer;
            int currentFadeOutPointer;
            float currentFader;
            float currentFaderDegrade;
            float currentFaderRise = 0.0f;
            // Example: pcmSize 409600 and fade 0.1 give 40960 bytes, or ten 4096-byte blocks, so
            // fadeInScaler is 0.1. Math.max keeps a fade shorter than one block from dividing by
            // zero.
            int fadeInBuffer = (int) (pcmSize * fadeInSize);
            // With fading off, fadeOutSize is 0 and this pointer equals the file length, which the
            // post-header byte count never exceeds, so no fade-out occurs.
            int fadeOutPointer = (int) (pcmSize * (1.0f - fadeOutSize));
            float fadeInScaler = 0.0f;
            float fadeOutScaler = 0.0f;
            if (fadeInBuffer > 0) {
                fadeInScaler = (float) (1.0d / Math.max(1, fadeInBuffer / 4096));
            }
            if (fadeOutPointer > 0) {
                // The step is one over the number of blocks in the tail, e.g. 0.1 for a ten-block
                // fade-out.
                fadeOutScaler = (float) (1.0d / Math.max(1, (pcmSize - fadeOutPointer) / 4096));
                currentFader = 1.0f;
                currentFaderDegrade = 1.0f;
                currentFadeInPointer = 0;
                currentFadeOutPointer = 0;
            } else {
                currentFader = 1.0f;
                currentFaderDegrade = 1.0f;
                currentFadeInPointer = 0;
                currentFadeOutPointer = 0;
            }
            while (true) {
                int totalReadPcm = is.read(wavData);
                if (totalReadPcm == -1) {
                    break;
                }
                // fade in: gain rises from 0 block by block, and is 1 once the fade-in is over
                if (currentFadeInPointer < fadeInBuffer) {
                    // The gain is taken before the increment, so the first block is silent. With a
                    // 0.1 step, ten blocks get 0, 0.1, up to 0.9, and the eleventh runs at full
                    // level.
                    currentFader = 1.0f * currentFaderRise;
                    currentFaderRise += fadeInScaler;
                    currentFadeInPointer += totalReadPcm;
                } else {
                    currentFader = 1.0f;
                }
                // fade out: gain falls from 1 once past the fade-out point
                if (fadeOutPointer > 0) {
                    currentFadeOutPointer += totalReadPcm;
                    // currentFadeOutPointer counts only bytes after the header; once it passes the
                    // fade-out point, this gain replaces any fade-in gain for the same block.
                    if (currentFadeOutPointer > fadeOutPointer) {
                        currentFader = 1.0f * currentFaderDegrade;
                        currentFaderDegrade -= fadeOutScaler;
                    }
                }
                // The gain is constant across each 4096-byte block, so fades move in steps rather
                // than per sample; only the totalReadPcm bytes actually read are written out.
                wavData = applyGain(wavData, currentFader);
                totalAudioLen += totalReadPcm;
                accessFile.write(wavData, 0, totalReadPcm);
            }
            // Trailing silence uses the same whole-block rounding as the leading silence.
            int trailingSilenceBytes = ((int) (sampleRate * silenceEnd)) * 4;
            count = 0;
            // trailing silence
            while (trailingSilenceBytes > 0) {
                Arrays.fill(wavData, (byte) 0);
                accessFile.write(wavData);
                count += 4096;
                totalAudioLen += 4096;
                if (count >= trailingSilenceBytes) {
                    break;
                }
            }
            // WAV sizes are little-endian but writeInt is big-endian, hence reverseBytes. Offset 4
            // takes data length plus 36 and offset 40 the data length, both counting the silence
            // blocks and the copied audio.
            accessFile.seek(4);
            accessFile.writeInt(Integer.reverseBytes(36 + totalAudioLen));
            accessFile.seek(40);
            accessFile.writeInt(Integer.reverseBytes(totalAudioLen));
            is.close();
            accessFile.close();
        } catch (Exception e) {
            Log.e("__myUtils.java", "addSilenceToWav()" + e.toString());
        }
    }

    // Scales 16-bit little-endian PCM samples by the given gain.
    private static byte[] applyGain(byte[] inByteArr, float gain) {
        // Returns a new array rather than scaling in place, and the caller swaps it in as its
        // buffer; an even length is assumed, two bytes per sample.
        byte[] outByteArr = new byte[inByteArr.length];
        for (int i = 0; i < outByteArr.length; i += 2) {
            short byteMSB = (short) ((inByteArr[i + 1] & 255) << 8);
            short sample = (short) (inByteArr[i] & 255);
            short resultPcm = (short) (byteMSB | sample);
            // The product is truncated toward zero when cast back to short, e.g. sample 1000 at
            // gain 0.25 gives 250.
            resultPcm = (short) (((short) (resultPcm * gain)) & 65535);
            sample = resultPcm;
            // Low byte first, then high byte, keeping the little-endian layout of the input.
            outByteArr[i] = (byte) sample;
            sample = (short) (sample >> 8);
            outByteArr[i + 1] = (byte) (sample & 255);
        }
        return outByteArr;
    }

    /**
     * Copies in 1 KB chunks and closes the given input stream as well, so the caller must not use
     * it afterwards; errors are logged, not rethrown.
     */
    public static void copyStreamToFile(InputStream is, String fileName) {
        int read;
        try {
            FileOutputStream fos = new FileOutputStream(fileName);
            byte[] buf = new byte[1024];
            while (true) {
                read = is.read(buf);
                if (read == -1) {
                    break;
                }
                fos.write(buf, 0, read);
            }
            is.close();
            fos.flush();
            fos.close();
        } catch (Exception e) {
            try {
                Log.e("__myUtils.java", "extractCa");
                return;
            } catch (Exception e2) {
                Log.e("__myUtils.java", "extractCa2");
                return;
            }
        }
    }

    /**
     * Matching is exact and case-sensitive; names outside this list get no carrier name.
     */
    public static String lookupCarrierName(String presetName) {
        if (presetName.equals("Mace")) {
            return "stop";
        }
        if (presetName.equals("Protobot")) {
            return "hexo_who_tiny";
        }
        if (presetName.equals("Automata")) {
            return "checkbox_off_background_focus_red";
        }
        if (presetName.equals("Mecha Droid")) {
            return "yellow_sb_bg";
        }
        if (presetName.equals("Robotron")) {
            return "filesicon";
        }
        if (presetName.equals("Scythe")) {
            return "new_5";
        }
        if (presetName.equals("Haunted")) {
            return "organ1";
        }
        if (presetName.equals("Cathedral")) {
            return "play_green";
        }
        if (presetName.equals("Heavenly")) {
            return "new_2";
        }
        if (presetName.equals("Autotune")) {
            return "new_3";
        }
        if (presetName.equals("Pungi")) {
            return "organ8";
        }
        if (presetName.equals("Scary Movie")) {
            return "organ4";
        }
        if (presetName.equals("Scary")) {
            return "dialog_bgblack";
        }
        if (presetName.equals("Organ")) {
            return "new_4";
        }
        return "";
    }

    /**
     * Writes a 44-byte header and then the whole of inFilename as data, with the data size taken
     * from the input's length; the result is 0 whether or not the copy succeeded.
     */
    public static int copyWaveFile(String inFilename, String outFilename, int sampleRate, int channels, int bitDepth) {
        long totalAudioLen;
        long totalDataLen;
        byte[] data = new byte[4096];
        try {
            FileInputStream in = new FileInputStream(inFilename);
            FileOutputStream out = new FileOutputStream(outFilename);
            totalAudioLen = in.getChannel().size();
            totalDataLen = totalAudioLen + 36L;
            // byteRate is computed in long so large rates cannot overflow, e.g. 44100 Hz, 16 bits
            // and 2 channels give 176400 bytes per second; the header's block align stays 4
            // whatever the format.
            writeWavHeader(out, totalAudioLen, totalDataLen, (long) sampleRate, channels, (((long) bitDepth) * ((long) sampleRate) * ((long) channels)) / 8);
            int read;
            while ((read = in.read(data)) != -1) {
                out.write(data, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e("__myUtils.java", "---------------------------------------------------------------------------------------copyWaveFile():" + e.toString());
        }
        return 0;
    }

    // Writes each 16-bit mono sample twice, producing a 16 kHz stereo file; input at another
    // rate (from its header) is resampled to 16 kHz by repeating or dropping samples.
    public static int doubleWaveSamples(String inFilename, String outFilename) {
        int channels = 2;
        long sampleRate = 16000;
        int bitDepth = 16;
        byte[] data = new byte[4096];
        // Room for input rates down to 8 kHz (each sample written at most twice per channel).
        byte[] stereoData = new byte[(data.length * 4)];
        try {
            FileInputStream in = new FileInputStream(inFilename);
            FileOutputStream out = new FileOutputStream(outFilename);
            // The input's own 44-byte header is not copied; only its rate (bytes 24-27) is read.
            byte[] inHeader = new byte[44];
            in.read(inHeader);
            // The rate is read as a little-endian 32-bit value; a rate of 0 makes the division
            // below throw, which the catch only logs.
            long inRate = (inHeader[24] & 255) | (inHeader[25] & 255) << 8 | (inHeader[26] & 255) << 16 | (inHeader[27] & 255) << 24;
            // phase persists across 4096-byte reads, so the resampling ratio stays exact across
            // chunk boundaries.
            long phase = 0;
            // Output holds floor(inSamples * 16000 / inRate) stereo frames of 4 bytes.
            long totalAudioLen = (in.getChannel().size() - 44) / 2 * sampleRate / inRate * 4;
            long totalDataLen = totalAudioLen + 36L;
            // byteRate here is 16000 × 16 × 2 / 8 = 64000.
            writeWavHeader(out, totalAudioLen, totalDataLen, sampleRate, channels, (sampleRate * bitDepth * channels) / 8);
            while (true) {
                int read = in.read(data);
                if (read == -1) {
                    break;
                }
                int ptr = 0;
                int x = 0;
                // At 32 kHz the first sample raises phase to 16000, below 32000, and emits
                // nothing; the next reaches 32000 and emits one, so every other sample survives.
                while (x < read) {
                    // The same two bytes go to the left and right slots, once per 16 kHz tick that
                    // falls in this input sample (always once when the input is 16 kHz).
                    for (phase += sampleRate; phase >= inRate; phase -= inRate) {
                    stereoData[ptr + 0] = data[x + 0];
                    stereoData[ptr + 1] = data[x + 1];
                    stereoData[ptr + 2] = data[x + 0];
                    stereoData[ptr + 3] = data[x + 1];
                    ptr += 4;
                    }
                    x += 2;
                }
                out.write(stereoData, 0, ptr);
            }
            in.close();
            out.flush();
            out.close();
            // Both paths return 0, so the result carries no error information.
            return 0;
        } catch (Exception e) {
            Log.e("__myUtils.java", "---------------------------------------------------------------------------------------copyWaveFile():" + e.toString());
        }
        return 0;
    }

    // Writes a 44-byte PCM WAV header (block align fixed at 4, 16 bits per sample).
    private static void writeWavHeader(FileOutputStream out, long totalAudioLen, long totalDataLen, long longSampleRate, int channels, long byteRate) {
        try {
            // Multibyte fields are little-endian; sizes and rates keep only their low 32 bits, and
            // channels only its low byte.
            byte[] header = new byte[]{
                    'R', 'I', 'F', 'F',
                    (byte) (totalDataLen & 255), (byte) ((totalDataLen >> 8) & 255), (byte) ((totalDataLen >> 16) & 255), (byte) ((totalDataLen >> 24) & 255),
                    'W', 'A', 'V', 'E',
                    'f', 'm', 't', ' ',
                    16, 0, 0, 0,
                    1, 0,
                    (byte) channels, 0,
                    (byte) (longSampleRate & 255), (byte) ((longSampleRate >> 8) & 255), (byte) ((longSampleRate >> 16) & 255), (byte) ((longSampleRate >> 24) & 255),
                    (byte) (byteRate & 255), (byte) ((byteRate >> 8) & 255), (byte) ((byteRate >> 16) & 255), (byte) ((byteRate >> 24) & 255),
                    4, 0,
                    16, 0,
                    'd', 'a', 't', 'a',
                    (byte) (totalAudioLen & 255), (byte) ((totalAudioLen >> 8) & 255), (byte) ((totalAudioLen >> 16) & 255), (byte) ((totalAudioLen >> 24) & 255)};
            int offset = 0;
            int length = 44;
            out.write(header, offset, length);
        } catch (Exception ex) {
            Log.e("__myUtils.java", "---------------------------------------------------------------------------------------prepareWav():" + ex.toString());
        }
    }

    /**
     * Copies srcFile to destDir/<last effect>/<last save-as name>.wav and shows a toast with that
     * path. It then records the file in the media store with the ringtone, notification, alarm and
     * music flags read from the same preferences.
     */
    public static void saveRecording(SharedPreferences prefs, ContentResolver mCr, Context mContext, String sTempDir, String destDir, String srcFile) {
        String sLastEffectClicked = prefs.getString("lastEffectClicked", "");
        prefs.getString("lastCatClicked", "");
        String lastSavedFilename = prefs.getString("lastSaveAs", "");
        boolean bAsRingtone = prefs.getBoolean("asRingtoneChecked", false);
        boolean bAsNotification = prefs.getBoolean("asNotificationChecked", false);
        boolean bAsAlarm = prefs.getBoolean("asAlarmChecked", false);
        boolean bAsMusic = prefs.getBoolean("asMusicChecked", false);
        String catFile = destDir + "/" + sLastEffectClicked + "/" + lastSavedFilename + ".wav";
        // Checked before copying, so a file that already existed has its media row updated rather
        // than gaining a second row.
        boolean overwriting = new File(catFile).exists();
        // A matching per-effect subfolder is also made under the temp directory.
        new File(sTempDir + "/" + sLastEffectClicked + "/").mkdirs();
        File recordingDir = new File(destDir + "/" + sLastEffectClicked + "/");
        recordingDir.mkdirs();
        // If the folder still does not exist after mkdirs, nothing is copied and only the error at
        // the end is logged.
        if (recordingDir.exists()) {
            try {
                InputStream inStrm = new FileInputStream(srcFile);
                FileOutputStream oStrm = new FileOutputStream(catFile);
                byte[] buffer = new byte[16384];
                while (true) {
                    int availBytes = inStrm.read(buffer);
                    if (availBytes == -1) {
                        break;
                    }
                    oStrm.write(buffer, 0, availBytes);
                }
                inStrm.close();
                oStrm.flush();
                oStrm.close();
                Toast toast = Toast.makeText(mContext, "file saved to: " + catFile, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                ((TextView) toast.getView().findViewById(android.R.id.message)).setTextColor(Color.YELLOW);
                toast.show();
            } catch (Exception e) {
                Log.e("__myUtils.java", "saveVoiceRecording :" + e.toString());
                // a copy that failed is not entered in the media store
                return;
            }
            File savedFile = new File(catFile);
            // The file is checked again after the copy before any media row is written.
            if (savedFile.exists()) {
                ContentValues values = new ContentValues();
                values.put("_data", savedFile.getAbsolutePath());
                values.put("title", lastSavedFilename);
                values.put("mime_type", "audio/wav");
                values.put("_size", Long.valueOf(savedFile.length()));
                values.put("is_ringtone", Boolean.valueOf(bAsRingtone));
                values.put("is_notification", Boolean.valueOf(bAsNotification));
                values.put("is_alarm", Boolean.valueOf(bAsAlarm));
                values.put("is_music", Boolean.valueOf(bAsMusic));
                values.put("is_podcast", Boolean.valueOf(false));
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(savedFile.getAbsolutePath());
                if (overwriting) {
                    mCr.update(uri, values, "_data = ?", new String[]{savedFile.getAbsolutePath()});
                } else {
                    mCr.insert(uri, values);
                }
                // From KitKat on, a scan request for the external storage root is sent; earlier
                // versions get a MEDIA_MOUNTED broadcast for the same root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                    mContext.sendBroadcast(intent);
                    return;
                }
                mContext.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                return;
            }
            return;
        }
        Log.e("__myUtils.java", "Create dir failed: " + recordingDir);
    }
}
