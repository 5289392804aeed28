/*
 * Drives a native sox-style recording engine on Android. Callers set the audio source, output
 * format and path, audio parameters and an Effects list; startRecording then checks the format and
 * effects against lists the engine reported at construction, builds a command-line argument list
 * on a worker thread and hands it to native startMix. Native events return through
 * postEventFromNative, which posts them to RecorderHandler on the constructing thread's looper, or
 * the main looper, so the prepared, error and stop listeners run there. setOutputFormat must
 * precede setOutputFile, because the file suffix is fixed from the format current at that call,
 * and setAudioSource and setOutputFile must precede prepare. Pausing goes through setIsPausing,
 * and stopRecording quits the engine and converts and renames the output for the 3GP formats; the
 * MicrophoneDriver and the gain value are static, so every instance shares them.
 */
package com.velteria.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velteria.audio.utils.IPlugin;
import com.velteria.audio.utils.Logger;
import com.velteria.audio.utils.Native;
import com.velteria.audio.utils.Utils;
import com.velteria.effects.Effects;
import com.velteria.effects.IEffect;
import com.welnorel.ndk.Wrapper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Implements IPlugin through getPluginName and nativeLoadLibrary. The constructor passes this
 * object to Native.isPluginLibsLoaded and Native.loadPluginLibs before its first native calls,
 * getSupportedFormats and getSupportedEffects, so those calls only run after the plugin library
 * check.
 */
public class MediaRecorder extends IEffects implements IPlugin {
    /**
     * Code 10 and the message below go to onError from startRecording when the engine's format
     * list lacks the chosen extension; code 20 and its message are used the same way for effects.
     * These calls run directly on the thread that called startRecording, not through
     * RecorderHandler, so a listener must be ready for either thread.
     */
    private final int formatErrorCode = 10;
    private final String formatErrorMessage = "Format is not supported.Buy premimum package";
    private final int effectErrorCode = 20;
    private final String effectErrorMessage = "Effects is not supported.Buy premimum package";
    /**
     * The state flags are boxed Booleans that are unboxed by == tests and if conditions, so none
     * may be set to null: after setIsRecording(null), stopRecording would throw
     * NullPointerException while evaluating its first test.
     */
    public Boolean isRecording = false;
    public Boolean isCallRecording = false;
    /**
     * Int mode passed unchanged to native setDebug, once by the constructor with this initial 0
     * and again by every setDebugMode call.
     */
    public int isDebugging = 0;
    public Boolean isPausing = false;
    /**
     * When true, startRecording appends to the existing output file instead of replacing it: it
     * copies the old take to a temp file and runs sox to concatenate that copy with a new capture
     * into outputFile. Only setIsResuming changes it, so it stays set across later recordings
     * until cleared.
     */
    public Boolean isResuming = false;
    /**
     * Field named like its type. startRecording checks its items against supportedEffects and
     * appends each item's getCommand() arguments after the record arguments, so changes take
     * effect only at the next startRecording.
     */
    public Effects Effects = new Effects(this);
    private String formatExtension;
    /**
     * Used for the app files directory in the custom resume branch and passed to the ffmpeg
     * wrapper in stopRecording; setmContext replaces it for both.
     */
    private Context context = null;
    private File tempFile = null;
    private MediaRecorder self = this;
    /**
     * Filled once in the constructor from the native engine. startRecording checks the extension
     * from getFormatExtension against supportedFormats and the Effects list against
     * supportedEffects, so a library change after construction is not seen.
     */
    private String[] supportedFormats;
    private String[] supportedEffects;
    /**
     * Selects the startRecording branch that passes channels, sample format and rate as rec
     * arguments, and that keeps its resume temp copy under the app's files directory instead of
     * external storage. When true, the call-recording flag is not consulted.
     */
    private boolean useCustomSetting = false;
    /**
     * Holds the path with the suffix appended by setOutputFile. stopRecording may replace it with
     * the renamed or converted 3GP file, so read it through getOutputFile after stopping rather
     * than keeping an earlier copy.
     */
    private String outputFile;
    /**
     * Integer from OutputFormat; the constructor sets WAV (1). It picks the suffix in
     * setOutputFile, the extension checked in startRecording, the -C test in two branches and the
     * 3GP handling in stopRecording.
     */
    private int outputFormat;
    private int max_duration;
    /**
     * 0, which is AudioSource.DEFAULT, counts as unset: prepare throws until setAudioSource gives
     * a nonzero value such as MIC (1).
     */
    private int audioSource;
    /**
     * These stay 0 until their setters run, and startRecording then passes the 0 as text, as in
     * "-c 0"; each setter rejects values of 0 or below, so 0 here always means never set.
     */
    private int audioChannels;
    private int audioEncodingBitRate;
    private int audioSamplingRate;
    private int audioEncodingPcmFormat;
    private int audioMp3BitRate;
    private OnPreparedListener onPreparedListener;
    private OnStopListener onStopListener;
    private OnErrorListener onErrorListener;
    /**
     * Null only when the constructor finds no looper at all; postEventFromNative then drops every
     * native event instead of posting it.
     */
    private RecorderHandler handler;

    /**
     * Build on a thread that has a Looper to get listener callbacks on that thread; otherwise
     * RecorderHandler uses the main looper. The native libraries are loaded here, so construction
     * must come before any static native call such as getPosition.
     */
    public MediaRecorder(Context context) {

        // Loads the basic native libraries once per process and the plugin ones for this class,
        // both before the native calls further down.
        if (!Native.isBasicLibsLoaded()) {
            Native.VelteriaLibsLoader(context);
        }

        if (!Native.isPluginLibsLoaded(this)) {
            Native.loadPluginLibs(this);
        }

        // driver is static, so this replaces the driver used by every existing MediaRecorder,
        // including for their getMaxAmplitude, prepare and setIsCallRecording calls.
        driver = new MicrophoneDriver(context);
        // Field initializers have already run, so this always sends false; setIsCallRecording is
        // the way to change it later.
        driver.setCallRecording(isCallRecording);
        this.context = context;
        // Asks the engine once for its format and effect lists; startRecording compares against
        // these arrays for the life of the object.
        supportedFormats = self.getSupportedFormats();
        supportedEffects = self.getSupportedEffects();
        setDebug(isDebugging);
        Looper looper;
        // Prefers the calling thread's looper so callbacks return to the thread that built the
        // recorder; the main looper is the fallback, and handler stays null only if both are
        // missing.
        if ((looper = Looper.myLooper()) != null) {
            handler = new RecorderHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            handler = new RecorderHandler(this, looper);
        } else {
            handler = null;
        }
        // WAV is the default, so setOutputFile without a prior setOutputFormat appends ".wav" and
        // startRecording checks "wav".
        outputFormat = OutputFormat.WAV;
    }

    /**
     * Returns the extension string used for the supported-format check in startRecording, and also
     * caches it in formatExtension. Unlisted values, including THREE_GPP and THREE_GA, yield
     * "wav", as do DEFAULT and WAV. Some extensions differ from the constant name: MPG gives
     * "mp4". Keep this table in step with the suffixes in setOutputFile.
     */
    private String getFormatExtension(int formatName) {
        switch (formatName) {
            case OutputFormat.DEFAULT: {
                formatExtension = "wav";
                break;
            }
            case OutputFormat.WAV: {
                formatExtension = "wav";
                break;
            }
            case OutputFormat.MP3: {
                formatExtension = "mp3";
                break;
            }
            case OutputFormat.OGG: {
                formatExtension = "ogg";
                break;
            }
            case OutputFormat.FLAC: {
                formatExtension = "flac";
                break;
            }
            case OutputFormat.THREE_GP: {
                formatExtension = "3gp";
                break;
            }
            case OutputFormat.EIGHT_SVX: {
                formatExtension = "8svx";
                break;
            }
            case OutputFormat.AAC: {
                formatExtension = "aac";
                break;
            }
            case OutputFormat.AVI: {
                formatExtension = "avi";
                break;
            }
            case OutputFormat.AIF: {
                formatExtension = "aif";
                break;
            }
            case OutputFormat.AIFC: {
                formatExtension = "aifc";
                break;
            }
            case OutputFormat.AIFF: {
                formatExtension = "aiff";
                break;
            }
            case OutputFormat.AIFFC: {
                formatExtension = "aiffc";
                break;
            }
            case OutputFormat.AL: {
                formatExtension = "al";
                break;
            }
            case OutputFormat.AMB: {
                formatExtension = "amb";
                break;
            }
            case OutputFormat.AMR_NB: {
                formatExtension = "amr-nb";
                break;
            }
            case OutputFormat.AMR_WB: {
                formatExtension = "amr-wb";
                break;
            }
            case OutputFormat.ANB: {
                formatExtension = "anb";
                break;
            }
            case OutputFormat.AU: {
                formatExtension = "au";
                break;
            }
            case OutputFormat.AVR: {
                formatExtension = "avr";
                break;
            }
            case OutputFormat.AWB: {
                formatExtension = "awb";
                break;
            }
            case OutputFormat.CAF: {
                formatExtension = "caf";
                break;
            }
            case OutputFormat.CDDA: {
                formatExtension = "cdda";
                break;
            }
            case OutputFormat.CDR: {
                formatExtension = "cdr";
                break;
            }
            case OutputFormat.CVS: {
                formatExtension = "cvs";
                break;
            }
            case OutputFormat.CVSD: {
                formatExtension = "cvsd";
                break;
            }
            case OutputFormat.CVU: {
                formatExtension = "cvu";
                break;
            }
            case OutputFormat.DAT: {
                formatExtension = "dat";
                break;
            }
            case OutputFormat.DVMS: {
                formatExtension = "dvms";
                break;
            }
            case OutputFormat.F32: {
                formatExtension = "f32";
                break;
            }
            case OutputFormat.F4: {
                formatExtension = "f4";
                break;
            }
            case OutputFormat.F64: {
                formatExtension = "f64";
                break;
            }
            case OutputFormat.F8: {
                formatExtension = "f8";
                break;
            }
            case OutputFormat.FAP: {
                formatExtension = "fap";
                break;
            }
            case OutputFormat.FSSD: {
                formatExtension = "fssd";
                break;
            }
            case OutputFormat.GSM: {
                formatExtension = "gsm";
                break;
            }
            case OutputFormat.GSRT: {
                formatExtension = "gsrt";
                break;
            }
            case OutputFormat.HCOM: {
                formatExtension = "hcom";
                break;
            }
            case OutputFormat.HTK: {
                formatExtension = "htk";
                break;
            }
            case OutputFormat.IMA: {
                formatExtension = "ima";
                break;
            }
            case OutputFormat.IRCAM: {
                formatExtension = "ircam";
                break;
            }
            case OutputFormat.LA: {
                formatExtension = "la";
                break;
            }
            case OutputFormat.LPC: {
                formatExtension = "lpc";
                break;
            }
            case OutputFormat.LPC10: {
                formatExtension = "lpc10";
                break;
            }
            case OutputFormat.LU: {
                formatExtension = "lu";
                break;
            }
            case OutputFormat.M4A: {
                formatExtension = "m4a";
                break;
            }
            case OutputFormat.M4B: {
                formatExtension = "m4b";
                break;
            }
            case OutputFormat.MAT: {
                formatExtension = "mat";
                break;
            }
            case OutputFormat.MAT4: {
                formatExtension = "mat4";
                break;
            }
            case OutputFormat.MAT5: {
                formatExtension = "mat5";
                break;
            }
            case OutputFormat.MAUD: {
                formatExtension = "maud";
                break;
            }
            case OutputFormat.MP2: {
                formatExtension = "mp2";
                break;
            }
            case OutputFormat.MPG: {
                formatExtension = "mp4";
                break;
            }
            case OutputFormat.NIST: {
                formatExtension = "nist";
                break;
            }
            case OutputFormat.PAF: {
                formatExtension = "paf";
                break;
            }
            case OutputFormat.PRC: {
                formatExtension = "prc";
                break;
            }
            case OutputFormat.PVF: {
                formatExtension = "pvf";
                break;
            }
            case OutputFormat.RAW: {
                formatExtension = "raw";
                break;
            }
            case OutputFormat.S1: {
                formatExtension = "s1";
                break;
            }
            case OutputFormat.S16: {
                formatExtension = "s16";
                break;
            }
            case OutputFormat.S2: {
                formatExtension = "s2";
                break;
            }
            case OutputFormat.S24: {
                formatExtension = "s24";
                break;
            }
            case OutputFormat.S3: {
                formatExtension = "s3";
                break;
            }
            case OutputFormat.S32: {
                formatExtension = "s32";
                break;
            }
            case OutputFormat.S4: {
                formatExtension = "s4";
                break;
            }
            case OutputFormat.S8: {
                formatExtension = "s8";
                break;
            }
            case OutputFormat.SB: {
                formatExtension = "sb";
                break;
            }
            case OutputFormat.SD2: {
                formatExtension = "sd2";
                break;
            }
            case OutputFormat.SDS: {
                formatExtension = "sds";
                break;
            }
            case OutputFormat.SF: {
                formatExtension = "sf";
                break;
            }
            case OutputFormat.SL: {
                formatExtension = "sl";
                break;
            }
            case OutputFormat.SLN: {
                formatExtension = "sln";
                break;
            }
            case OutputFormat.SMP: {
                formatExtension = "smp";
                break;
            }
            case OutputFormat.SND: {
                formatExtension = "snd";
                break;
            }
            case OutputFormat.SNDFILE: {
                formatExtension = "sndfile";
                break;
            }
            case OutputFormat.SNDR: {
                formatExtension = "sndr";
                break;
            }
            case OutputFormat.SNDT: {
                formatExtension = "sndt";
                break;
            }
            case OutputFormat.SOU: {
                formatExtension = "sou";
                break;
            }
            case OutputFormat.SOX: {
                formatExtension = "sox";
                break;
            }
            case OutputFormat.SPH: {
                formatExtension = "sph";
                break;
            }
            case OutputFormat.SW: {
                formatExtension = "sw";
                break;
            }
            case OutputFormat.TXW: {
                formatExtension = "txw";
                break;
            }
            case OutputFormat.U1: {
                formatExtension = "u1";
                break;
            }
            case OutputFormat.U16: {
                formatExtension = "u16";
                break;
            }
            case OutputFormat.U2: {
                formatExtension = "u2";
                break;
            }
            case OutputFormat.U24: {
                formatExtension = "u24";
                break;
            }
            case OutputFormat.U3: {
                formatExtension = "u3";
                break;
            }
            case OutputFormat.U32: {
                formatExtension = "u32";
                break;
            }
            case OutputFormat.U4: {
                formatExtension = "u4";
                break;
            }
            case OutputFormat.U8: {
                formatExtension = "u8";
                break;
            }
            case OutputFormat.UB: {
                formatExtension = "ub";
                break;
            }
            case OutputFormat.UL: {
                formatExtension = "ul";
                break;
            }
            case OutputFormat.UW: {
                formatExtension = "uw";
                break;
            }
            case OutputFormat.VMS: {
                formatExtension = "vms";
                break;
            }
            case OutputFormat.VOC: {
                formatExtension = "voc";
                break;
            }
            case OutputFormat.VORBIS: {
                formatExtension = "vorbis";
                break;
            }
            case OutputFormat.VOX: {
                formatExtension = "vox";
                break;
            }
            case OutputFormat.W64: {
                formatExtension = "w64";
                break;
            }
            case OutputFormat.WAVPCM: {
                formatExtension = "wavpcm";
                break;
            }
            case OutputFormat.WMV: {
                formatExtension = "wmv";
                break;
            }
            case OutputFormat.WV: {
                formatExtension = "wv";
                break;
            }
            case OutputFormat.WVE: {
                formatExtension = "wve";
                break;
            }
            case OutputFormat.XA: {
                formatExtension = "xa";
                break;
            }
            case OutputFormat.XI: {
                formatExtension = "xi";
                break;
            }
            case OutputFormat.NUL: {
                formatExtension = "nul";
                break;
            }
            case OutputFormat.TWX: {
                formatExtension = "twx";
                break;
            }
            case OutputFormat.SVX: {
                formatExtension = "svx";
                break;
            }
            default:
                formatExtension = "wav";
        }
        return formatExtension;
    }

    /**
     * path is joined directly to the file name, so it must end with a separator, as in
     * "/data/lib/" + "liblaf_mediaconverter.so". If that fails, the library is
     * looked up by name instead, and a second failure is ignored.
     */
    @Override
    public void nativeLoadLibrary(String path) {
        // On UnsatisfiedLinkError or any Exception from this direct load, the name-based load
        // below runs.
        try {
            System.load(path + "liblaf_mediaconverter.so");
        } catch (Exception | UnsatisfiedLinkError e) {
            try {
                // Only an Exception is swallowed here; an UnsatisfiedLinkError from this call is
                // an Error, not an Exception, so it propagates to the caller.
                System.loadLibrary("laf_mediaconverter");
            } catch (Exception e1) {
            }
        }
    }

    @Override
    public void UpdateEffects() {

    }

    /**
     * The return codes of nativePause, nativeResume and nativeQuit are ignored by every caller in
     * this class.
     */
    native int nativePause();

    /**
     * release treats a return of 1 as a running native stream and any other value as stopped.
     */
    native int isPlayRunning();

    native int nativeResume();

    native int nativeQuit();

    /**
     * startRecording passes a new WeakReference to this recorder on each call, and the engine
     * hands that reference back as the first argument of postEventFromNative.
     */
    native int nativeSetup(Object recorder_this);

    /**
     * Static, and called only in the plain microphone rec branch of startRecording, which sends
     * rate, channels and sample format this way instead of as rec arguments.
     */
    public static native int updateParameters(int samplingRate, int numChannels, int pcmFormat);

    /**
     * Static, so it reports the engine's read time regardless of which recorder instance is
     * active.
     */
    public static float getPosition() {
        return getReadTime();
    }

    /**
     * Receives the whole argument list, starting with the program word "rec" or "sox", from the
     * worker thread in startRecording.
     */
    native int startMix(String commands[]);

    native String[] getSupportedEffects();

    native String[] getSupportedFormats();

    /**
     * startRecording logs its text unless it equals the literal "null"; RecorderHandler passes it
     * as the extra string to onError for message 100.
     */
    static native String getLastError();

    static native float getReadTime();

    native int setDebug(int mode);

    /**
     * Reached only through setIsPausing(true). Requires isRecording and leaves it true, so while
     * paused both isRecording and isPausing are true.
     */
    private boolean pauseRecording() throws Exception {
        if (isRecording == false) {
            throw new Exception("MediaRecorder is not in recording state");
        } else {
            nativePause();
            isPausing = true;
            return true;
        }
    }

    /**
     * Reached only through setIsPausing(false). Requires isPausing; the flag is cleared afterwards
     * by setIsPausing, not here.
     */
    private boolean resumeRecording() throws Exception {
        if (isPausing == false) {
            throw new Exception("MediaRecorder is not in pause state");
        } else {
            nativeResume();
            isRecording = true;
            return true;
        }
    }

    public int getIfDebugMode() {
        return isDebugging;
    }

    /**
     * Stores the mode and sends it to the engine right away rather than at the next
     * startRecording.
     */
    public void setDebugMode(int mode) {
        isDebugging = mode;
        setDebug(isDebugging);
    }

    public MediaRecorder getInstance() {
        return this;
    }

    public Boolean getIsCallRecording() {
        return isCallRecording;
    }

    /**
     * Also pushes the flag into the static driver shared by all instances. startRecording reads it
     * to choose the call-recording branch, but only when useCustomSetting is false.
     */
    public void setIsCallRecording(Boolean isCallRecording) {
        this.isCallRecording = isCallRecording;
        driver.setCallRecording(this.isCallRecording);
    }

    public Boolean getIsPausing() {
        return isPausing;
    }

    /**
     * true calls pauseRecording and false calls resumeRecording; their state exceptions are
     * printed and swallowed, so callers get no failure signal.
     */
    public void setIsPausing(Boolean isPausing) {
        if (isPausing) {
            try {
                pauseRecording();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                resumeRecording();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even after a caught failure, so setIsPausing(true) while not recording still leaves
        // isPausing true, which stopRecording then accepts as a recording state.
        this.isPausing = isPausing;
    }

    public Boolean getIsRecording() {
        return isRecording;
    }

    /**
     * Only sets the flag; it starts or stops nothing. The worker thread in startRecording sets it
     * to true and stopRecording clears it.
     */
    public void setIsRecording(Boolean isRecording) {
        this.isRecording = isRecording;
    }

    public Boolean getIsResuming() {
        return isResuming;
    }

    public void setIsResuming(Boolean isResuming) {
        this.isResuming = isResuming;
    }

    public String getOutputFile() {
        return outputFile;
    }

    /**
     * Static and shared by every instance; each constructor replaces it, so it belongs to the most
     * recently constructed recorder.
     */
    private static MicrophoneDriver driver;

    /**
     * Reads from the static driver, which may belong to a different, more recently constructed
     * recorder.
     */
    public int getMaxAmplitude() {
        return driver.getMaxAmplitude();
    }

    /**
     * Checks settings only: it does not start the engine or fire onPrepared, which arrives as
     * native message 1 through RecorderHandler. startRecording does not require it to have been
     * called.
     */
    public void prepare() {
        if (audioSource == 0) {
            throw new IllegalStateException("Please setAudioSource(AudioSource.SOURCE)" + " before prepare()");
        }
        // The driver receives the source before the outputFile check, so it is updated even when
        // this call then throws.
        driver.setAudioSource(audioSource);
        if (outputFile == null) {
            throw new IllegalStateException("Please setOutputFile(String)" + " before prepare()");
        }
    }

    /**
     * Quits the native stream only while isPlayRunning reports 1; it leaves isRecording and
     * isPausing as they are, so stopRecording may still be needed to clear them.
     */
    public synchronized void release() {
        if (self.isPlayRunning() == 1)    // check if the native stream is running
        {
            self.nativeQuit();
        }
    }

    /**
     * Drops native events that were posted but not yet delivered to the listeners; settings, flags
     * and the running engine are left as they are.
     */
    public void reset() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Each audio setter below rejects 0 and negatives with IllegalArgumentException and otherwise
     * only stores the value.
     */
    public void setAudioChannels(int audiochannels) {
        if (audiochannels <= 0) {
            throw new IllegalArgumentException("Number of channels is not positive");
        }
        this.audioChannels = audiochannels;
    }

    public void setAudioEncodingBitRate(int audioencodingbitrate) {
        if (audioencodingbitrate <= 0) {
            throw new IllegalArgumentException("Audio encoding bit rate is not positive");
        }
        this.audioEncodingBitRate = audioencodingbitrate;
    }

    /**
     * Passed to rec after -b in the custom branch and to updateParameters in the plain microphone
     * branch of startRecording.
     */
    public void setAudioEncodingPCMFormat(int pcmformat) {
        if (pcmformat <= 0) {
            throw new IllegalArgumentException("Audio encoding pcm rate is not positive");
        }
        this.audioEncodingPcmFormat = pcmformat;
    }

    /**
     * Passed after -C only when the output is MP3, checked by outputFormat or, in the plain resume
     * branch, by the file extension.
     */
    public void setAudioMp3BitRate(int mp3BitRate) {
        if (mp3BitRate <= 0) {
            throw new IllegalArgumentException("Audio Mp3 bit rate is not positive");
        }
        this.audioMp3BitRate = mp3BitRate;
    }

    public void setAudioSamplingRate(int audiosamplingrate) {
        if (audiosamplingrate <= 0) {
            throw new IllegalArgumentException("Audio sampling rate is not positive");
        }
        this.audioSamplingRate = audiosamplingrate;
    }

    /**
     * Not checked here; prepare rejects 0 and forwards the value to the driver.
     */
    public void setAudioSource(int audiosource) {
        this.audioSource = audiosource;
    }

    /**
     * Only stores the value.
     */
    public void setMaxDuration(int max_duration) {
        this.max_duration = max_duration;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnStopListener(OnStopListener listener) {
        onStopListener = listener;
    }

    /**
     * Expects a path without extension and appends the suffix for the current outputFormat, so
     * call setOutputFormat first. For example, setOutputFormat(OutputFormat.MP3) then
     * setOutputFile("/sdcard/take") gives "/sdcard/take.mp3". Each call starts again from the path
     * passed in, so two calls do not stack suffixes, but a later setOutputFormat leaves the stored
     * suffix unchanged.
     */
    public void setOutputFile(String path) {
        this.outputFile = path;
        // Suffixes mirror getFormatExtension, including MPG mapping to ".mp4", so the file name
        // matches the extension checked in startRecording.
        switch (this.outputFormat) {
            case OutputFormat.WAV: {
                this.outputFile = this.outputFile + ".wav";
                break;
            }
            case OutputFormat.MP3: {
                this.outputFile = this.outputFile + ".mp3";
                break;
            }
            case OutputFormat.OGG: {
                this.outputFile = this.outputFile + ".ogg";
                break;
            }
            case OutputFormat.FLAC: {
                this.outputFile = this.outputFile + ".flac";
                break;
            }
            case OutputFormat.THREE_GP: {
                this.outputFile = this.outputFile + ".3gp";
                break;
            }
            case OutputFormat.EIGHT_SVX: {
                this.outputFile = this.outputFile + ".8svx";
                break;
            }
            case OutputFormat.AAC: {
                this.outputFile = this.outputFile + ".aac";
                break;
            }
            case OutputFormat.AVI: {
                this.outputFile = this.outputFile + ".avi";
                break;
            }
            case OutputFormat.AIF: {
                this.outputFile = this.outputFile + ".aif";
                break;
            }
            case OutputFormat.AIFC: {
                this.outputFile = this.outputFile + ".aifc";
                break;
            }
            case OutputFormat.AIFF: {
                this.outputFile = this.outputFile + ".aiff";
                break;
            }
            case OutputFormat.AIFFC: {
                this.outputFile = this.outputFile + ".aiffc";
                break;
            }
            case OutputFormat.AL: {
                this.outputFile = this.outputFile + ".al";
                break;
            }
            case OutputFormat.AMB: {
                this.outputFile = this.outputFile + ".amb";
                break;
            }
            case OutputFormat.AMR_NB: {
                this.outputFile = this.outputFile + ".amr-nb";
                break;
            }
            case OutputFormat.AMR_WB: {
                this.outputFile = this.outputFile + ".amr-wb";
                break;
            }
            case OutputFormat.ANB: {
                this.outputFile = this.outputFile + ".anb";
                break;
            }
            case OutputFormat.AU: {
                this.outputFile = this.outputFile + ".au";
                break;
            }
            case OutputFormat.AVR: {
                this.outputFile = this.outputFile + ".avr";
                break;
            }
            case OutputFormat.AWB: {
                this.outputFile = this.outputFile + ".awb";
                break;
            }
            case OutputFormat.CAF: {
                this.outputFile = this.outputFile + ".caf";
                break;
            }
            case OutputFormat.CDDA: {
                this.outputFile = this.outputFile + ".cdda";
                break;
            }
            case OutputFormat.CDR: {
                this.outputFile = this.outputFile + ".cdr";
                break;
            }
            case OutputFormat.CVS: {
                this.outputFile = this.outputFile + ".cvs";
                break;
            }
            case OutputFormat.CVSD: {
                this.outputFile = this.outputFile + ".cvsd";
                break;
            }
            case OutputFormat.CVU: {
                this.outputFile = this.outputFile + ".cvu";
                break;
            }
            case OutputFormat.DAT: {
                this.outputFile = this.outputFile + ".dat";
                break;
            }
            case OutputFormat.DVMS: {
                this.outputFile = this.outputFile + ".dvms";
                break;
            }
            case OutputFormat.F32: {
                this.outputFile = this.outputFile + ".f32";
                break;
            }
            case OutputFormat.F4: {
                this.outputFile = this.outputFile + ".f4";
                break;
            }
            case OutputFormat.F64: {
                this.outputFile = this.outputFile + ".f64";
                break;
            }
            case OutputFormat.F8: {
                this.outputFile = this.outputFile + ".f8";
                break;
            }
            case OutputFormat.FAP: {
                this.outputFile = this.outputFile + ".fap";
                break;
            }
            case OutputFormat.FSSD: {
                this.outputFile = this.outputFile + ".fssd";
                break;
            }
            case OutputFormat.GSM: {
                this.outputFile = this.outputFile + ".gsm";
                break;
            }
            case OutputFormat.GSRT: {
                this.outputFile = this.outputFile + ".gsrt";
                break;
            }
            case OutputFormat.HCOM: {
                this.outputFile = this.outputFile + ".hcom";
                break;
            }
            case OutputFormat.HTK: {
                this.outputFile = this.outputFile + ".htk";
                break;
            }
            case OutputFormat.IMA: {
                this.outputFile = this.outputFile + ".ima";
                break;
            }
            case OutputFormat.IRCAM: {
                this.outputFile = this.outputFile + ".ircam";
                break;
            }
            case OutputFormat.LA: {
                this.outputFile = this.outputFile + ".la";
                break;
            }
            case OutputFormat.LPC: {
                this.outputFile = this.outputFile + ".lpc";
                break;
            }
            case OutputFormat.LPC10: {
                this.outputFile = this.outputFile + ".lpc10";
                break;
            }
            case OutputFormat.LU: {
                this.outputFile = this.outputFile + ".lu";
                break;
            }
            case OutputFormat.M4A: {
                this.outputFile = this.outputFile + ".m4a";
                break;
            }
            case OutputFormat.M4B: {
                this.outputFile = this.outputFile + ".m4b";
                break;
            }
            case OutputFormat.MAT: {
                this.outputFile = this.outputFile + ".mat";
                break;
            }
            case OutputFormat.MAT4: {
                this.outputFile = this.outputFile + ".mat4";
                break;
            }
            case OutputFormat.MAT5: {
                this.outputFile = this.outputFile + ".mat5";
                break;
            }
            case OutputFormat.MAUD: {
                this.outputFile = this.outputFile + ".maud";
                break;
            }
            case OutputFormat.MP2: {
                this.outputFile = this.outputFile + ".mp2";
                break;
            }
            case OutputFormat.MPG: {
                this.outputFile = this.outputFile + ".mp4";
                break;
            }
            case OutputFormat.NIST: {
                this.outputFile = this.outputFile + ".nist";
                break;
            }
            case OutputFormat.PAF: {
                this.outputFile = this.outputFile + ".paf";
                break;
            }
            case OutputFormat.PRC: {
                this.outputFile = this.outputFile + ".prc";
                break;
            }
            case OutputFormat.PVF: {
                this.outputFile = this.outputFile + ".pvf";
                break;
            }
            case OutputFormat.RAW: {
                this.outputFile = this.outputFile + ".raw";
                break;
            }
            case OutputFormat.S1: {
                this.outputFile = this.outputFile + ".s1";
                break;
            }
            case OutputFormat.S16: {
                this.outputFile = this.outputFile + ".s16";
                break;
            }
            case OutputFormat.S2: {
                this.outputFile = this.outputFile + ".s2";
                break;
            }
            case OutputFormat.S24: {
                this.outputFile = this.outputFile + ".s24";
                break;
            }
            case OutputFormat.S3: {
                this.outputFile = this.outputFile + ".s3";
                break;
            }
            case OutputFormat.S32: {
                this.outputFile = this.outputFile + ".s32";
                break;
            }
            case OutputFormat.S4: {
                this.outputFile = this.outputFile + ".s4";
                break;
            }
            case OutputFormat.S8: {
                this.outputFile = this.outputFile + ".s8";
                break;
            }
            case OutputFormat.SB: {
                this.outputFile = this.outputFile + ".sb";
                break;
            }
            case OutputFormat.SD2: {
                this.outputFile = this.outputFile + ".sd2";
                break;
            }
            case OutputFormat.SDS: {
                this.outputFile = this.outputFile + ".sds";
                break;
            }
            case OutputFormat.SF: {
                this.outputFile = this.outputFile + ".sf";
                break;
            }
            case OutputFormat.SL: {
                this.outputFile = this.outputFile + ".sl";
                break;
            }
            case OutputFormat.SLN: {
                this.outputFile = this.outputFile + ".sln";
                break;
            }
            case OutputFormat.SMP: {
                this.outputFile = this.outputFile + ".smp";
                break;
            }
            case OutputFormat.SND: {
                this.outputFile = this.outputFile + ".snd";
                break;
            }
            case OutputFormat.SNDFILE: {
                this.outputFile = this.outputFile + ".sndfile";
                break;
            }
            case OutputFormat.SNDR: {
                this.outputFile = this.outputFile + ".sndr";
                break;
            }
            case OutputFormat.SNDT: {
                this.outputFile = this.outputFile + ".sndt";
                break;
            }
            case OutputFormat.SOU: {
                this.outputFile = this.outputFile + ".sou";
                break;
            }
            case OutputFormat.SOX: {
                this.outputFile = this.outputFile + ".sox";
                break;
            }
            case OutputFormat.SPH: {
                this.outputFile = this.outputFile + ".sph";
                break;
            }
            case OutputFormat.SW: {
                this.outputFile = this.outputFile + ".sw";
                break;
            }
            case OutputFormat.TXW: {
                this.outputFile = this.outputFile + ".txw";
                break;
            }
            case OutputFormat.U1: {
                this.outputFile = this.outputFile + ".u1";
                break;
            }
            case OutputFormat.U16: {
                this.outputFile = this.outputFile + ".u16";
                break;
            }
            case OutputFormat.U2: {
                this.outputFile = this.outputFile + ".u2";
                break;
            }
            case OutputFormat.U24: {
                this.outputFile = this.outputFile + ".u24";
                break;
            }
            case OutputFormat.U3: {
                this.outputFile = this.outputFile + ".u3";
                break;
            }
            case OutputFormat.U32: {
                this.outputFile = this.outputFile + ".u32";
                break;
            }
            case OutputFormat.U4: {
                this.outputFile = this.outputFile + ".u4";
                break;
            }
            case OutputFormat.U8: {
                this.outputFile = this.outputFile + ".u8";
                break;
            }
            case OutputFormat.UB: {
                this.outputFile = this.outputFile + ".ub";
                break;
            }
            case OutputFormat.UL: {
                this.outputFile = this.outputFile + ".ul";
                break;
            }
            case OutputFormat.UW: {
                this.outputFile = this.outputFile + ".uw";
                break;
            }
            case OutputFormat.VMS: {
                this.outputFile = this.outputFile + ".vms";
                break;
            }
            case OutputFormat.VOC: {
                this.outputFile = this.outputFile + ".voc";
                break;
            }
            case OutputFormat.VORBIS: {
                this.outputFile = this.outputFile + ".vorbis";
                break;
            }
            case OutputFormat.VOX: {
                this.outputFile = this.outputFile + ".vox";
                break;
            }
            case OutputFormat.W64: {
                this.outputFile = this.outputFile + ".w64";
                break;
            }
            case OutputFormat.WAVPCM: {
                this.outputFile = this.outputFile + ".wavpcm";
                break;
            }
            case OutputFormat.WMV: {
                this.outputFile = this.outputFile + ".wmv";
                break;
            }
            case OutputFormat.WV: {
                this.outputFile = this.outputFile + ".wv";
                break;
            }
            case OutputFormat.WVE: {
                this.outputFile = this.outputFile + ".wve";
                break;
            }
            case OutputFormat.XA: {
                this.outputFile = this.outputFile + ".xa";
                break;
            }
            case OutputFormat.XI: {
                this.outputFile = this.outputFile + ".xi";
                break;
            }
            case OutputFormat.NUL: {
                this.outputFile = this.outputFile + ".nul";
                break;
            }
            case OutputFormat.TWX: {
                this.outputFile = this.outputFile + ".twx";
                break;
            }
            case OutputFormat.SVX: {
                this.outputFile = this.outputFile + ".svx";
                break;
            }
            // DEFAULT, THREE_GPP and THREE_GA land here as ".wav"; stopRecording later gives the
            // two 3GP variants their own suffix.
            default:
                this.outputFile = this.outputFile + ".wav";
                break;
        }
        Logger.Info("updated path has been set to..." + this.outputFile);
    }

    /**
     * Does not touch outputFile; only a later setOutputFile picks up the new suffix, while
     * startRecording and stopRecording read this value directly.
     */
    public void setOutputFormat(int outputFormat) {
        this.outputFormat = outputFormat;
    }

    public boolean isUseCustomSetting() {
        return useCustomSetting;
    }

    public void setUseCustomSetting(boolean useCustomSetting) {
        this.useCustomSetting = useCustomSetting;
    }

    /**
     * Returns the fully qualified class name, the same for every instance.
     */
    @Override
    public String getPluginName() {
        return MediaRecorder.class.getName();
    }

    /**
     * The custom resume branch needs a non-null context for its files directory, so keep one set
     * before startRecording.
     */
    public Context getmContext() {
        return context;
    }

    public void setmContext(Context context) {
        this.context = context;
    }

    /**
     * Static, so setGainValue on any instance changes the value every recorder reports through
     * getGainValue.
     */
    private static float gainValue = 1.0f;

    public static float getGainValue() {
        return gainValue;
    }

    public void setGainValue(float gainValue) {
        MediaRecorder.gainValue = gainValue;
    }

    /**
     * Values equal the platform's android.media.MediaRecorder.AudioEncoder constants.
     */
    public final class AudioEncoder {
        public static final int DEFAULT = 0;

        public static final int AMR_NB = 1;

        public static final int AMR_WB = 2;

        public static final int AAC = 3;

        public static final int HE_AAC = 4;

        public static final int AAC_ELD = 5;
    }

    /**
     * Same numbers as the platform's android.media.MediaRecorder.AudioSource; prepare treats
     * DEFAULT (0) as unset, so pass MIC or another nonzero source.
     */
    public final class AudioSource {
        public static final int DEFAULT = 0;

        public static final int MIC = 1;

        public static final int VOICE_UPLINK = 2;

        public static final int VOICE_DOWNLINK = 3;

        public static final int VOICE_CALL = 4;

        public static final int CAMCORDER = 5;

        public static final int VOICE_RECOGNITION = 6;

        public static final int VOICE_COMMUNICATION = 7;

        public static final int REMOTE_SUBMIX_SOURCE = 8;
    }

    /**
     * Called from RecorderHandler on native message 1, on the handler's looper thread.
     */
    public interface OnPreparedListener {
        void onPrepared(MediaRecorder mr);
    }

    /**
     * Called on native message 7, and from startRecording on a rejected format or effect unless
     * onError returned true; its return value is ignored in both places.
     */
    public interface OnStopListener {
        boolean onStop(MediaRecorder mr);
    }

    public interface OnRecordingStartListener {
        void onStarted(MediaRecorder mr);
    }

    public interface OnRecordingStopListener {
        void onStop(MediaRecorder mr);
    }

    public interface OnRecordingPauseListener {
        void onPause(MediaRecorder mr);
    }

    /**
     * what is 10 or 20 with a fixed message from startRecording, or arg1 of native message 100
     * with getLastError() as extra. From startRecording, returning true suppresses the onStop call
     * that follows; RecorderHandler ignores the result.
     */
    public interface OnErrorListener {

        boolean onError(MediaRecorder mp, int what, String extra);
    }

    /**
     * Codes are compile-time int constants so the switch statements can use them as labels. They
     * are never sent to the engine; only the extension and suffix derived from them are.
     */
    public final class OutputFormat {
        public static final int DEFAULT = 0;

        public static final int MP3 = 2;

        public static final int OGG = 3;

        public static final int FLAC = 4;

        public static final int THREE_GP = 5;

        public static final int EIGHT_SVX = 6;

        public static final int AAC = 7;

        public static final int AVI = 8;

        public static final int AIF = 9;

        public static final int AIFC = 10;

        public static final int AIFF = 11;

        public static final int AIFFC = 12;

        public static final int AL = 13;

        public static final int AMB = 14;

        public static final int AMR_NB = 15;

        public static final int AMR_WB = 16;

        public static final int ANB = 17;

        public static final int AU = 18;

        public static final int AVR = 19;

        public static final int AWB = 20;

        public static final int CAF = 21;

        public static final int CDDA = 22;

        public static final int CDR = 23;

        public static final int CVS = 24;

        public static final int CVSD = 25;

        public static final int CVU = 26;

        public static final int DAT = 27;

        public static final int DVMS = 28;

        public static final int F32 = 29;

        public static final int F4 = 30;

        public static final int F64 = 31;

        public static final int F8 = 32;

        public static final int FAP = 33;

        public static final int FSSD = 34;

        public static final int GSM = 35;

        public static final int GSRT = 36;

        public static final int HCOM = 37;

        public static final int HTK = 38;

        public static final int IMA = 39;

        public static final int IRCAM = 40;

        public static final int LA = 41;

        public static final int LPC = 42;

        public static final int LPC10 = 43;

        public static final int LU = 44;

        public static final int M4A = 45;

        public static final int M4B = 46;

        public static final int MAT = 47;

        public static final int MAT4 = 48;

        public static final int MAT5 = 49;

        public static final int MAUD = 50;

        public static final int MP2 = 51;

        public static final int MPG = 52;

        public static final int NIST = 53;

        public static final int PAF = 54;

        public static final int PRC = 55;

        public static final int PVF = 56;

        public static final int RAW = 57;

        public static final int S1 = 58;

        public static final int S16 = 59;

        public static final int S2 = 60;

        public static final int S24 = 61;

        public static final int S3 = 62;

        public static final int S32 = 63;

        public static final int S4 = 64;

        public static final int S8 = 65;

        public static final int SB = 66;

        public static final int SD2 = 67;

        public static final int SDS = 68;

        public static final int SF = 69;

        public static final int SL = 70;

        public static final int SLN = 71;

        public static final int SMP = 72;

        public static final int SND = 73;

        public static final int SNDFILE = 74;

        public static final int SNDR = 75;

        public static final int SNDT = 76;

        public static final int SOU = 77;

        public static final int SOX = 78;

        public static final int SPH = 79;

        public static final int SW = 80;

        public static final int TXW = 81;

        public static final int U1 = 82;

        public static final int U16 = 83;

        public static final int U2 = 84;

        public static final int U24 = 85;

        public static final int U3 = 86;

        public static final int U32 = 87;

        public static final int U4 = 88;

        public static final int U8 = 89;

        public static final int UB = 90;

        public static final int UL = 91;

        public static final int UW = 92;

        public static final int VMS = 93;

        public static final int VOC = 94;

        public static final int VORBIS = 95;

        public static final int VOX = 96;

        public static final int W64 = 97;

        /**
         * Declared out of numeric order; 1 is the value the constructor sets as the default
         * format.
         */
        public static final int WAV = 1;

        public static final int WAVPCM = 98;

        public static final int WMV = 99;

        public static final int WV = 100;

        public static final int WVE = 101;

        public static final int XA = 102;

        public static final int XI = 103;

        public static final int NUL = 104;

        public static final int TWX = 105;

        public static final int SVX = 106;

        /**
         * THREE_GPP and THREE_GA have no case in getFormatExtension or setOutputFile, so the
         * engine records WAV and stopRecording converts and renames the file.
         */
        public static final int THREE_GPP = 107;

        public static final int THREE_GA = 108;
    }

    /**
     * Non-static inner class, so it is built through an instance, as recorder.new effect(name,
     * params). It keeps the list reference it is given, so later changes to that list show through
     * getParams.
     */
    public class effect {
        private String effectName;
        private ArrayList<String> params;

        public effect(String effectName, ArrayList<String> params) {
            setEffectName(effectName);
            setParams(params);
        }

        public String getEffectName() {
            return effectName;
        }

        public ArrayList<String> getParams() {
            return params;
        }

        public void setEffectName(String effectName) {
            this.effectName = effectName;
        }

        public void setParams(ArrayList<String> params) {
            this.params = params;
        }

    }

    /**
     * Static entry the engine calls with the WeakReference from nativeSetup. If the recorder was
     * collected or has no handler, the event is dropped; otherwise what, arg1, arg2 and obj go
     * into a Message so listeners run on the handler's looper thread instead of the engine's
     * thread.
     */
    public static void postEventFromNative(Object mediarecorder_ref, int what, int arg1, int arg2, Object obj) {
        MediaRecorder mr = (MediaRecorder) ((WeakReference) mediarecorder_ref).get();
        if (mr == null || mr.handler == null) {
            return;
        }

        // obtainMessage takes a Message from the shared pool and sendMessage queues it, so this
        // returns before any listener runs.
        Message m = mr.handler.obtainMessage(what, arg1, arg2, obj);
        mr.handler.sendMessage(m);
    }

    /**
     * Inner class, so handleMessage reads the outer recorder's listener fields at delivery time; a
     * listener set after startRecording still receives later events.
     */
    @SuppressLint("HandlerLeak")
    private class RecorderHandler extends Handler {
        private MediaRecorder recorder;

        public RecorderHandler(MediaRecorder mr, Looper looper) {
            super(looper);
            this.recorder = mr;
        }

        @Override
        public void handleMessage(Message msg) {
            // 0 is ignored; 1 fires onPrepared, 100 fires onError with arg1 as the code, 7 fires
            // onStop, and any other code is only logged.
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    Logger.Warning("mOnPreparedListener.onPrepared(mMediaRecorder)");
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(recorder);
                    }
                    break;
                case 100:
                    if (onErrorListener != null) {
                        onErrorListener.onError(recorder, msg.arg1, MediaRecorder.getLastError());
                    }
                    break;
                case 7:
                    if (onStopListener != null) {
                        onStopListener.onStop(recorder);
                    }
                    Logger.Warning("mOnCompletionListener.onCompletion(mMediaRecorder)");
                    break;
                default:
                    Logger.Error("Unknown message type " + msg.what);
            }
        }
    }

    /**
     * Format and effect failures are reported through the listeners on the calling thread without
     * throwing. On success the command is built and run on a new thread, so this returns at once
     * and isRecording becomes true only when that thread starts; a stopRecording right after may
     * still see false and throw. Nothing here checks isRecording, so each call starts another
     * worker thread.
     */
    public void startRecording() {
        // Registered before the checks, so the engine holds a reference for events even when the
        // format or effects are rejected below.
        nativeSetup(new WeakReference(this));
        boolean stop = false;

        // Also stores the result in formatExtension. For OutputFormat.MPG this is "mp4", and that
        // exact text must appear in supportedFormats.
        String extension = getFormatExtension(outputFormat);

        if (Utils.isFormatSupported(extension, supportedFormats) == false) {
            if (onErrorListener != null) {
                // A true result marks the error as handled and skips onStop below; with no error
                // listener, stop stays false and onStop fires.
                stop = onErrorListener.onError(this, formatErrorCode, formatErrorMessage);
            }
            if (onStopListener != null) {
                if (stop == false) {
                    onStopListener.onStop(this);
                }
            }
        } else {
            // An empty Effects list skips the effect check entirely, so any format-supported
            // recording without effects proceeds.
            if (Effects.size() > 0 && !Utils.isEffectSupported(Effects, supportedEffects)) {
                if (onErrorListener != null) {
                    stop = onErrorListener.onError(this, effectErrorCode, effectErrorMessage);
                }
                if (onStopListener != null) {
                    if (stop == false) {
                        onStopListener.onStop(this);
                    }
                }
            } else {
                Thread r = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        setIsRecording(true);
                        ArrayList<String> recordParameters = new ArrayList<String>();
                        // Branch order: useCustomSetting first, then call recording, then plain
                        // microphone; isResuming switches the custom and plain branches from rec
                        // to a sox concatenation.
                        if (useCustomSetting == true) {
                            if (isResuming) {
                                // The temp name is fixed as "Resume_record_1." plus the output's
                                // extension, so each resume overwrites the same copy; this branch
                                // keeps it under the app's files directory.
                                File tempFile = new File(getmContext().getApplicationContext().getFilesDir() + "/temp/" + "Resume_record_" + 1 + "." + Utils.extensionName(outputFile));
                                try {
                                    // When no earlier take exists nothing is copied here, and the
                                    // existence check below decides whether a copy joins the
                                    // inputs.
                                    if (new File(outputFile).exists()) {
                                        tempFile.getParentFile().mkdirs();
                                        Utils.copy(new File(outputFile), tempFile);
                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // Recording over the old take without its copy would lose it.
                                    setIsRecording(false);
                                    return;
                                }
                                recordParameters.add("sox");
                                // The copy is an input only when it exists on disk. Example
                                // arguments: sox <copy> -r 44100 -c 2 -d --combine concatenate
                                // <output>, where -d is the sox default recording device, so the
                                // new capture follows the old take in the output.
                                if (tempFile.getAbsoluteFile().exists()) {
                                    recordParameters.add(tempFile.getAbsolutePath());
                                }
                                recordParameters.add("-r");
                                recordParameters.add(String.valueOf(audioSamplingRate));
                                recordParameters.add("-c");
                                recordParameters.add(String.valueOf(audioChannels));
                                recordParameters.add("-d");
                                recordParameters.add("--combine");
                                recordParameters.add("concatenate");
                                recordParameters.add(outputFile);
                            } else {
                                // Example with MP3 at 128, 2 channels, sample format 16 and 44100
                                // Hz: rec -C 128 -c 2 -b 16 -r 44100 <output>.
                                recordParameters.add("rec");
                                if (outputFormat == OutputFormat.MP3) {
                                    recordParameters.add("-C");
                                    recordParameters.add(String.valueOf(audioMp3BitRate));
                                }
                                recordParameters.add("-c");
                                recordParameters.add(String.valueOf(audioChannels));
                                recordParameters.add("-b");
                                recordParameters.add(String.valueOf(audioEncodingPcmFormat));
                                recordParameters.add("-r");
                                recordParameters.add(String.valueOf(audioSamplingRate));
                                recordParameters.add(outputFile);
                            }
                        } else {
                            // Call recording passes only channels and rate, with no -C, -b or
                            // resume handling.
                            if (getIsCallRecording()) {
                                recordParameters.add("rec");
                                recordParameters.add("-c");
                                recordParameters.add(String.valueOf(audioChannels));
                                recordParameters.add("-r");
                                recordParameters.add(String.valueOf(audioSamplingRate));
                                recordParameters.add(outputFile);
                            } else {
                                if (isResuming) {
                                    System.out.println("Resume Recording");
                                    // This branch keeps the copy in a fixed folder under external
                                    // storage and, unlike the custom branch, adds it as an input
                                    // without checking that it exists.
                                    File tempFile = new File(Environment.getExternalStorageDirectory() + "/VoicePRO/temp/" + "Resume_record_" + 1 + "." + Utils.extensionName(outputFile));
                                    try {
                                        if (new File(outputFile).exists()) {
                                            tempFile.getParentFile().mkdirs();
                                            Utils.copy(new File(outputFile), tempFile);
                                        }

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        // Recording over the old take without its copy would lose it.
                                        setIsRecording(false);
                                        return;
                                    }
                                    recordParameters.add("sox");
                                    recordParameters.add(tempFile.getAbsolutePath());
                                    // Decides on -C from the output path's extension through
                                    // Utils.extensionName, while the other branches test
                                    // outputFormat == MP3.
                                    if (Utils.extensionName(outputFile).equals("mp3")) {
                                        System.out.println("MediaRecorder...mp3bitrate....." + audioMp3BitRate);
                                        recordParameters.add("-C");
                                        recordParameters.add(String.valueOf(audioMp3BitRate));
                                    }
                                    recordParameters.add("-r");
                                    recordParameters.add(String.valueOf(audioSamplingRate));
                                    recordParameters.add("-c");
                                    recordParameters.add(String.valueOf(audioChannels));
                                    recordParameters.add("-d");
                                    recordParameters.add("--combine");
                                    recordParameters.add("concatenate");
                                    recordParameters.add(outputFile);
                                } else {
                                    // Only the output path, plus -C for MP3, goes into the
                                    // arguments; rate, channels and sample format reach the engine
                                    // through updateParameters before startMix runs.
                                    recordParameters.add("rec");
                                    if (outputFormat == OutputFormat.MP3) {
                                        recordParameters.add("-C");
                                        recordParameters.add(String.valueOf(audioMp3BitRate));
                                    }
                                    recordParameters.add(outputFile);
                                    updateParameters(audioSamplingRate, audioChannels, audioEncodingPcmFormat);
                                }
                            }
                        }
                        // Items whose toString() contains the NoiseReduction class name are left
                        // out; every other item contributes its getCommand() list, and the log
                        // prints the running total after each one.
                        ArrayList<String> playParameters = new ArrayList<String>();
                        if (Effects.size() > 0) {
                            for (int i = 0; i < Effects.size(); i++) {
                                if (!Effects.get(i).toString().contains("com.velteria.effects.NoiseReduction")) {
                                    IEffect effect = (IEffect) Effects.get(i);
                                    playParameters.addAll(effect.getCommand());
                                    Logger.Info("playparameters RECORDERS:" + playParameters);
                                }
                            }
                        }
                        // Effect arguments go after the output path, where sox expects effects, in
                        // the order of the Effects list.
                        recordParameters.addAll(playParameters);
                        System.out.println("Play Parameters:" + recordParameters.toString());
                        for (String strs : recordParameters) {
                            System.out.println(strs);
                        }

                        // Runs on this worker thread; afterwards getLastError is read and logged
                        // unless it is the literal text "null".
                        startMix(recordParameters.toArray(new String[recordParameters.size()]));
                        String lastError = MediaRecorder.getLastError();
                        if (!lastError.equals("null")) {
                            Logger.Error(lastError);
                        }
                    }
                });
                r.start();
            }
        }
    }

    /**
     * Allowed while recording or paused, otherwise it throws. It quits the engine, fixes up the
     * output for the 3GP formats, then clears both flags; isResuming and the settings are left as
     * they were.
     */
    public boolean stopRecording() throws Exception {
        if (isRecording == true || isPausing == true) {
            nativeQuit();
            // The 3GP variants are written under a placeholder suffix and renamed after capture
            // ends. For example, THREE_GPP with "/x/rec.wav" becomes "/x/rec.3gpp", its WAV
            // capture first encoded to AAC as the converter does for these targets. THREE_GP is
            // already ".3gp" from setOutputFile, so its rename targets the same name.
            if ((outputFormat == OutputFormat.THREE_GPP) || (outputFormat == OutputFormat.THREE_GA) || (outputFormat == OutputFormat.THREE_GP)) {
                File f = new File(outputFile);
                String path = f.getAbsolutePath();
                // setOutputFile always appends a dotted suffix, so the last dot starts that suffix
                // and path1 is the path without it, for example "/x/rec" from "/x/rec.wav".
                String path1 = path.substring(0, path.lastIndexOf('.'));
                switch (outputFormat) {
                    case (OutputFormat.THREE_GPP): {
                        path1 = path1 + ".3gpp";
                        break;
                    }
                    case (OutputFormat.THREE_GA): {
                        path1 = path1 + ".3ga";
                        break;
                    }
                    case (OutputFormat.THREE_GP): {
                        path1 = path1 + ".3gp";
                        break;
                    }
                    default:
                        path1 = path1 + ".3gp";
                }
                File renamed = new File(path1);
                // The ffmpeg target is the full capture path plus ".aac", for example
                // "/x/rec.wav.aac", so it never overwrites the capture, and -y lets it overwrite a
                // leftover .aac from an earlier stop.
                if (outputFormat != OutputFormat.THREE_GP) {
                    File aac = new File(path + ".aac");
                    new Wrapper(context).ffmpegMain(new String[] {"ffmpeg", "-y", "-i", path, aac.getAbsolutePath()}, 0);
                    // The AAC output replaces the capture only if it exists and the original was
                    // deleted; otherwise f remains the original capture, and that file is the one
                    // renamed.
                    if (aac.exists() && f.delete()) {
                        f = aac;
                    }
                }
                // If the rename fails, outputFile points at whichever file f now names, the .aac
                // output or the original, so getOutputFile still names an existing result.
                if (f.renameTo(renamed)) {
                    outputFile = renamed.getAbsolutePath();
                } else {
                    outputFile = f.getAbsolutePath();
                }
            }
            // Cleared after quitting, even when the 3GP handling fell back to the unrenamed file.
            isRecording = false;
            isPausing = false;
            return true;
        } else {
            // Thrown when neither flag is set, including before the worker thread in
            // startRecording has set isRecording.
            throw new Exception("MediaRecorder is not in recording state");
        }
    }

}
