/*
 * Sets up a shared MediaRecorder and runs it to write one recording job to the job's final file as
 * MP3, OGG, WAV, FLAC, or a format chosen in preferences. The constructor reads the
 * custom-settings flag and the sample rate from app preferences, and derives encoding and channel
 * strings from them. Each write method then takes one of four settings branches: resuming the job
 * (values from the job itself), custom settings, default settings, or call recording. Every write
 * method marks the app as recording before prepare and clears that mark if prepare throws.
 * Otherwise it starts recording and attaches this object's listeners. The recorder is held in a
 * static field, so getRecorderInstance and the stop and pause paths reach whichever instance was
 * last assigned.
 */
package com.evvitor.record.audio;

import android.content.Context;
import android.util.Log;

import com.velteria.audio.MediaRecorder;
import com.velteria.audio.utils.VelteriaAudioFormat;
import com.velteria.audio.utils.Utils;
import com.evvitor.record.JobInstance;

import java.io.IOException;

public class RecWithSox extends abstractRecToFile implements MediaRecorder.OnErrorListener, MediaRecorder.OnPreparedListener, MediaRecorder.OnStopListener {
    /**
     * Static, so it is shared by every instance of this class. The constructor and the MP3, WAV,
     * FLAC and formatted write methods each replace it, so a recorder object built later redirects
     * getRecorderInstance, stopping and pausing to its own recorder.
     */
    private static MediaRecorder recorder;
    private String bitrate;
    private Integer audioSource;
    /**
     * Kept as preference text. The default-settings branches parse only the text before the first
     * space, so "44100" and "44100 extra" both give 44100.
     */
    private String sampleRate;
    /**
     * Assigned only when custom settings are on. It holds "16" or "8", which the custom branches
     * parse and pass as the PCM format.
     */
    private String encoding;
    /**
     * Set to "1" or "2" in custom mode. getChannels and the call-recording branches overwrite it
     * with the call-recorder channel preference.
     */
    private String channels;

    public RecWithSox(Context context, JobInstance locJob, boolean isResuming) {
        super(context, locJob, isResuming);
        // Applies the app's current gain slider value to the recorder created here.
        recorder = new MediaRecorder(this.app);
        recorder.setGainValue(this.app.seekBarGainValue);
        this.useCustomSettings = this.app.prefs.getBoolean("prefs_audio_useCustomSettings", false);
        // Read whether or not custom settings are on, with a default of "44100", because the
        // default-settings branches also parse it.
        this.sampleRate = this.app.prefs.getString("prefs_audio_samplerate", "44100");
        Log.i("recwithsox", "useCustomSettings samplerate:" + this.sampleRate);
        if (this.useCustomSettings) {
            Log.i("recwithsox", "useCustomSettings");
            this.sampleRate = this.app.prefs.getString("prefs_audio_samplerate", "44100");
            Log.i("recwithsox", "useCustomSettings samplerate:" + this.sampleRate);

            // Maps the encoding preference: "2" (the default) gives "16", and any other number
            // gives "8". Text that is not a number throws NumberFormatException out of the
            // constructor.
            if (Integer.parseInt(this.app.prefs.getString("prefs_audio_encoding", "2")) == 2) {
                this.encoding = "16";
            } else {
                this.encoding = "8";
            }
            // Maps the channel preference: only 12 gives "2". Anything else, including the default
            // "16", gives "1".
            if (Integer.parseInt(this.app.prefs.getString("prefs_audio_channels", "16")) == 12) {
                this.channels = "2";
            } else {
                this.channels = "1";
            }
        }
    }

    /**
     * Reads the call-recorder channel preference, with a default of "2", and stores it in the
     * channels field as a side effect. It returns 1 only when the text equals "16" ignoring case,
     * and 2 otherwise, so the default "2" gives 2.
     */
    private int getChannels() {
        this.channels = this.app.prefs.getString("prefs_callrecorder_channels", "2");
        return this.channels.equalsIgnoreCase("16") ? 1 : 2;
    }

    /**
     * Parses the audio-source preference, with a default of "5". A non-numeric value throws
     * NumberFormatException.
     */
    private int getAudioSource() {
        return Integer.parseInt(this.app.prefs.getString("prefs_audio_source", "5"));
    }

    /**
     * Parses the call-recorder source preference, with a default of "1". A non-numeric value
     * throws NumberFormatException.
     */
    private int getCallSource() {
        return Integer.parseInt(this.app.prefs.getString("prefs_callrecorder_source", "1"));
    }

    /**
     * Returns the static recorder, which is null until some instance of this class has been
     * constructed.
     */
    public static MediaRecorder getRecorderInstance() {
        return recorder;
    }

    /**
     * Builds a fresh recorder for MP3 output and picks settings from the first matching case:
     * resuming, custom, default, or call recording. It runs on the thread started by
     * startRecording.
     */
    @Override
    void writeMp3(JobInstance locJob) {
        String bitRate;
        Log.e("recwithsox", "writeaudiomp3");
        recorder = new MediaRecorder(this.app);
        recorder.setIsCallRecording(this.isCallRecording);
        // The MP3 bitrate preference defaults to "96". The custom and default branches parse it,
        // and the resume branch takes a bitrate from the job instead.
        this.bitrate = this.app.prefs.getString("prefs_mp3bitrate", "96");
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MP3);
        // The output path is the job's final file position, passed through Utils.getfileName.
        recorder.setOutputFile(Utils.getfileName(locJob.getFinalfileposition().getAbsolutePath()));
        recorder.setIsResuming(this.isResumingLocal);
        if (this.isResumingLocal) {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            String Bt = null;
            // Keeps the last piece after splitting the job's average bitrate on "k". Java drops
            // trailing empty strings, so "128.5k" yields just "128.5". Bt stays null only when the
            // split returns no pieces.
            for (String s : this.jobloc.getAvgBitrateKbps().split("k")) {
                Bt = s;
            }
            if (Bt != null) {
                // Keeps the integer part before the first dot, so "128.5" becomes "128".
                bitRate = Bt.split("\\.")[0];
            } else {
                bitRate = null;
            }
            Log.e("Get Channels:", this.jobloc.getChannels());
            // When resuming, channels and sample rate come from the job rather than preferences.
            // Non-numeric job values throw out of this method before the recording flag is set.
            recorder.setAudioChannels(Integer.parseInt(this.jobloc.getChannels()));
            recorder.setAudioSamplingRate(Integer.parseInt(this.jobloc.getSamplesRate()));
            if (bitRate != null) {
                System.out.println("passing.. mp3 bitrate...." + bitRate);
                recorder.setAudioMp3BitRate(Integer.parseInt(bitRate));
            }
            recorder.setAudioEncodingPCMFormat(VelteriaAudioFormat.AUDIO_FORMAT_ENCODING_PCM_16);
        } else if (this.useCustomSettings && !this.isCallRecording) {
            recorder.setUseCustomSetting(true);
            recorder.setAudioSource(getAudioSource());
            recorder.setAudioChannels(Integer.parseInt(this.channels));
            recorder.setAudioSamplingRate(Integer.parseInt(this.sampleRate));
            recorder.setAudioMp3BitRate(Integer.parseInt(this.bitrate));
            recorder.setAudioEncodingPCMFormat(Integer.parseInt(this.encoding));
        } else if (!this.useCustomSettings && !this.isCallRecording) {
            String sampleRate_notUseCustomSettings = this.sampleRate.split(" ")[0];
            recorder.setUseCustomSetting(false);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // The default MP3 path records in stereo from the microphone, whereas the OGG, WAV and
            // FLAC default paths use mono.
            recorder.setAudioChannels(VelteriaAudioFormat.AUDIO_FORMAT_CHANNEL_STEREO);
            recorder.setAudioSamplingRate(Integer.parseInt(sampleRate_notUseCustomSettings));
            recorder.setAudioMp3BitRate(Integer.parseInt(this.bitrate));
            recorder.setAudioEncodingPCMFormat(VelteriaAudioFormat.AUDIO_FORMAT_ENCODING_PCM_16);
        } else if (this.isCallRecording) {
            this.sampleRate = this.app.prefs.getString("prefs_callrecorder_samplerate", "44100");
            int rate = 0;
            try {
                // If the preference is not a number, the exception is swallowed and rate stays 0,
                // which is then passed to the recorder.
                rate = Integer.parseInt(sampleRate);
            } catch (Exception e) {
            }
            // getChannels also rewrites the channels field that the custom-settings branches read.
            int chans = getChannels();
            recorder.setUseCustomSetting(false);
            recorder.setAudioSource(getCallSource());
            recorder.setAudioChannels(chans);
            recorder.setAudioEncodingPCMFormat(VelteriaAudioFormat.AUDIO_FORMAT_ENCODING_PCM_16);
            recorder.setAudioSamplingRate(rate);
        }
        // Sets the flag and informs the app before prepare, so getMaxAmplitude starts returning
        // the recorder's level once recording begins.
        setRecording(true);
        try {
            // A prepare failure clears the recording mark and starts nothing.
            recorder.prepare();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
            setRecording(false);
            return;
        } catch (Exception e3) {
            e3.printStackTrace();
            setRecording(false);
            return;
        }
        recorder.startRecording();
        recorder.setOnPreparedListener(this);
        recorder.setOnErrorListener(this);
    }

    /**
     * Configures the recorder for OGG output with the same four-way choice of settings as the
     * other write methods.
     */
    @Override
    void writeOgg(JobInstance locJob) {
        recorder.setIsCallRecording(this.isCallRecording);
        System.out.println("writeAudioOgg:+audiosource" + this.audioSource);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.OGG);
        recorder.setOutputFile(Utils.getfileName(locJob.getFinalfileposition().getAbsolutePath()));
        recorder.setIsResuming(this.isResumingLocal);
        // Resuming reuses the job's stored channel count and sample rate, with 16-bit PCM.
        if (this.isResumingLocal) {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setAudioChannels(Integer.parseInt(this.jobloc.getChannels()));
            recorder.setAudioSamplingRate(Integer.parseInt(this.jobloc.getSamplesRate()));
            recorder.setAudioEncodingPCMFormat(VelteriaAudioFormat.AUDIO_FORMAT_ENCODING_PCM_16);
        } else if (this.useCustomSettings && !this.isCallRecording) {
            recorder.setUseCustomSetting(true);
            recorder.setAudioSource(getAudioSource());
            recorder.setAudioChannels(Integer.parseInt(this.channels));
            recorder.setAudioSamplingRate(Integer.parseInt(this.sampleRate));
            recorder.setAudioEncodingPCMFormat(Integer.parseInt(this.encoding));
        } else if (!this.useCustomSettings && !this.isCallRecording) {
            String sampleRate_notUseCustomSettings = this.sampleRate.split(" ")[0];
            recorder.setUseCustomSetting(false);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // Default OGG recording is mono from the microphone, at the sample rate parsed from
            // the text before the first space.
            recorder.setAudioChannels(VelteriaAudioFormat.AUDIO_FORMAT_CHANNEL_MONO);
            recorder.setAudioSamplingRate(Integer.parseInt(sampleRate_notUseCustomSettings));
            recorder.setAudioEncodingPCMFormat(VelteriaAudioFormat.AUDIO_FORMAT_ENCODING_PCM_16);
        } else if (this.isCallRecording) {
            this.sampleRate = this.app.prefs.getString("prefs_callrecorder_samplerate", "44100");
            // This value is immediately overwritten again by getChannels below.
            this.channels = this.app.prefs.getString("prefs_callrecorder_channels", "2");
            int rate = 0;
            try {
                rate = Integer.parseInt(sampleRate);
            } catch (Exception e) {
            }
            int chans = getChannels();
            recorder.setUseCustomSetting(false);
            recorder.setAudioSource(getCallSource());
            recorder.setAudioChannels(chans);
            recorder.setAudioEncodingPCMFormat(VelteriaAudioFormat.AUDIO_FORMAT_ENCODING_PCM_16);
            recorder.setAudioSamplingRate(rate);
        }
        setRecording(true);
        try {
            recorder.prepare();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
            setRecording(false);
            return;
        } catch (Exception e3) {
            e3.printStackTrace();
            setRecording(false);
            return;
        }
        recorder.startRecording();
        recorder.setOnPreparedListener(this);
        recorder.setOnErrorListener(this);
    }

    /**
     * Builds a fresh recorder for WAV output and then follows the same resume, custom, default and
     * call-recording order.
     */
    @Override
    void writeWav(JobInstance locJob) {
        Log.e("recwithsox", "writewav");
        recorder = new MediaRecorder(this.app);
        recorder.setIsCallRecording(this.isCallRecording);
        System.out.println("writeAudioWav:+audiosource" + this.audioSource);
        recorder.setOutputFormat(1);
        recorder.setOutputFile(Utils.getfileName(locJob.getFinalfileposition().getAbsolutePath()));
        recorder.setIsResuming(this.isResumingLocal);
        if (this.isResumingLocal) {
            Log.i("writeaudiowav", "isResumingLocal");
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setAudioChannels(Integer.parseInt(this.jobloc.getChannels()));
            recorder.setAudioSamplingRate(Integer.parseInt(this.jobloc.getSamplesRate()));
            recorder.setAudioEncodingPCMFormat(VelteriaAudioFormat.AUDIO_FORMAT_ENCODING_PCM_16);
            Log.i("REC-Test", "isResumingLocal:samplrate" + this.jobloc.getSamplesRate());
        } else if (this.useCustomSettings && !this.isCallRecording) {
            recorder.setUseCustomSetting(true);
            recorder.setAudioSource(getAudioSource());
            recorder.setAudioChannels(Integer.parseInt(this.channels));
            recorder.setAudioSamplingRate(Integer.parseInt(this.sampleRate));
            recorder.setAudioEncodingPCMFormat(Integer.parseInt(this.encoding));
        } else if (!this.useCustomSettings && !this.isCallRecording) {
            Log.i("writeaudiowav", "!useCustomSettings" + this.sampleRate);
            String sampleRate_notUseCustomSettings = this.sampleRate.split(" ")[0];
            recorder.setUseCustomSetting(false);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setAudioChannels(VelteriaAudioFormat.AUDIO_FORMAT_CHANNEL_MONO);
            recorder.setAudioSamplingRate(Integer.parseInt(sampleRate_notUseCustomSettings));
            recorder.setAudioEncodingPCMFormat(VelteriaAudioFormat.AUDIO_FORMAT_ENCODING_PCM_16);
            Log.i("writeaudiowav", "not useCustomSettings sampleRate:" + sampleRate_notUseCustomSettings);
        } else if (this.isCallRecording) {
            // The call-recording sample rate comes from its own preference. Non-numeric text
            // leaves rate at 0.
            this.sampleRate = this.app.prefs.getString("prefs_callrecorder_samplerate", "44100");
            int rate = 0;
            try {
                rate = Integer.parseInt(this.sampleRate);
            } catch (Exception e) {
            }
            int chans = getChannels();
            recorder.setUseCustomSetting(false);
            recorder.setAudioSource(getCallSource());
            recorder.setAudioChannels(chans);
            recorder.setAudioEncodingPCMFormat(VelteriaAudioFormat.AUDIO_FORMAT_ENCODING_PCM_16);
            recorder.setAudioSamplingRate(rate);
            Log.i("writeaudiowav", "sampleRate" + rate);
        }
        setRecording(true);
        try {
            recorder.prepare();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
            setRecording(false);
            return;
        } catch (Exception e3) {
            e3.printStackTrace();
            setRecording(false);
            return;
        }
        recorder.startRecording();
        recorder.setOnPreparedListener(this);
        recorder.setOnErrorListener(this);
    }

    /**
     * Builds a fresh recorder for FLAC output with the same order of settings branches.
     */
    @Override
    void writeFlac(JobInstance locJob) {
        recorder = new MediaRecorder(this.app);
        recorder.setIsCallRecording(this.isCallRecording);
        System.out.println("writeAudioFlac:+audiosource" + this.audioSource);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.FLAC);
        recorder.setOutputFile(Utils.getfileName(locJob.getFinalfileposition().getAbsolutePath()));
        recorder.setIsResuming(this.isResumingLocal);
        if (this.isResumingLocal) {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setAudioChannels(Integer.parseInt(this.jobloc.getChannels()));
            recorder.setAudioSamplingRate(Integer.parseInt(this.jobloc.getSamplesRate()));
            recorder.setAudioEncodingPCMFormat(VelteriaAudioFormat.AUDIO_FORMAT_ENCODING_PCM_16);
        } else if (this.useCustomSettings && !this.isCallRecording) {
            recorder.setUseCustomSetting(true);
            recorder.setAudioSource(getAudioSource());
            recorder.setAudioChannels(Integer.parseInt(this.channels));
            recorder.setAudioSamplingRate(Integer.parseInt(this.sampleRate));
            recorder.setAudioEncodingPCMFormat(Integer.parseInt(this.encoding));
        } else if (!this.useCustomSettings && !this.isCallRecording) {
            // The default FLAC path uses the microphone, mono and 16-bit PCM, like the WAV and OGG
            // defaults.
            String sampleRate_notUseCustomSettings = this.sampleRate.split(" ")[0];
            recorder.setUseCustomSetting(false);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setAudioChannels(VelteriaAudioFormat.AUDIO_FORMAT_CHANNEL_MONO);
            recorder.setAudioSamplingRate(Integer.parseInt(sampleRate_notUseCustomSettings));
            recorder.setAudioEncodingPCMFormat(VelteriaAudioFormat.AUDIO_FORMAT_ENCODING_PCM_16);
        } else if (this.isCallRecording) {
            this.sampleRate = this.app.prefs.getString("prefs_callrecorder_samplerate", "44100");
            int rate = 0;
            try {
                rate = Integer.parseInt(this.sampleRate);
            } catch (Exception e) {
            }
            int chans = getChannels();
            recorder.setUseCustomSetting(false);
            recorder.setAudioSource(getCallSource());
            recorder.setAudioChannels(chans);
            recorder.setAudioEncodingPCMFormat(VelteriaAudioFormat.AUDIO_FORMAT_ENCODING_PCM_16);
            recorder.setAudioSamplingRate(rate);
        }
        setRecording(true);
        try {
            recorder.prepare();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
            setRecording(false);
            return;
        } catch (Exception e3) {
            e3.printStackTrace();
            setRecording(false);
            return;
        }
        recorder.startRecording();
        recorder.setOnPreparedListener(this);
        recorder.setOnErrorListener(this);
    }

    /**
     * Handles any extension other than mp3, ogg, wav or flac. It takes the output format from the
     * audio-format preference instead of from the job.
     */
    @Override
    void writeFormatted(JobInstance locJob) {
        int selectedAudioformat;
        String audiFormat = this.app.prefs.getString("prefs_audioformat", "WAV");
        // The preference text, which defaults to "WAV", goes through ConvertFormat and then
        // getExtensionValue to become the integer output format code.
        selectedAudioformat = com.evvitor.record.Utils.getExtensionValue(com.evvitor.record.Utils.ConvertFormat(audiFormat));
        recorder = new MediaRecorder(this.app);
        recorder.setIsCallRecording(this.isCallRecording);
        recorder.setOutputFormat(selectedAudioformat);
        recorder.setOutputFile(Utils.getfileName(locJob.getFinalfileposition().getAbsolutePath()));
        recorder.setIsResuming(this.isResumingLocal);
        // Resuming still takes channels and sample rate from the job, exactly as in the other
        // write methods.
        if (this.isResumingLocal) {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setAudioChannels(Integer.parseInt(this.jobloc.getChannels()));
            recorder.setAudioSamplingRate(Integer.parseInt(this.jobloc.getSamplesRate()));
            recorder.setAudioEncodingPCMFormat(VelteriaAudioFormat.AUDIO_FORMAT_ENCODING_PCM_16);
        } else if (this.useCustomSettings && !this.isCallRecording) {
            recorder.setUseCustomSetting(true);
            recorder.setAudioSource(getAudioSource());
            recorder.setAudioChannels(Integer.parseInt(this.channels));
            recorder.setAudioSamplingRate(Integer.parseInt(this.sampleRate));
            recorder.setAudioEncodingPCMFormat(Integer.parseInt(this.encoding));
        } else if (!this.useCustomSettings && !this.isCallRecording) {
            String sampleRate_notUseCustomSettings = this.sampleRate.split(" ")[0];
            recorder.setUseCustomSetting(false);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setAudioChannels(16);
            recorder.setAudioSamplingRate(Integer.parseInt(sampleRate_notUseCustomSettings));
            recorder.setAudioEncodingPCMFormat(2);
        } else if (this.isCallRecording) {
            // Reads the call-recorder sample-rate and channel preferences into the fields. A
            // non-numeric value leaves the parsed local at 0.
            this.sampleRate = this.app.prefs.getString("prefs_callrecorder_samplerate", "44100");
            this.channels = this.app.prefs.getString("prefs_callrecorder_channels", "2");
            int rate = 0;
            try {
                rate = Integer.parseInt(this.sampleRate);
            } catch (Exception e) {
            }
            int chans = 0;
            try {
                chans = Integer.parseInt(this.channels);
            } catch (Exception e) {
            }
            recorder.setUseCustomSetting(false);
            recorder.setAudioSource(getCallSource());
            recorder.setAudioChannels(16);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingPCMFormat(2);
        }
        // From here on, the steps match the other write methods: set the flag, prepare, clear the
        // flag and return on any exception, otherwise start.
        setRecording(true);
        try {
            recorder.prepare();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
            setRecording(false);
            return;
        } catch (Exception e3) {
            e3.printStackTrace();
            setRecording(false);
            return;
        }
        recorder.startRecording();
        recorder.setOnPreparedListener(this);
        recorder.setOnErrorListener(this);
    }

    /**
     * Runs on the thread created by stopRecord. It stops the recorder, prints any exception, and
     * then installs a stop listener that returns false. It leaves the recording flag set;
     * stopRecording is the path that clears it.
     */
    @Override
    void stopWriting(JobInstance locJob) {
        try {
            recorder.stopRecording();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recorder.setOnStopListener(new MediaRecorder.OnStopListener() {
            @Override
            public boolean onStop(MediaRecorder mr) {
                return false;
            }
        });
    }

    /**
     * Returns 0 whenever the flag is off, for example before a write method runs or after prepare
     * failed. Otherwise it asks the shared recorder for its level.
     */
    @Override
    public int getMaxAmplitude() {
        if (isRecording()) {
            return recorder.getMaxAmplitude();
        }
        return 0;
    }

    /**
     * Stops the reporting recorder only when it is doing a call recording. Exceptions from that
     * stop are printed, and the method always returns false.
     */
    @Override
    public boolean onError(MediaRecorder mr, int what, String extra) {
        try {
            if (mr != null) {
                if (mr.getIsCallRecording()) {
                    mr.stopRecording();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPrepared(MediaRecorder mr) {
    }

    @Override
    public boolean onStop(MediaRecorder mr) {
        return false;
    }

    /**
     * Passes the pause state to the shared recorder first, then to the base flag. The static
     * recorder must be non-null at this point.
     */
    @Override
    public void setPausing(Boolean isPausing) {
        recorder.setIsPausing(isPausing);
        super.setPausing(isPausing);
    }

    /**
     * Clears the flag before stopping, so getMaxAmplitude reports 0 even if stopRecording throws.
     * The base call then drops the thread reference and unregisters the battery receiver. This is
     * also the override that BatteryReceiver reaches on a low-battery broadcast.
     */
    @Override
    public void stopRecording() {
        try {
            setRecording(false);
            recorder.stopRecording();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.stopRecording();
    }
}
