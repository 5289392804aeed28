/*
 * Opens an Android AudioRecord for microphone capture and reads PCM bytes from it into one
 * reusable buffer. updateSupportedFormats probes a static table of rate, channel and encoding rows
 * and marks the rows the device accepts. startRecord maps the caller's channel and encoding codes
 * to a row, tries other marked rows when an AudioRecord fails to initialize, and allocates
 * recordBuffer. nreadAudio and readAudio fill that buffer; nreadAudio also applies gain through
 * Utils.changeGain and tracks a peak that getMaxAmplitude hands out and resets. stopRecord
 * releases the record, the buffer and any Bluetooth SCO link.
 */
package com.velteria.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;

import com.velteria.audio.utils.Logger;
import com.velteria.audio.utils.Utils;

/*
 *
 * MicrophoneDriver is used for initializing
 * 								 microphone , reading data from microphone.
 *
 */
public class MicrophoneDriver {

	/**
	 * True only between a successful startRecord and stopRecord; while it is false getMaxAmplitude
	 * returns 0.
	 */
	private boolean recording;
	/**
	 * Null when idle. startRecord does nothing while this is non-null, and both read methods
	 * return 0 while it is null.
	 */
	private AudioRecord audioRecord;
	/**
	 * Obtained only on the Bluetooth branch of startRecord, which is why stopRecord checks it for
	 * null before stopping SCO.
	 */
	private AudioManager audioManager;
	// Columns: sample rate, channel config, encoding, supported flag, minimum buffer size
	private static int[][] supportedFormats = new int[][] {
		{48000, AudioFormat.CHANNEL_IN_STEREO , AudioFormat.ENCODING_PCM_16BIT, 0, 0},
		{48000, AudioFormat.CHANNEL_IN_STEREO , AudioFormat.ENCODING_PCM_16BIT, 0, 0},
		{44100, AudioFormat.CHANNEL_IN_STEREO , AudioFormat.ENCODING_PCM_16BIT, 0, 0},
		{22050, AudioFormat.CHANNEL_IN_STEREO , AudioFormat.ENCODING_PCM_16BIT, 0, 0},
		{11025, AudioFormat.CHANNEL_IN_STEREO , AudioFormat.ENCODING_PCM_16BIT, 0, 0},
		{8000,  AudioFormat.CHANNEL_IN_STEREO , AudioFormat.ENCODING_PCM_16BIT, 0, 0},
		{48000, AudioFormat.CHANNEL_IN_STEREO , AudioFormat.ENCODING_PCM_8BIT,  0, 0},
		{44100, AudioFormat.CHANNEL_IN_STEREO , AudioFormat.ENCODING_PCM_8BIT,  0, 0},
		{22050, AudioFormat.CHANNEL_IN_STEREO , AudioFormat.ENCODING_PCM_8BIT,  0, 0},
		{11025, AudioFormat.CHANNEL_IN_STEREO , AudioFormat.ENCODING_PCM_8BIT,  0, 0},
		{8000, AudioFormat.CHANNEL_IN_STEREO , AudioFormat.ENCODING_PCM_8BIT,  0, 0},
		{48000, AudioFormat.CHANNEL_IN_MONO ,   AudioFormat.ENCODING_PCM_16BIT, 0, 0},
		{44100, AudioFormat.CHANNEL_IN_MONO ,   AudioFormat.ENCODING_PCM_16BIT, 0, 0},
		{22050, AudioFormat.CHANNEL_IN_MONO ,   AudioFormat.ENCODING_PCM_16BIT, 0, 0},
		{11025, AudioFormat.CHANNEL_IN_MONO ,   AudioFormat.ENCODING_PCM_16BIT, 0, 0},
		{8000, AudioFormat.CHANNEL_IN_MONO ,   AudioFormat.ENCODING_PCM_16BIT, 0, 0},
		{48000, AudioFormat.CHANNEL_IN_MONO ,   AudioFormat.ENCODING_PCM_8BIT,  0, 0},
		{44100, AudioFormat.CHANNEL_IN_MONO ,   AudioFormat.ENCODING_PCM_8BIT,  0, 0},
		{22050, AudioFormat.CHANNEL_IN_MONO ,   AudioFormat.ENCODING_PCM_8BIT,  0, 0},
		{11025, AudioFormat.CHANNEL_IN_MONO ,   AudioFormat.ENCODING_PCM_8BIT,  0, 0},
		{8000, AudioFormat.CHANNEL_IN_MONO ,   AudioFormat.ENCODING_PCM_8BIT,  0, 0},
	};
	/**
	 * The scans in the find methods and in updateSupportedFormats stop at this count, not at the
	 * array length.
	 */
	private static int formatCount = 20;
	private Context context;
	
	/**
	 * AudioFormat channel mask and encoding in use, which are passed to Utils.changeGain;
	 * startRecord overwrites them whenever it moves to another table row.
	 */
	private int      channelConfig;
    private int      encoding;
    
	/**
	 * Source id passed to AudioRecord when auto gain is off; startRecord unboxes it, so it must be
	 * set before that call in that case.
	 */
	private Integer audioSource;
	private int 		audioFormat;
	/**
	 * Set when startBluetoothSco is called and checked before stopBluetoothSco is called.
	 */
	private boolean bluetoothScoStarted;
	/**
	 * Sized by startRecord to the chosen buffer size, reused by every read, and cleared by
	 * stopRecord.
	 */
	private byte[] recordBuffer;
	/**
	 * Running peak returned by Utils.changeGain after each nreadAudio; getMaxAmplitude reads it
	 * and sets it back to zero.
	 */
	private int maxAmplitude;
	/**
	 * When true, startRecord records from VOICE_RECOGNITION and ignores audioSource.
	 */
	private boolean useAutoGain;
	/**
	 * When true, nreadAudio skips gain processing and the peak is not updated.
	 */
	private boolean callRecording;

	public MicrophoneDriver(Context context) {
		this.context = context;
		this.audioRecord = null;
		this.recordBuffer = null;
		this.maxAmplitude = 0;

		// Native method: the library holding its implementation must already be loaded, or this
		// constructor throws UnsatisfiedLinkError.
		nativeRecordInitJavaCallbacks();
	}

	/**
	 * Returns the index of the first row flagged by updateSupportedFormats, or 0 when no row is
	 * flagged, so an unprobed table yields row 0.
	 */
	private static int findFirstSupportedFormat()
	{
		int firstSupported = 0;

		int i = 0;
		while( i < formatCount )
		{
			Logger.Info("rec format i of 3" + supportedFormats[i][3]);
			if( supportedFormats[i][3] == 1 )
			{
				firstSupported = i;
				break;
			}
			i++;
		}

		return firstSupported;
	}

	/**
	 * Returns the first row matching rate, channel mask and encoding exactly, or 0 when none
	 * matches, and callers then check that row's supported flag. For 22050, mono and 16-bit the
	 * result is 13.
	 */
	private static int findFormatIndex(int rate, int channels, int encoding)
	{
		int index = 0;
		int i = 0;

		while( i < formatCount )
		{
			if( rate == supportedFormats[i][0] &&
				channels == supportedFormats[i][1] &&
				encoding == supportedFormats[i][2] )
			{
				index = i;
				break;
			}
			i++;
		}
		return index;
	}

	/**
	 * Scans from startindex for a flagged row whose rate is at most rate and whose channels fit:
	 * stereo requests accept stereo or mono rows, and mono requests accept only mono rows.
	 * Encoding is not compared. Returns formatCount when nothing qualifies. Example: 22050 with
	 * mono skips rows 0 to 10 as stereo and rows 11 and 12 as faster, and lands on row 13 if it is
	 * flagged.
	 */
	private static int findNextSupportedFormat(int startindex, int rate, int channels, int encoding)
	{
		int i = startindex;
		int index = formatCount;

		while( i < formatCount )
		{
			if( supportedFormats[i][0] <= rate &&
				((supportedFormats[i][1] == AudioFormat.CHANNEL_IN_STEREO &&
				  channels == AudioFormat.CHANNEL_IN_STEREO) ||
				 (supportedFormats[i][1] == AudioFormat.CHANNEL_IN_MONO &&
				  channels == AudioFormat.CHANNEL_IN_STEREO) ||
				 (supportedFormats[i][1] == AudioFormat.CHANNEL_IN_MONO &&
				  channels == AudioFormat.CHANNEL_IN_MONO)) &&
				supportedFormats[i][3] == 1 )
			{
				index = i;
				break;
			}
			i++;
		}


		return index;
	}

	/**
	 * Asks AudioRecord.getMinBufferSize about every scanned row. A positive size marks the row
	 * supported and stores the size; an error code (zero or negative) leaves the row as it was.
	 * This must run before startRecord, or no fallback row looks supported.
	 */
	public static void updateSupportedFormats()
	{
		for(int i = 0; i < formatCount; i++)
		{
			int minbufsize = AudioRecord.getMinBufferSize(supportedFormats[i][0], supportedFormats[i][1], supportedFormats[i][2]);
			
			if(minbufsize > 0)
			{
				supportedFormats[i][3] = 1;
				supportedFormats[i][4] = minbufsize;
				Logger.Info("Supported :: Rate:" + supportedFormats[i][0] 
								+ ":channels:" + supportedFormats[i][1]
							    + ":encoding:" + supportedFormats[i][2]
							    + ":supported:" + supportedFormats[i][3]
							    + ":minbufsize:" + supportedFormats[i][4]);
			}
		}
	}

	public AudioRecord getAudioRecord() {
		return audioRecord;
	}

	public Integer getAudioSource() {
		return this.audioSource;
	}

	/**
	 * Returns the peak gathered since the last call and resets it, or returns 0 without resetting
	 * when not recording.
	 */
	public int getMaxAmplitude() {
		int value = 0; 
		if(this.recording) {
			value = this.maxAmplitude;
			this.maxAmplitude = 0;
		}
		return value;
	}

	public byte[] getRecordBuffer() {
		return recordBuffer;
	}

	public boolean isCallRecording() {
		return callRecording;
	}

	public boolean isUseAutoGain() {
		return useAutoGain;
	}

	/**
	 * Reads into recordBuffer at offset and returns AudioRecord.read's count, or 0 when no record
	 * is open. Unless call recording is on, the bytes read are gain-adjusted in place and the peak
	 * is updated.
	 */
	public int nreadAudio(int offset, int size) {
		int r = 0;
		
		if(audioRecord == null)
		{	
			return r;
		}
		
		// A request of 8192 against a 4096-byte buffer reads at most 4096 bytes.
		size = size > recordBuffer.length ? recordBuffer.length : size;
		
		r = audioRecord.read(recordBuffer, offset, size);
		
		if(!callRecording){
			maxAmplitude = Utils.changeGain(recordBuffer, r, MediaRecorder.getGainValue(), maxAmplitude,
						        			encoding, channelConfig);
		}
		return r;
		
	}

	/**
	 * Fills the whole buffer from offset 0, with no gain processing and no peak tracking.
	 */
	public int readAudio() {
		if(audioRecord != null ) {
			return audioRecord.read(recordBuffer, 0, recordBuffer.length);
		}
		else return 0;
	}

	public void setAudioSource(Integer audioSource) {
		this.audioSource = audioSource;
	}

	public void setCallRecording(boolean callRecording) {
		this.callRecording = callRecording;
	}

	/*
	 * Sets the priority of the current thread to urgent audio
	 */
	public int setRecordHighPriority() {
		// Affects only the calling thread, so it belongs on the thread that reads audio; it always
		// returns 1.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		return 1;
	}

	public void setUseAutoGain(boolean useAutoGain) {
		this.useAutoGain = useAutoGain;
	}

	/*
	 * Call to start the microphone recording
	 * 				
	 */
	public int startRecord(int freq, int channels, int encoding, int minBuffSize) {
		// Returns 0 and changes nothing when a record is already open; otherwise returns the
		// chosen buffer size, which is also the length of recordBuffer.
		int bufSize = minBuffSize;
		
		//Start only if no AudioRecord exists yet
		if(audioRecord != null) {
			bufSize = 0;
		}
		else
		{
			// channels and encoding are counts, not AudioFormat constants: 2 selects stereo or
			// 16-bit, and any other value selects mono or 8-bit.
			if(channels == 2)
			{
				channelConfig = AudioFormat.CHANNEL_IN_STEREO;
			}
			else
			{
				channelConfig = AudioFormat.CHANNEL_IN_MONO;
			}

			if(encoding == 2)
			{
				this.encoding = AudioFormat.ENCODING_PCM_16BIT;
			}
			else
			{
				this.encoding = AudioFormat.ENCODING_PCM_8BIT;
			}

			// When the requested row is not flagged, freq, channel mask and encoding all switch to
			// the first flagged row.
			int index = findFormatIndex(freq, this.channelConfig, this.encoding);
			if(supportedFormats[index][3] != 1)
			{
				int i = findFirstSupportedFormat();
				freq = supportedFormats[i][0];
				this.channelConfig = supportedFormats[i][1];
				this.encoding = supportedFormats[i][2];
			}

			// The buffer is the larger of the caller's size and the device minimum. A caller size
			// of 4096 with a minimum of 7104 gives 7104, and AudioRecord is given ten times that,
			// 71040 bytes.
			int bfsz = AudioRecord.getMinBufferSize(freq, this.channelConfig, this.encoding);
			
		    if(bfsz > minBuffSize) {
		    	minBuffSize = bfsz;
		    }

	        bufSize = minBuffSize;
			
			Logger.Info("startRecord::Buffer Size" + bufSize + "::MinBufferSize::" + bfsz);
			
			try {
				// i is the fallback search position. channels1 and encoding1 keep the mapped
				// request for later searches, while this.channelConfig and this.encoding follow
				// the row being tried.
				int i = 0;
				int rate = freq;
				int channels1 = this.channelConfig;
				int encoding1 = this.encoding;
				// At most formatCount AudioRecord constructions are attempted.
				for(int attempt = 0; attempt < formatCount; attempt++)
				{
					if(isUseAutoGain()) {
						this.audioRecord = new AudioRecord(android.media.MediaRecorder.AudioSource.VOICE_RECOGNITION, rate, this.channelConfig, 
																					   this.encoding, bufSize * 10);
					}
					else {
						Integer audioSource = this.getAudioSource();
						
						// Value 6 takes the branch that starts a Bluetooth SCO link and records
						// from MIC; any other value is passed to AudioRecord as given.
						if(audioSource != 6)
						{
							//If audio source is not BlueTooth. Initialize audioRecord object with the preferred audioSource.
							this.audioRecord = new AudioRecord(audioSource, rate, this.channelConfig, 
									   this.encoding, bufSize * 10);
						}
						else {
							//If audio source is Bluetooth, create AudioManager and BLUETOOTH_SCO connection 
							//required for recording from a bluetooth device.
							
							Integer lAudioSource = android.media.MediaRecorder.AudioSource.MIC; 
							audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
							audioManager.startBluetoothSco();
							bluetoothScoStarted = true;
							this.audioRecord = new AudioRecord(lAudioSource, rate, this.channelConfig, 
									   this.encoding, bufSize * 10);
						}
					}
					// Stops at the first AudioRecord that initializes and reports its rate, channel
					// mask and encoding to MediaRecorder. One that fails is released before the
					// next format is tried.
					if(this.audioRecord.getState() == AudioRecord.STATE_INITIALIZED) 
					{
						MediaRecorder.updateParameters(rate, this.channelConfig, this.encoding);
						break;
					}
					this.audioRecord.release();
					// The next candidate is searched from i against freq and the channel request
					// in channels1. A result of formatCount ends the loop, and the check after the
					// loop handles the uninitialized record.
					i = MicrophoneDriver.findNextSupportedFormat(i, freq, channels1, encoding1);
					if( i >= formatCount )
					{
						break;
					}
					rate = supportedFormats[i][0];
					this.channelConfig = supportedFormats[i][1];
					this.encoding = supportedFormats[i][2];
					// Each fallback row recomputes its minimum, and minBuffSize only grows because
					// the larger value is kept.
					bfsz = AudioRecord.getMinBufferSize(rate, this.channelConfig, this.encoding);
					
				    if(bfsz > minBuffSize) {
				    	minBuffSize = bfsz;
				    }

				    bufSize = minBuffSize;
					
					Logger.Info("startRecord::Buffer Size::" + bufSize + "::MinBufferSize::" + bfsz);
				}

				// A record that failed to initialize is released and dropped, with any SCO link it
				// started, but recordBuffer is still allocated and bufSize returned. A nonzero
				// result therefore does not mean recording started, and nreadAudio and readAudio
				// then return 0.
				if(this.audioRecord != null && this.audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
					int state = this.audioRecord.getState();
					this.audioRecord.release();
				    this.audioRecord = null;
				    if(bluetoothScoStarted && audioManager != null) {
				    	audioManager.stopBluetoothSco();
				    }
					Logger.Info("Recorder initialization unsuccessful:: state::" + state);
				    this.recordBuffer = new byte[bufSize];
				    return bufSize;
				}

			    // Reached only with an initialized record.
			    this.recordBuffer = new byte[bufSize];
				
			    this.audioFormat = this.audioRecord.getAudioFormat();

				this.audioRecord.startRecording();
				
				// Set the recording flag to true
				this.recording = true;				
			}
			catch(Exception e) {
				// Any exception lands here, for example a null audioSource being unboxed. The
				// method still returns bufSize, but recording stays false.
				Logger.Error("Exception is"+e);
			}
		}

		return bufSize;
	}

	/*
	 * Call to stop the microphone recording
	 * 				
	 */
	public int stopRecord() {
		// Returns 0 when no record is open; otherwise stops and releases the record and also
		// returns 0.
		if(audioRecord == null)
			return 0;
		// Set the recording flag to false
		this.recording = false;
		audioRecord.stop();
		audioRecord.release();
		audioRecord = null;
		recordBuffer = null;
	
		if(bluetoothScoStarted && audioManager != null) {
			//Release the BLUETOOTH_SCO connection and AudioManager created for
			//Bluetooth recording.
				
			audioManager.stopBluetoothSco();
		}
		
		return 0;
	}

	/*
	 * Native callback initialization
	 * 				
	 */
	private native int nativeRecordInitJavaCallbacks();


   
}
