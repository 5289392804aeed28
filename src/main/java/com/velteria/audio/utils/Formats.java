/*
 * Describes audio and video file formats and keeps a lookup table of them keyed by file extension.
 * A single object serves as the registry: an instance made with the public no-argument constructor
 * has loadFormats fill its Hashtable, using the private constructor to build one record per
 * extension. Callers then read the table with getFormat or getaMap. Each record holds separate
 * decode and encode flags for the velteria and ffmpeg sides, conversion and recording capability
 * and preference flags, default sample rate, channel count, a bitrate figure and an encoder
 * constant whose toString yields a label string. loadFormats must run before getFormat, which
 * returns null for every key until the table is filled.
 */
package com.velteria.audio.utils;

import android.annotation.SuppressLint;

import java.util.Hashtable;

/**
 * The annotation only switches off Android Lint's UseSparseArrays check for this class. It has no
 * effect at run time, and the class's only map is keyed by String.
 */
@SuppressLint("UseSparseArrays")
public class Formats {

	/**
	 * These constant names are not the formatMap keys. typeConvert.MP3.name() gives "MP3", while
	 * the table holds the lowercase key "mp3", and Hashtable lookups on String keys are
	 * case-sensitive, so passing a constant's name straight to getFormat finds nothing.
	 */
	public enum typeConvert {
		MP3, WAV, FLACC, OGG 
	}
	
	/**
	 * Every record built in loadFormats passes group.mpeg, so groupType never varies across the
	 * table. An object built with the no-argument constructor has a null groupType, not notset,
	 * until setGroup is called.
	 */
	public enum group {
		notset, mpeg, raw, 
	}

	/**
	 * Records in loadFormats use only Audio or Video. An object from the no-argument constructor
	 * has a null familyType rather than notset until setFamily is called.
	 */
	public enum family {
		notset, Video, Audio 
	}

	/**
	 * Each constant carries a label that toString returns in place of the constant name. String
	 * concatenation or String.valueOf on enconders.MP3 therefore gives "libmp3lame", and on
	 * enconders.ALAW gives "a-law". name() still returns the constant name, so code that needs the
	 * label must go through toString. In loadFormats only NULL, ALAW, ULAW, UNSIGNEDINTEGER,
	 * OKIADPC, AAC and MP3 are assigned.
	 */
	public enum enconders {
		NULL(""), SIGNEDINTENGER("signed-integer"), UNSIGNEDINTEGER(
				"unsigned-integer"), FLOATINGPOINT("floating-point"), MSADPCM(
						"ms-adpcm"), IMAADPCM("ima-adpcm"), OKIADPC("oki-adpcm"), GSMFULLRATE(
								"gsm-full-rate"), ULAW("u-law"), ALAW("a-law"), MULAW(
										"mu-law"), AAC("libvo_aacenc"), 
								MP3("libmp3lame");

		/**
		 * Assigned only in the constructor and reachable only through toString, so each constant's
		 * label stays fixed for the life of the program.
		 */
		private String label;

		/**
		 * Runs once per constant, in declaration order, when the enum class is initialised; the
		 * label passed in each constant's parentheses is what toString later returns.
		 */
		private enconders(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	/**
	 * In loadFormats, entries tagged velteria always have velteria_decode and velteria_encode true.
	 * Among them, only mp3 and wav also have the ffmpeg flags set. Entries tagged ffmpeg always
	 * have velteria_encode false.
	 */
	public enum framework {
		/**
		 * The tag is stored in frameworkType separately from the four decode and encode booleans.
		 * Reading the tag alone does not tell a caller which engine can encode a record, so
		 * callers must check the flags themselves.
		 */
		velteria, ffmpeg
	}

	/**
	 * Public like most fields here, so callers can write it directly without the setter. In
	 * loadFormats it always equals the key the record is stored under, mixed case included, as
	 * with "AVIsynth".
	 */
	public String extension;
	/**
	 * Capability flags for the ffmpeg side. Every ffmpeg-tagged entry sets ffmpeg_decode true.
	 * Wherever such an entry sets ffmpeg_encode false, as 4xm or ape do, it also passes false for
	 * support_conversion.
	 */
	public boolean ffmpeg_decode;
	public boolean ffmpeg_encode;
	public boolean velteria_decode;
	public boolean velteria_encode;
	public group groupType;
	public family familyType;
	public framework frameworkType;
	/**
	 * Some velteria entries leave this false, such as htk, raw, sd2 and wv, even though both
	 * velteria flags are true for them. A caller checking conversion must therefore read this flag
	 * rather than infer it from the encode flags.
	 */
	public boolean support_conversion;
	/**
	 * Every velteria-tagged entry that sets this flag gives a nonzero sampleRate and channels, for
	 * example al with 8000 and 1. Every velteria entry that leaves it false gives 0 and 0. Among
	 * ffmpeg entries, m4a sets the flag with 0 and 0, so code reading sampleRate must cope with 0
	 * even when this flag is true.
	 */
	public boolean requireCustomSettings;
	/**
	 * Zero in most entries. The nonzero values passed are 8000, 16000, 22050, 44100, 48000 and
	 * 50000, and 50000 appears only for txw.
	 */
	public int sampleRate;
	/**
	 * Passed as 0, 1 or 2. The value 2 appears only together with 44100, for cdda, cdr and flv.
	 */
	public int channels;
	/**
	 * Exactly five entries set prefForConversion, and they always set prefForRecording with it:
	 * mp3, wav, flac, ogg and sox. Every other entry leaves both false.
	 */
	public boolean prefForConversion;
	public boolean prefForRecording;
	/**
	 * Several velteria entries also pass false here, such as 8svx, amr-nb, hcom, raw and sb.
	 * Recording support is therefore not implied by velteria_encode being true.
	 */
	public boolean support_Recording;
	/**
	 * The only private data field besides formatMap, so it is reachable only through getDetails
	 * and setDetails. loadFormats fills it with a description text, and many records share
	 * identical text, such as the raw headerless entries.
	 */
	private String details;
	/**
	 * Neither the private constructor nor loadFormats sets this field, so it reads 0 for every
	 * table record unless a caller calls setId.
	 */
	public int id;
	/**
	 * loadFormats passes 8, 12, 13, 14, 16, 24, 32 or 54. The value 16 is by far the most common,
	 * and every ffmpeg-tagged entry uses it.
	 */
	public int bitrate;
	/**
	 * enconders.NULL is the value for most records. To get the encoder string, call toString on
	 * this constant, which returns its label rather than its name.
	 */
	public enconders encoder;

	/**
	 * A new Hashtable is created for every Formats object, including each record built inside
	 * loadFormats, so every record carries its own empty table and only the instance that ran
	 * loadFormats holds the filled one. Hashtable synchronises each call, but a getFormat running
	 * during loadFormats can still see only the entries put so far. Hashtable also rejects null
	 * keys and values.
	 */
	private Hashtable<String, Formats> formatMap = new Hashtable<String, Formats>();

	/**
	 * Leaves every field at its Java default: enum fields and extension null, flags false, numbers
	 * 0. It is the only way for code outside the class to get an instance, which becomes the
	 * registry once loadFormats has run on it.
	 */
	public Formats() {

	}

	/**
	 * Called only from loadFormats. Each argument is routed through its matching setter, and each
	 * setter writes a different field, so the order of the calls does not matter. Neither id nor
	 * formatMap is set here, leaving id at 0 and giving the record its own empty table from the
	 * field initialiser.
	 */
	private Formats(String extension, boolean ffmpeg_decode,
			boolean ffmpeg_encode, boolean velteria_decode, boolean velteria_encode,
			group groupType, family familyType, framework frameworkType,
			boolean support_conversion, boolean requireCustomSettings,
			int sampleRate, int channels, boolean prefForConversion,
			boolean prefForRecording, String details,boolean support_Recording, int bitrate, enconders encoder) {
		this.setExtension(extension);
		this.setFfmpeg_decode(ffmpeg_decode);
		this.setFfmpeg_encode(ffmpeg_encode);
		this.setVelteria_decode(velteria_decode);
		this.setVelteria_encode(velteria_encode);
		this.setGroup(groupType);
		this.setFamily(familyType);
		this.setFramework(frameworkType);
		this.setSupport_conversion(support_conversion);
		this.setSupport_Recording(support_Recording); 
		this.setRequireCustomSettings(requireCustomSettings);
		this.setSampleRate(sampleRate);
		this.setChannels(channels);
		this.setPrefForConversion(prefForConversion);
		this.setPrefForRecording(prefForRecording);
		this.setDetails(details);
		this.setBitrate(bitrate);
		this.setEncoder(encoder);
	}



	public int getBitrate() {
		return bitrate;
	}



	public int getChannels() {
		return channels;
	}


	public String getDetails() {
		return details;
	}

	/**
	 * Returns the enum constant itself; call toString on it for the label string, for example
	 * "u-law" for ULAW.
	 */
	public enconders getEncoder() {
		return encoder;
	}

	public String getExtension() {
		return extension;
	}

	/**
	 * Reads familyType, which is null on an object from the no-argument constructor until
	 * setFamily runs.
	 */
	public family getFamily() {
		return familyType;
	}

	/**
	 * Looks the key up in this instance's table and returns the stored record or null. Keys are
	 * matched exactly, so "MP3" or "Mp3" misses the "mp3" entry. A null key, or a null table set
	 * through setaMap, makes the lookup throw NullPointerException. The catch prints the stack
	 * trace and the method still returns null, so callers cannot tell a bad key from an absent
	 * one. Before loadFormats has run, every key returns null.
	 */
	public Formats getFormat(String key) {
		Formats f = null;
		try {
			f = formatMap.get(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}

	public framework getFramework() {
		return frameworkType;
	}

	public group getGroup() {
		return groupType;
	}

	public int getId() {
		return id;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	/**
	 * Returns the table itself, not a copy. Puts or removes made by a caller change what later
	 * getFormat calls on this instance return.
	 */
	public Hashtable<String, Formats> getaMap() {
		return formatMap;
	}

	public boolean isFfmpeg_decode() {
		return ffmpeg_decode;
	}

	public boolean isFfmpeg_encode() {
		return ffmpeg_encode;
	}

	public boolean isVelteria_decode() {
		return velteria_decode;
	}

	public boolean isVelteria_encode() {
		return velteria_encode;
	}

	public boolean isPrefForConversion() {
		return prefForConversion;
	}

	public boolean isPrefForRecording() {
		return prefForRecording;
	}

	public boolean isRequireCustomSettings() {
		return requireCustomSettings;
	}

	public boolean isSupport_Recording() {
		return support_Recording;
	}

	public boolean isSupport_conversion() {
		return support_conversion;
	}

	/**
	 * Puts one record per extension, velteria-tagged entries first and ffmpeg-tagged ones after.
	 * No key repeats within one call, so no entry overwrites another. Hashtable.put replaces an
	 * existing mapping, so a second call rebuilds every listed entry with fresh objects and
	 * discards changes callers made to the old records, while keys a caller added stay. The whole
	 * body sits in one try block, so an exception from any put would skip every entry after it.
	 */
	public void loadFormats() {
		try {
			// Argument order for every entry below is extension, ffmpeg_decode, ffmpeg_encode,
			// velteria_decode, velteria_encode, group, family, framework, support_conversion,
			// requireCustomSettings, sampleRate, channels, prefForConversion, prefForRecording,
			// details, support_Recording, bitrate, encoder.
			formatMap.put("mp3", new Formats("mp3", true, true, true, true,
					group.mpeg, family.Audio, framework.velteria, true, false, 0,
					0, true, true, "MPEG Layer 3 compressed audio", true, 16, enconders.NULL));
			// wav has the same flags, sample settings, bitrate and encoder as mp3, differing only
			// in its key and details text.
			formatMap.put("wav", new Formats("wav", true, true, true, true,
					group.mpeg, family.Audio, framework.velteria, true, false, 0,
					0, true, true, "Waveform Audio File Format",true, 16, enconders.NULL));
			// flac and ogg set both preference flags like mp3 and wav, but pass false for both
			// ffmpeg flags.
			formatMap.put("flac", new Formats("flac", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true, false, 0, 0,
					true, true, "Free Lossless Audio CODEC compressed audio",true, 16, enconders.NULL));
			formatMap.put("ogg", new Formats("ogg", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true, false, 0, 0,
					true, true, "Ogg Vorbis compressed audio",true, 16, enconders.NULL));
			// 8svx passes false for support_Recording while keeping support_conversion true, which
			// shows the two capabilities are set independently.
			formatMap.put("8svx", new Formats("8svx", false, false, true,
					true, group.mpeg, family.Audio, framework.velteria, true,
					false, 0, 0, false, false, "Amiga 8SVX musical instrument description format",false, 16, enconders.NULL));
			formatMap.put("aif", new Formats("aif", false, false, true,true,
					group.mpeg, family.Audio, framework.velteria, true,
					false, 0, 0, false, false, "Audio Interchange File Format - used on old Apple Macs",true, 16, enconders.NULL));
			formatMap.put("aifc", new Formats("aifc", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					false, 0, 0, false, false, "AIFF-C is a format based on AIFF",true, 16, enconders.NULL));
			formatMap.put("aiff", new Formats("aiff", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					false, 0, 0, false, false, "Audio Interchange File Format - used on old Apple Macs",true, 16, enconders.NULL));
			formatMap.put("aiffc", new Formats("aiffc", false, false, true,
					true, group.mpeg, family.Audio, framework.velteria, true,
					false, 0, 0, false, false, "AIFF-C is a format based on AIFF",true, 16, enconders.NULL));
			// al is the first entry with requireCustomSettings true. It pairs 8000 and 1 with a
			// bitrate of 13 and the ALAW encoder, whose toString gives "a-law".
			formatMap.put("al", new Formats("al", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "ALAW Format Sound files",true, 13, enconders.ALAW));
			formatMap.put("amb",
					new Formats("amb", false, false, true, true, group.mpeg,
							family.Audio, framework.velteria, true, false, 0, 0,
							false, false, "Ambisonic B-Format",true, 16, enconders.NULL));
			// amr-nb and amr-wb differ only in sample rate, 8000 against 16000, and in details.
			// Both leave support_Recording false.
			formatMap.put("amr-nb", new Formats("amr-nb", false, false, true,
					true, group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Adaptive Multi Rate - Narrow Band speech codec",false, 16, enconders.NULL));
			formatMap.put("amr-wb", new Formats("amr-wb", false, false, true,
					true, group.mpeg, family.Audio, framework.velteria, true,
					true, 16000, 1, false, false, "Adaptive Multi Rate - Wide Band speech codec",false, 16, enconders.NULL));
			formatMap.put("anb", new Formats("anb", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Adaptive Multi Rate",true, 16, enconders.NULL));
			formatMap.put("au", new Formats("au", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					false, 0, 0, false, false, "Sun Microsystems AU files - used to store encoded audio data",true, 16, enconders.NULL));
			formatMap.put("avr", new Formats("avr", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					false, 0, 0, false, false, "Audio Visual Research format",true, 16, enconders.NULL));
			formatMap.put("awb", new Formats("awb", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 16000, 1, false, false, "Adaptive Multi Rate",true, 16, enconders.NULL));
			formatMap.put("caf", new Formats("caf", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					false, 0, 0, false, false, "Apple's Core Audio File format",true, 16, enconders.NULL));
			// cdda and cdr are the only velteria entries with two channels, each at 44100.
			formatMap.put("cdda", new Formats("cdda", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 44100, 2, false, false, "Red Book Compact Disc Digital Audio (raw audio)",true, 16, enconders.NULL));
			formatMap.put("cdr", new Formats("cdr", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 44100, 2, false, false, "Red Book Compact Disc Digital Audio (raw audio)",true, 16, enconders.NULL));
			formatMap.put("cvs", new Formats("cvs", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Continuously Variable Slope Delta modulation",true, 16, enconders.NULL));
			formatMap.put("cvsd", new Formats("cvsd", false, false, true,
					true, group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Continuously Variable Slope Delta modulation",true, 16, enconders.NULL));
			formatMap.put("cvu", new Formats("cvu", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Continuously Variable Slope Delta modulation (unfiltered)",true, 16, enconders.NULL));
			// dat passes bitrate 54 without requiring custom settings, so its sampleRate and
			// channels stay 0.
			formatMap.put("dat", new Formats("dat", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					false, 0, 0, false, false, "Text Data files",true, 54, enconders.NULL));
			formatMap.put("dvms", new Formats("dvms", false, false, true,
					true, group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Used to compress speech audio for voice mail",true, 16, enconders.NULL));
			formatMap.put("f32", new Formats("f32", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Raw (headerless) audio files",true, 24, enconders.NULL));
			formatMap.put("f4", new Formats("f4", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Raw (headerless) audio files",true, 24, enconders.NULL));
			formatMap.put("f64", new Formats("f64", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Raw (headerless) audio files",true, 54, enconders.NULL));
			formatMap.put("f8", new Formats("f8", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Raw (headerless) audio files",true, 54, enconders.NULL));
			formatMap.put("fap", new Formats("fap", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					false, 0, 0, false, false, "Ensoniq PARIS file format, little-endian",true, 16, enconders.NULL));
			// fssd passes bitrate 8 with UNSIGNEDINTEGER, so encoder.toString() gives
			// "unsigned-integer". u1, u8, ub and sou use the same bitrate, and all of them except
			// sou also use that encoder.
			formatMap.put("fssd", new Formats("fssd", false, false, true,
					true, group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "An alias for the .u8 format",true, 8, enconders.UNSIGNEDINTEGER));
			formatMap.put("gsm", new Formats("gsm", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "GSM 06.10 Lossy Speech Compression",true, 16, enconders.NULL));
			// gsrt, lu and ul are the only entries using ULAW, and each passes bitrate 14.
			formatMap.put("gsrt", new Formats("gsrt", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Grandstream ring-tone files",true, 14, enconders.ULAW));
			// hcom is the only entry at 22050, and it also leaves support_Recording false.
			formatMap.put("hcom", new Formats("hcom", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 22050, 1, false, false, "Macintosh HCOM files. Mac FSSD files with Huffman compression",false, 16, enconders.NULL));
			// htk is the first velteria entry with support_conversion false, yet it keeps
			// support_Recording true, the reverse of 8svx.
			formatMap.put("htk", new Formats("htk", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, false,
					false, 0, 0, false, false, "Single channel 16-bit PCM format used by HTK",true, 16, enconders.NULL));
			formatMap.put("ima", new Formats("ima", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "A headerless file of IMA ADPCM audio data",true, 13, enconders.NULL));
			formatMap.put("ircam", new Formats("ircam", false, false, true,
					true, group.mpeg, family.Audio, framework.velteria, true,
					false, 0, 0, false, false, "Used by academic music software such as the CSound package",true, 16, enconders.NULL));
			formatMap.put("la", new Formats("la", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Raw (headerless) audio files- .la is inverse bit order A-law'",true, 13, enconders.ALAW));
			formatMap.put("lpc", new Formats("lpc", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "A compression scheme for speech developed in the United States",true, 16, enconders.NULL));
			formatMap.put("lpc10", new Formats("lpc10", false, false, true,
					true, group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "A compression scheme for speech developed in the United States",true, 16, enconders.NULL));
			formatMap.put("lu", new Formats("lu", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Raw (headerless) audio files- .lu is inverse bit order 'u-law'",true, 14, enconders.ULAW));
			formatMap.put("mat", new Formats("mat", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					false, 0, 0, false, false, "Matlab file format",true, 16, enconders.NULL));
			formatMap.put("mat4", new Formats("mat4", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					false, 0, 0, false, false, "Matlab file format",true, 16, enconders.NULL));
			formatMap.put("mat5", new Formats("mat5", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					false, 0, 0, false, false, "Matlab file format",true, 16, enconders.NULL));
			formatMap.put("maud", new Formats("maud", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					false, 0, 0, false, false, "An IFF-conforming audio file type",true, 16, enconders.NULL));
			formatMap.put("nist", new Formats("nist", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					false, 0, 0, false, false, "NIST (National Institute of Standards and Technology) is used with speech audio",true, 16, enconders.NULL));
			formatMap.put("paf", new Formats("paf", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					false, 0, 0, false, false, "Ensoniq PARIS file format, big-endian",true, 16, enconders.NULL));
			formatMap.put("prc", new Formats("prc", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Psion Record. Used in Psion EPOC PDAs",true, 13, enconders.ALAW));
			formatMap.put("pvf", new Formats("pvf", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					false, 0, 0, false, false, "Portable Voice Format",true, 16, enconders.NULL));
			// raw leaves both support_conversion and support_Recording false, while both velteria
			// flags stay true.
			formatMap.put("raw", new Formats("raw", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, false,
					false, 0, 0, false, false, "Raw (headerless) audio files",false, 16, enconders.NULL));
			formatMap.put("s1", new Formats("s1", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Raw (headerless) audio files",true, 8, enconders.NULL));
			formatMap.put("s16", new Formats("s16", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Raw (headerless) audio files",true, 16, enconders.NULL));
			formatMap.put("s2", new Formats("s2", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Raw (headerless) audio files",true, 16, enconders.NULL));
			formatMap.put("s24", new Formats("s24", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Raw (headerless) audio files",true, 24, enconders.NULL));
			formatMap.put("s3", new Formats("s3", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Raw (headerless) audio files",true, 24, enconders.NULL));
			formatMap.put("s32", new Formats("s32", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Raw (headerless) audio files",true, 32, enconders.NULL));
			formatMap.put("s4", new Formats("s4", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Raw (headerless) audio files",true, 32, enconders.NULL));
			formatMap.put("s8", new Formats("s8", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Raw (headerless) audio files",true, 8, enconders.NULL));
			formatMap.put("sb", new Formats("sb", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Raw (headerless) audio files",false, 8, enconders.NULL));
			formatMap.put("sd2", new Formats("sd2", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, false,
					false, 0, 0, false, false, "Sound Designer 2 format",false, 16, enconders.NULL));
			formatMap.put("sds", new Formats("sds", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, false,
					false, 0, 0, false, false, "MIDI Sample Dump Standard",false, 16, enconders.NULL));
			formatMap.put("sf", new Formats("sf", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					false, 0, 0, false, false, "Used by academic music software such as the CSound package",true, 16, enconders.NULL));
			formatMap.put("sl", new Formats("sl", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Raw (headerless) audio files",true, 32, enconders.NULL));
			// sln sets requireCustomSettings true with 8000 and 1 even though support_conversion
			// is false. These defaults therefore appear on a record that reports no conversion
			// support.
			formatMap.put("sln", new Formats("sln", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, false,
					true, 8000, 1, false, false, "Asterisk PBX 'signed linear'",true, 16, enconders.NULL));
			formatMap.put("smp", new Formats("smp", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 48000, 1, false, false, "Turtle Beach SampleVision files",true, 16, enconders.NULL));
			formatMap.put("snd", new Formats("snd", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					false, 0, 0, false, false, "Sun Microsystems AU files",true, 16, enconders.NULL));
			formatMap.put("sndfile", new Formats("sndfile", false, false, true,
					true, group.mpeg, family.Audio, framework.velteria, false,
					false, 0, 0, false, false, "This is a pseudo-type that forces libsndfile to be used",false, 16, enconders.NULL));
			formatMap.put("sndr", new Formats("sndr", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 48000, 1, false, false, "Sounder files. An MS-DOS/Windows format from the early '90s",true, 8, enconders.NULL));
			formatMap.put("sndt", new Formats("sndt", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 48000, 1, false, false, "SoundTool files. An MS-DOS/Windows format from the early '90s",true, 8, enconders.NULL));
			formatMap.put("sou", new Formats("sou", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "An alias for the .u8 raw format",true, 8, enconders.NULL));
			// sox is the only entry outside mp3, wav, flac and ogg with both preference flags
			// true. Hashtable keeps no insertion order, so its place in this list has no effect on
			// the order in which the table is iterated.
			formatMap.put("sox", new Formats("sox", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					false, 0, 0, true, true, "SoX native uncompressed PCM format",true, 16, enconders.NULL));
			formatMap.put("sph", new Formats("sph", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					false, 0, 0, false, false, "SPHERE (SPeech HEader Resources)",true, 16, enconders.NULL));
			formatMap.put("sw", new Formats("sw", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Raw (headerless) audio files",true, 16, enconders.NULL));
			// txw is the only entry at 50000 and one of two with bitrate 12, the other being vox.
			// Its support_conversion and support_Recording are both false.
			formatMap.put("txw", new Formats("txw", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, false,
					true, 50000, 1, false, false, "Yamaha TX-16W sampler. A file format from a Yamaha sampling keyboard",false, 12, enconders.NULL));
			formatMap.put("u1", new Formats("u1", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Raw (headerless) audio files",true, 8, enconders.UNSIGNEDINTEGER));
			formatMap.put("u16", new Formats("u16", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Raw (headerless) audio files",true, 16, enconders.UNSIGNEDINTEGER));
			formatMap.put("u2", new Formats("u2", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Raw (headerless) audio files",true, 16, enconders.UNSIGNEDINTEGER));
			formatMap.put("u24", new Formats("u24", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Raw (headerless) audio files",true, 24, enconders.UNSIGNEDINTEGER));
			formatMap.put("u3", new Formats("u3", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Raw (headerless) audio files",true, 24, enconders.UNSIGNEDINTEGER));
			formatMap.put("u32", new Formats("u32", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Raw (headerless) audio files",true, 32, enconders.UNSIGNEDINTEGER));
			formatMap.put("u4", new Formats("u4", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Raw (headerless) audio files",true, 32, enconders.UNSIGNEDINTEGER));
			formatMap.put("u8", new Formats("u8", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Raw (headerless) audio files",true, 8, enconders.UNSIGNEDINTEGER));
			formatMap.put("ub", new Formats("ub", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Raw (headerless) audio files",true, 8, enconders.UNSIGNEDINTEGER));
			formatMap.put("ul", new Formats("ul", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Raw (headerless) audio files",true, 14, enconders.ULAW));
			formatMap.put("uw", new Formats("uw", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Raw (headerless) audio files",true, 16, enconders.UNSIGNEDINTEGER));
			formatMap.put("vms", new Formats("vms", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Used to compress speech audio for voice mail",true, 16, enconders.NULL));
			formatMap.put("voc", new Formats("voc", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					false, 0, 0, false, false, "Sound Blaster VOC files",true, 16, enconders.NULL));
			formatMap.put("vorbis", new Formats("vorbis", false, false, true,
					true, group.mpeg, family.Audio, framework.velteria, true,
					false, 0, 0, false, false, "Xiph.org's Ogg Vorbis compressed audio",true, 16, enconders.NULL));
			// vox is the only record using OKIADPC, whose toString gives "oki-adpcm".
			formatMap.put("vox", new Formats("vox", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "A headerless file of Dialogic/OKI ADPCM audio data ",true, 12, enconders.OKIADPC));
			formatMap.put("w64", new Formats("w64", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					false, 0, 0, false, false, "Sonic Foundry's 64-bit RIFF/WAV format",true, 16, enconders.NULL));
			formatMap.put("wavpcm", new Formats("wavpcm", false, false, true,
					true, group.mpeg, family.Audio, framework.velteria, true,
					false, 0, 0, false, false, "A non-standard, but widely used, variant of wav",true, 16, enconders.NULL));
			formatMap.put("wv", new Formats("wv", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, false,
					false, 0, 0, false, false, "WavPack lossless audio compression",true, 16, enconders.NULL));
			// wve, al, la and prc are the only ALAW entries, and each passes 8000, 1 and bitrate
			// 13.
			formatMap.put("wve", new Formats("wve", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, true,
					true, 8000, 1, false, false, "Psion 8-bit A-law. Used on Psion SIBO PDAs",true, 13, enconders.ALAW));
			formatMap.put("xa", new Formats("xa", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, false,
					false, 0, 0, false, false, "Maxis XA files",false, 16, enconders.NULL));
			formatMap.put("xi", new Formats("xi", false, false, true, true,
					group.mpeg, family.Audio, framework.velteria, false,
					false, 0, 0, false, false, "Fasttracker 2 Extended Instrument format",false, 16, enconders.NULL));
			// From here on, entries are tagged framework.ffmpeg. Every one of them passes false
			// for velteria_encode and for support_Recording.
			formatMap.put("aac", new Formats("aac", true, true, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, true,
					false, 0, 0, false, false, "Advanced Audio Coding - lossy compression for digital audio",false, 16, enconders.NULL));
			// From here the family argument changes between Audio and Video from entry to entry.
			// It is stored exactly as given, and nothing in this class checks it against the
			// extension.
			formatMap.put("avi", new Formats("avi", true, true, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, true, false, 0, 0,
					false, false, "Audio Video Interleaved, is a multimedia container format",false, 16, enconders.NULL));
			formatMap.put("wmv", new Formats("wmv", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, true, false, 0, 0,
					false, false, "Windows Media Video, is a video compression format by Microsoft",false, 16, enconders.NULL));
			// 3gp and m4a are the only entries given AAC, whose toString yields "libvo_aacenc".
			// The related 3ga and 3gpp keys keep NULL.
			formatMap.put("3gp", new Formats("3gp", true, true, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, true, false, 0, 0,
					false, false, "Multimedia container format by Third Generation Partnership Project (3GPP) ",false, 16,enconders.AAC));
			formatMap.put("3ga", new Formats("3ga", true, true, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, true, false, 0, 0,
					false, false, "Detects only audio data located in 3GPP media container",false, 16, enconders.NULL));
			formatMap.put("mp2", new Formats("mp2", true, true, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, true, false, 0, 0,
					false, false, "MPEG-2 Audio Layer II is a lossy audio compression",false, 16, enconders.NULL));
			formatMap.put("mp4", new Formats("mp4", true, true, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, true, false, 0, 0,
					false, false, "Digital multimedia format most commonly used to store video and audio",false, 16, enconders.NULL));
			formatMap.put("mpg", new Formats("mpg", true, true, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, true, false, 0, 0,
					false, false, "MPG is a file extension for an MPEG animation in the MPEG-1 OR MPEG-2 codec",false, 16, enconders.NULL));
			formatMap.put("m4a", new Formats("m4a", true, true, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, true, true, 0, 0,
					false, false, "MPEG 4 Audio -(audio only) compressed",false, 16, enconders.AAC));
			// m4b has ffmpeg_encode true yet support_conversion false, so an encode flag alone
			// does not imply conversion support.
			formatMap.put("m4b", new Formats("m4b", true, true, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, false, false, 0, 0,
					false, false, "M4B file is very similar to an M4A file but specified for audio books",false, 16, enconders.NULL));
			// flv is the only record using MP3, so its encoder.toString() gives "libmp3lame",
			// while the mp3 record itself carries NULL. It also gives 44100 and 2 with
			// requireCustomSettings true.
			formatMap.put("flv", new Formats("flv", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, true, true, 44100, 2,
					false, false, "FLV is a container file format  used to stream and deliver media content",false, 16, enconders.MP3));
			formatMap.put("wma", new Formats("wma", true, true, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, true, false, 0, 0,
					false, false, "Windows Media Audio is an audio data compression technology by Microsoft",false, 16, enconders.NULL));
			// 4xm is the first ffmpeg entry with ffmpeg_encode false. Each ffmpeg entry of this
			// kind also passes false for support_conversion.
			formatMap.put("4xm", new Formats("4xm", true, false, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "File format transports video data compressed with 4X Technologies",false, 16, enconders.NULL));
			formatMap.put("tmv", new Formats("tmv", true, false, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "Primarily associated with 'TimeMap' by LexisNexis",false, 16, enconders.NULL));
			formatMap.put("act", new Formats("act", true, false, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, false, false, 0, 0,
					false, false, "Lossy ADPCM 8 kbit/s compressed audio format recorded",false, 16, enconders.NULL));
			// This is the only entry in the table with velteria_decode false.
			formatMap.put("3gpp", new Formats("3gpp", true, true, false, false,
					group.mpeg, family.Audio, framework.ffmpeg, true, false, 0, 0,
					false, false, "Multimedia container format by Third Generation Partnership Project",false, 16, enconders.NULL));
			// amr is a separate key from amr-nb and anb and is tagged ffmpeg. It still gives the
			// same 8000 and 1 with requireCustomSettings true, and looking up "amr" never returns
			// the amr-nb record.
			formatMap.put("amr", new Formats("amr", true, true, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, true, true, 8000, 1,
					false, false, "Adaptive Multi-Rate - audio data compression scheme optimized for speech coding",false, 16, enconders.NULL));
			formatMap.put("afc", new Formats("afc", true, false, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, false, false, 0, 0,
					false, false, "Compressed audio interchange file format",false, 16, enconders.NULL));
			formatMap.put("asf", new Formats("asf", true, false, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, false, false, 0, 0,
					false, false, "Advanced Systems Format - digital audio/digital video container format",false, 16, enconders.NULL));
			// The key keeps its mixed case, so only the exact string "AVIsynth" finds this record;
			// "avisynth" returns null.
			formatMap.put("AVIsynth", new Formats("AVIsynth", true, false, true,
					false, group.mpeg, family.Video, framework.ffmpeg, false,
					false, 0, 0, false, false, "AviSynth is a frameserver program for Microsoft Windows",false, 16, enconders.NULL));
			formatMap.put("avs", new Formats("avs", true, false, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "File extension AVS is a AviSynth Script File",false, 16, enconders.NULL));
			formatMap.put("siff", new Formats("siff", true, false, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, false, false, 0, 0,
					false, false, "Beam Software SIFF",false, 16, enconders.NULL));
			formatMap.put("vid", new Formats("vid", true, false, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "Generic Video File",false, 16, enconders.NULL));
			formatMap.put("bink", new Formats("bink", true, false, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "Proprietary video format developed by RAD Game Tools",false, 16, enconders.NULL));
			formatMap.put("dxa", new Formats("dxa", true, false, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "Used for videos in the Amiga and Macintosh versions of the Feeble Files",false, 16, enconders.NULL));
			formatMap.put("brstm", new Formats("brstm", true, false, true,
					false, group.mpeg, family.Audio, framework.ffmpeg, false,
					false, 0, 0, false, false, "Audio Stream File",false, 16, enconders.NULL));
			formatMap.put("bwf", new Formats("bwf", true, true, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, false, false, 0, 0,
					false, false, "Broadcast Wave Format (BWF) is an extension of the popular Microsoft WAVE",false, 16, enconders.NULL));
			formatMap.put("dv", new Formats("dv", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "Recorded video file created by a digital video (DV) camera",false, 16, enconders.NULL));
			formatMap.put("cdata", new Formats("cdata", true, false, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, false, false, 0, 0,
					false, false, "Command & Conquer 3 audio file",false, 16, enconders.NULL));
			formatMap.put("ffm", new Formats("ffm", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "FFM (FFserver live feed) format",false, 16, enconders.NULL));
			formatMap.put("swf", new Formats("swf", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "Animation created with Adobe Flash",false, 16, enconders.NULL));
			formatMap.put("fli", new Formats("fli", true, false, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "Movie or animation created by Autodesk animation software",false, 16, enconders.NULL));
			formatMap.put("flc", new Formats("flc", true, false, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "Animation file based off the .FLI format",false, 16, enconders.NULL));
			formatMap.put("g723", new Formats("g723", true, true, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, false, false, 0, 0,
					false, false, "G.723 is an ITU-T standard speech codec",false, 16, enconders.NULL));
			formatMap.put("g729", new Formats("g729", true, true, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, false, false, 0, 0,
					false, false, "audio data compression algorithm for voice",false, 16, enconders.NULL));
			formatMap.put("gxf", new Formats("gxf", true, true, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, false, false, 0, 0,
					false, false, "General eXchange Format",false, 16, enconders.NULL));
			formatMap.put("iff", new Formats("iff", true, false, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, false, false, 0, 0,
					false, false, "Interchange File Format - originally introduced by the Electronic Arts",false, 16, enconders.NULL));
			formatMap.put("ivf", new Formats("ivf", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "Indeo Video Format, file that use the Indeo codec from Ligos Corporation",false, 16, enconders.NULL));
			formatMap.put("mkv", new Formats("mkv", true, true, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, false, false, 0, 0,
					false, false, "Matroska file format",false, 16, enconders.NULL));
			// mka has support_conversion true while mkv above has it false, though both keep
			// ffmpeg_encode true.
			formatMap.put("mka", new Formats("mka", true, true, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, true, false, 0, 0,
					false, false, "Matroska Multimedia Container is an open standard container format",false, 16, enconders.NULL));
			formatMap.put("mxg", new Formats("mxg", true, false, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, false, false, 0, 0,
					false, false, "Miinoto Exchangeable Group File",false, 16, enconders.NULL));
			formatMap.put("ape", new Formats("ape", true, false, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, false, false, 0, 0,
					false, false, "Monkey's Audio -Lossless Audio Compression Format",false, 16, enconders.NULL));
			formatMap.put("mvi", new Formats("mvi", true, false, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, false, false, 0, 0,
					false, false, "File extension MVI is a AutoCAD Movie Command File",false, 16, enconders.NULL));
			formatMap.put("mov", new Formats("mov", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, true, false, 0, 0,
					false, false, "MOV is a file extension used by the QuickTime-wrapped files",false, 16, enconders.NULL));
			formatMap.put("3gp2", new Formats("3gp2", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "File extension 3GP2 is a 3GPP Multimedia File",false, 16, enconders.NULL));
			formatMap.put("mpeg", new Formats("mpeg", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, true, false, 0, 0,
					false, false, "(Moving Picture Experts Group) Video file",false, 16, enconders.NULL));
			formatMap.put("vcd", new Formats("vcd", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "The .vcd file extension is used by the popular Video CD format",false, 16, enconders.NULL));
			formatMap.put("svcd", new Formats("svcd", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "Super Video Compact Disc - is a digital format for storing video",false, 16, enconders.NULL));
			formatMap.put("vob", new Formats("vob", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, true, false, 0, 0,
					false, false, "(Video Object) is the container format in DVD-Video media",false, 16, enconders.NULL));
			formatMap.put("ts", new Formats("ts", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, true, false, 0, 0,
					false, false, "MPEG transport stream - standard format for transmission and storage of audio/video",false, 16, enconders.NULL));
			formatMap.put("mpeg4", new Formats("mpeg4", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "Moving Picture Experts Group",false, 16, enconders.NULL));
			formatMap.put("sv8", new Formats("sv8", true, false, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, false, false, 0, 0,
					false, false, "PCM signed 8 bit format",false, 16, enconders.NULL));
			formatMap.put("nsv", new Formats("nsv", true, false, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "Nullsoft Streaming Video",false, 16, enconders.NULL));
			formatMap.put("nut", new Formats("nut", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "File extension NUT is a Lucas Arts animation",false, 16, enconders.NULL));

			formatMap.put("adts", new Formats("adts", true, true, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, true, false, 0, 0,
					false, false, "Audio file created in the Audio Data Transport Stream format",false, 16, enconders.NULL));
			formatMap.put("ac3", new Formats("ac3", true, true, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, true, false, 0, 0,
					false, false, "Audio file format by Dolby Laboratories that usually accompanies DVD viewing",false, 16, enconders.NULL));
			formatMap.put("adx", new Formats("adx", true, true, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, false, false, 0, 0,
					false, false, "Streamed audio format primarily used by Sega Dreamcast",false, 16, enconders.NULL));
			formatMap.put("dirac", new Formats("dirac", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "Open and royalty-free video compression format",false, 16, enconders.NULL));
			formatMap.put("dnxhd", new Formats("dnxhd", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "Digital Nonlinear Extensible High Definition",false, 16, enconders.NULL));
			formatMap.put("dts", new Formats("dts", true, true, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, false, false, 0, 0,
					false, false, "Multi-channel audio file encoded in the Digital Theater Systems format",false, 16, enconders.NULL));
			formatMap.put("dtshd", new Formats("dtshd", true, true, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, false, false, 0, 0,
					false, false, "Audio file used to author Blu-ray and HD DVD discs",false, 16, enconders.NULL));
			formatMap.put("eac3", new Formats("eac3", true, true, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, true, false, 0, 0,
					false, false, "Digital Audio Compression",false, 16, enconders.NULL));
			formatMap.put("h261", new Formats("h261", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "raw H.261 - video compression standard",false, 16, enconders.NULL));
			formatMap.put("h263", new Formats("h263", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "raw H.263 - video compression standard",false, 16, enconders.NULL));
			formatMap.put("h264", new Formats("h264", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "raw H.264 video format",false, 16, enconders.NULL));
			formatMap.put("mjpeg", new Formats("mjpeg", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "Motion JPEG  is a video format frequently used in non-linear video editing systems.",false, 16, enconders.NULL));
			formatMap.put("mlp", new Formats("mlp", true, false, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, false, false, 0, 0,
					false, false, "Meridian Lossless Packing Audio File",false, 16, enconders.NULL));
			// alaw and mulaw are separate keys from al, la, lu and ul. They carry NULL rather than
			// ALAW or ULAW, so their encoder.toString() returns NULL's label.
			formatMap.put("alaw", new Formats("alaw", true, true, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, false, false, 0, 0,
					false, false, "PCM A-law format",false, 16, enconders.NULL));
			formatMap.put("mulaw", new Formats("mulaw", true, true, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, false, false, 0, 0,
					false, false, "PCM mu-law format",false, 16, enconders.NULL));
			// The PCM entries from s16be through f64le all pass family.Video, ffmpeg_encode true,
			// support_conversion false and bitrate 16. Their bit depth and byte order appear only
			// in the details text, not in bitrate or encoder.
			formatMap.put("s16be", new Formats("s16be", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "PCM signed 16 bit big-endian format",false, 16, enconders.NULL));
			formatMap.put("s16le", new Formats("s16le", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "PCM signed 16 bit little-endian format",false, 16, enconders.NULL));
			formatMap.put("s24be", new Formats("s24be", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "PCM signed 24 bit big-endian format",false, 16, enconders.NULL));
			formatMap.put("s24le", new Formats("s24le", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "PCM signed 24 bit little-endian format",false, 16, enconders.NULL));
			formatMap.put("s32be", new Formats("s32be", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "PCM signed 32 bit big-endian format",false, 16, enconders.NULL));
			formatMap.put("s32le", new Formats("s32le", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "PCM signed 32 bit little-endian format",false, 16, enconders.NULL));
			formatMap.put("u16be", new Formats("u16be", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "PCM unsigned 16 bit big-endian format",false, 16, enconders.NULL));
			formatMap.put("u16le", new Formats("u16le", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "PCM unsigned 16 bit little-endian format",false, 16, enconders.NULL));
			formatMap.put("u24be", new Formats("u24be", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "PCM unsigned 24 bit big-endian format",false, 16, enconders.NULL));
			formatMap.put("u24le", new Formats("u24le", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "PCM unsigned 24 bit little-endian format",false, 16, enconders.NULL));
			formatMap.put("u32be", new Formats("u32be", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "PCM unsigned 32 bit big-endian format",false, 16, enconders.NULL));
			formatMap.put("u32le", new Formats("u32le", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "PCM unsigned 32 bit little-endian format",false, 16, enconders.NULL));
			formatMap.put("f32be", new Formats("f32be", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "PCM 32 bit floating-point big-endian format",false, 16, enconders.NULL));
			formatMap.put("f32le", new Formats("f32le", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "PCM 32 bit floating-point little-endian format",false, 16, enconders.NULL));
			formatMap.put("f64be", new Formats("f64be", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "PCM 64 bit floating-point big-endian format",false, 16, enconders.NULL));
			formatMap.put("f64le", new Formats("f64le", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "PCM 64 bit floating-point little-endian format",false, 16, enconders.NULL));
			formatMap.put("r3d", new Formats("r3d", true, false, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, false, false, 0, 0,
					false, false, "REDCODE RAW (R3D) is a proprietary multimedia audio/video file format",false, 16, enconders.NULL));
			// rm is one of the later video entries with support_conversion true, along with mov,
			// mpeg, vob and ts.
			formatMap.put("rm", new Formats("rm", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, true, false, 0, 0,
					false, false, "Real Media File used by RealPlayer, an audio/video and streaming program",false, 16, enconders.NULL));
			formatMap.put("oma", new Formats("oma", true, true, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, false, false, 0, 0,
					false, false, "Is a Sony OpenMG Music Format file.",false, 16, enconders.NULL));
			formatMap.put("thp", new Formats("thp", true, false, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "Video file used by some games for the Nintendo",false, 16, enconders.NULL));
			formatMap.put("webm", new Formats("webm", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "Compressed video file created using the WebM format",false, 16, enconders.NULL));

			formatMap.put("wtv", new Formats("wtv", true, true, true, false,
					group.mpeg, family.Video, framework.ffmpeg, false, false, 0, 0,
					false, false, "(Windows Recorded TV Show) is a proprietary video and audio file container format",false, 16, enconders.NULL));
			formatMap.put("xmv", new Formats("xmv", true, false, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, false, false, 0, 0,
					false, false, "Used for audio files that contains music for The Elder Scrolls V",false, 16, enconders.NULL));

			// xwma, like xmv and 4xm, sets ffmpeg_decode true and ffmpeg_encode false and has no
			// conversion support.
			formatMap.put("xwma", new Formats("xwma", true, false, true, false,
					group.mpeg, family.Audio, framework.ffmpeg, false, false, 0, 0,
					false, false, "File extension XWMA is a xWMA audio compression format",false, 16, enconders.NULL));

		} catch (Exception e) {
			// Printing is the only handling. The method returns normally, so its caller cannot
			// tell a full table from a partial one.
			e.printStackTrace();
		}

	}

	/**
	 * Setters assign without any check, so a caller can break the patterns loadFormats keeps.
	 * Examples are a negative bitrate, or a sampleRate of 0 while requireCustomSettings is true.
	 */
	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}
	
	public void setEncoder(enconders encoder) {
		this.encoder = encoder;
	}

	public void setChannels(int channels) {
		this.channels = channels;
	}

	/**
	 * The only way to change the private details field after construction. getFormat hands out the
	 * stored object itself, so a change made here is seen by every later lookup of that key.
	 */
	public void setDetails(String details) {
		this.details = details;
	}

	/**
	 * Changing extension does not move the record in the table. It stays under its old key, and
	 * getFormat with the new string will not find it.
	 */
	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setFamily(family familyType) {
		this.familyType = familyType;
	}

	public void setFfmpeg_decode(boolean ffmpeg_decode) {
		this.ffmpeg_decode = ffmpeg_decode;
	}

	public void setFfmpeg_encode(boolean ffmpeg_encode) {
		this.ffmpeg_encode = ffmpeg_encode;
	}

	/**
	 * Replaces the table reference, so getFormat, getaMap and a later loadFormats all use the
	 * given map. Passing null makes getFormat print a stack trace and return null for every key,
	 * and makes loadFormats print one without adding anything.
	 */
	public void setaMap(Hashtable<String, Formats> formatMap) {
		this.formatMap = formatMap;
	}

	public void setFramework(framework frameworkType) {
		this.frameworkType = frameworkType;
	}

	public void setGroup(group groupType) {
		this.groupType = groupType;
	}

	/**
	 * The only way id becomes nonzero. Within this class, only getId reads it.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public void setVelteria_decode(boolean velteria_decode) {
		this.velteria_decode = velteria_decode;
	}

	public void setVelteria_encode(boolean velteria_encode) {
		this.velteria_encode = velteria_encode;
	}

	public void setPrefForConversion(boolean prefForConversion) {
		this.prefForConversion = prefForConversion;
	}

	public void setPrefForRecording(boolean prefForRecording) {
		this.prefForRecording = prefForRecording;
	}

	public void setRequireCustomSettings(boolean requireCustomSettings) {
		this.requireCustomSettings = requireCustomSettings;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	/**
	 * Used by the private constructor like the other setters. Because the field is public, a
	 * direct write bypasses this method with the same effect.
	 */
	public void setSupport_Recording(boolean support_Recording) {
		this.support_Recording = support_Recording;
	}

	public void setSupport_conversion(boolean support_conversion) {
		this.support_conversion = support_conversion;
	}

}
