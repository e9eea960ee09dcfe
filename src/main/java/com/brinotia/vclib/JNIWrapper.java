/*
 * Bridges Java to a native audio engine. The native declarations enable effects, set their
 * parameters, move pitch sample buffers, open and read WAV data, and run an offline render from
 * carrier, modulator and output paths. The final setters turn raw control values into the numbers
 * the native calls take, by inverting, offsetting, flooring or scaling, and forward them at once.
 * No setter keeps the value it sent, so the last setting lives only on the native side. The
 * constructor stores paths, a sample count and equalizer band data.
 */
package com.brinotia.vclib;

class JNIWrapper
{
    private final String tag = "__JNIWrapper.java";
    float eqFrequencies[];
    int eqBandRange;
    private int sampleCount = 0;
    private String wavCreationPath = null;
    private String effects = null;
    private String artist = null;
    private String saveName = null;
    private String inputFile = null;
    private String outputFile = null;
    private boolean createEffects = false;
    /**
     * Keeps a reference to the caller's frequency array, not a copy, so later writes by either side
     * are shared.
     */
    public JNIWrapper(String inputFile, String outputFile, int sampleCount, float[] eqFrequencies, int eqBandRange)
    {
        this.inputFile = inputFile;
		this.outputFile = outputFile;
        this.sampleCount = sampleCount;
        this.eqFrequencies = eqFrequencies;
        this.eqBandRange = eqBandRange;
    }
 
    /**
     * Takes its frequency array as an argument, separate from the field set by the constructor, so
     * callers choose which array the native side receives.
     */
    native void JNIInit(float[] eqFrequencies);

    public native void JNIflushPitchSamples();

    public native int JNIgetPitchSamples(float[] ps, int size);

    public native void JNIputPitchSamples(float[] bufferIn, int buffersize);

    public native void JNIsetPitchEffectPitch(float value);

    public native void JNIsetSpeedEffectSpeed(float value);
 
    public native void JNIenableNBandEQEffect(boolean enabled);
  
    public native void JNIsetNBandEQEffect(int num, float value);

    public native void JNIsetEchoEffectAmount(float value);

    
    public native void JNIsetEchoEffectDelay(float value);
 
    public native void JNIsetEchoEffectFeedBack(float value);
  
    public native void JNIsetEchoEffectLowCut(float value);

    public native void JNIsetEchoEffectDryWet(float value);

    public native void JNIsetEchoEffectPan(float value);

 
    public native void JNIenableReverbEffect(boolean enabled);
  
    public native void JNIsetReverbEffectDecay(float value);

 
    public native void JNIsetReverbEffectDryWet(float value);

    public native void JNIsetReverbEffectHighCut(float value);

    public native void JNIsetReverbEffectHighScale(float value);
	
    public native void JNIsetReverbEffectLowScale(float value);

  
    public native void JNIsetReverbEffectPreDelay(float value);

 
    public native void JNIsetReverbEffectRoomSize(float value);

    public native void JNIsetReverbEffectLowCut(float value);

    public native void JNIsetStereoEffectStereo(float value);

    public native void JNIenableChorusEffect(boolean enabled);

    public native void JNIsetChorusEffectDelay(float value);

    public native void JNIsetChorusEffectDepth(float value);

    public native void JNIsetChorusEffectDryWet(float value);

    public native void JNIsetChorusEffectModulator(float value);

    public native void JNIenableFlangerEffect(boolean enabled);

    public native void JNIsetFlangerEffectDelay(float value);

    public native void JNIsetFlangerEffectModulator(float value);

    public native void JNIsetFlangerEffectFeedBack(float value);

    public native void JNIsetFlangerEffectDepth(float value);

    
    public native void JNIenablePhaserEffect(boolean enabled);

    public native void JNIsetPhaserEffectDelay(float value);


    public native void JNIsetPhaserEffectDepth(float value);

    public native void JNIsetPhaserEffectModulator(float value);

    public native void JNIsetPhaserEffectFeedBack(float value);

    public native void JNIsetPhaserEffectDryWet(float value);

    /**
     * Stage count, stereo width, chorus modulator and every enable call have no Java mapping
     * below, so whatever callers pass reaches native code unchanged.
     */
    public native void JNIsetPhaserEffectStages(float value);

    public native void JNIenableTrembleEffect(boolean enabled);

    public native void JNIenableVolumeEffect(boolean enabled);

    public native void JNIenableEchoEffect(boolean enabled);

    public native void JNIenableStereoEffect(boolean enabled);

    public native void JNIenableReverseEffect(boolean enabled);

    public native void JNIsetTrembleEffectFreq(float value);

    public native void JNIsetTrembleEffectDepth(float value);

    public native void JNIsetVolumeEffectVolume(float value);

    native void JNIopenWav(String path, int chunkFrames, int fileBytes);

    native void JNIcloseWav();

    native short[] JNIfloatsToShorts(float[] buffer, int num);

    native float[] JNIReadWav();

    public native void JNIdoRobot(String bands, String window, boolean normalize, String overlap, String carrierPath, String outputPath, String modulatorPath);
    public native void JNIresetEffects();

    native void JNIresetSampleRate(int sampleRate);

    public native void JNIDestroy();

    // Slider value is inverted and clamped to a minimum of 10 before scaling
    public final void setTrembleFreq(float operador)
    {
        // Example: 25 becomes 200 and is sent as 2.0; 220 becomes 5, is raised to 10 and is sent
        // as 0.1; any input above 215 hits that floor.
        float a = operador;
        a -= 225;
        a *= -1;
        if (a < 10)
        {
            a = 10;
        }
        JNIsetTrembleEffectFreq(a * 0.01f);
    }

    public final void setTrembleDepth(float operador)
    {
        // Hundredths with no clamp: 50 is sent as 0.5.
        JNIsetTrembleEffectDepth(operador * 0.01f);
    }
  
    public final void setVolume(float operador)
    {
        // Same scaling with no upper bound, so 150 is sent as 1.5.
        JNIsetVolumeEffectVolume(operador * 0.01f);
    }

    public final void setEchoDelay(int operador)
    {
        // Inverted against 225, shifted by one, then tenths: 0 sends 22.6 and 225 sends 0.1.
        // Nothing clamps, so 226 sends 0 and larger inputs send negatives.
        int a = operador;
        a -= 225;
        a *= -1;
        a = a + 1;
        JNIsetEchoEffectDelay(a * 0.1f);
    }

    public final void setEchoDryWet(int operador)
    {
        JNIsetEchoEffectDryWet(operador * 0.01f);
    }

    public final void setEchoPan(int operador)
    {
        // Negative inputs pass straight through, so -50 sends -0.5.
        JNIsetEchoEffectPan(operador * 0.01f);
    }
	
    public final void setEchoLowCut(int operador)
    {
        // Inverted against 20000 with a floor of 100, then widened to float unscaled: 5000 sends
        // 15000 and 19950 sends 100.
        int a = operador;
        a -= 20000;
        a *= -1;
        if (a < 100)
        {
            a = 100;
        }
        JNIsetEchoEffectLowCut(a);
    }
	
    public final void setEchoAmount(int operador)
    {
        JNIsetEchoEffectAmount(operador * 0.01f);
    }

    public final void setReverbDecay(int operador)
    {
        // Tenths rather than hundredths: 25 sends 2.5.
        JNIsetReverbEffectDecay(operador * 0.1f);
    }
	
    public final void setReverbDryWet(int operador)
    {
        JNIsetReverbEffectDryWet(operador * 0.01f);
    }
	
    public final void setReverbHighCut(int operador)
    {
        // Integer offset widened to float: 0 sends 100.
        JNIsetReverbEffectHighCut(operador + 100);
    }
	
    public final void setReverbRoomSize(int operador)
    {
        // Inverted against 100, and results of zero or less become 1: 30 sends 70, while 100 or
        // more sends 1.
        int a = operador;
        a = a - 100;
        a *= -1;
        if (a <= 0)
        {
            a = 1;
        }
        JNIsetReverbEffectRoomSize(a);
    }
	
    public final void setReverbLowCut(int operador)
    {
        // Unlike the echo low cut, this value is not inverted; only the floor of 100 applies, so
        // 50 sends 100 and 800 sends 800.
        int a = operador;
        if (a < 100)
        {
            a = 100;
        }
        JNIsetReverbEffectLowCut(a);
    }

    
    public final void setFlangerDelay(int operador)
    {
        // The integer is offset, then widened: 0 sends 20.
        JNIsetFlangerEffectDelay(operador + 20);
    }

  
    public final void setFlangerModulator(int operador)
    {
        // Floored at 10 before scaling, so the smallest value sent is 0.1: 5 sends 0.1 and 50
        // sends 0.5.
        int a = operador;
        if (a < 10)
        {
            a = 10;
        }
        JNIsetFlangerEffectModulator(a * 0.01f);
    }

    public final void setFlangerFeedBack(int operador)
    {
        JNIsetFlangerEffectFeedBack(operador * 0.01f);
    }

 
    public final void setFlangerDepth(int operador)
    {
        // 0 sends 2, so depth stays above zero for non-negative input.
        JNIsetFlangerEffectDepth(operador + 2);
    }

  
    public final void setPhaserDelay(int operador)
    {
        JNIsetPhaserEffectDelay(operador + 20);
    }

    public final void setPhaserModulator(int operador)
    {
        // Uses the same floor and scale as the flanger modulator.
        int a = operador;
        if (a < 10)
        {
            a = 10;
        }
        JNIsetPhaserEffectModulator(a * 0.01f);
    }

    public final void setPhaserFeedBack(int operador)
    {
        // Centred on 100: 0 sends -1.0, 100 sends 0.0 and 200 sends 1.0.
        JNIsetPhaserEffectFeedBack((operador - 100) * 0.01f);
    }
   
    public final void setPhaserDepth(int operador)
    {
        JNIsetPhaserEffectDepth(operador + 2);
    }

    public final void setPhaserDryWet(int operador)
    {
        JNIsetPhaserEffectDryWet(operador * 0.01f);
    }

    public final void setChorusDelay(int operador)
    {
        // Floor of 100 with no scaling: 40 sends 100 and 250 sends 250.
        int a =operador;
        if (a < 100)
        {
            a = 100;
        }
        JNIsetChorusEffectDelay(a);
    }
	

    public final void setChorusDepth(int operador)
    {
        // Chorus depth and dry/wet both use hundredths, so 75 sends 0.75.
        JNIsetChorusEffectDepth(operador * 0.01f);
    }

    public final void setChorusDryWet(int operador)
    {
        JNIsetChorusEffectDryWet(operador * 0.01f);
    }
}
