/*
 * Robolectric tests that drive the audio engine's converter, editor, effects, recorder and player
 * directly, on WAV files that the sox command renders into an external-storage directory. Results
 * are checked through MediaGain's file info and frame peaks. setUp registers free storage and sets
 * the engine.speed property. Asynchronous calls are awaited with App.waitFor, either on a
 * one-element flag that a listener sets or on a property of the output file. tone fails the test
 * unless sox runs and exits with 0.
 */
package com.evvitor.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Environment;

import com.velteria.audio.MediaConverter;
import com.velteria.audio.MediaEditor;
import com.velteria.audio.MediaGain;
import com.velteria.audio.MediaPlayer;
import com.velteria.audio.MediaRecorder;
import com.velteria.audio.utils.EditorUtils;
import com.velteria.effects.Delay;
import com.velteria.effects.Equalizer;
import com.velteria.effects.Fade;
import com.velteria.effects.Gain;
import com.velteria.effects.IEffect;
import com.velteria.effects.InsertSilence;
import com.velteria.effects.NoiseReduction;
import com.velteria.effects.Normalize;
import com.velteria.effects.Pitch;
import com.velteria.effects.RemoveSilence;
import com.velteria.effects.Reverb;
import com.velteria.effects.Reverse;
import com.velteria.effects.Speed;
import com.velteria.effects.Tempo;
import com.velteria.effects.Vocal;
import com.welnorel.ndk.Wrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The engine's public calls that no screen reaches, on files made for them.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineApiTest {
	private Context context;
	private File dir;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Reports the external storage as 1 << 20 (1048576) blocks with 1 << 19 free and
		// available, so space checks see room rather than zero.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		dir = new File(Environment.getExternalStorageDirectory(), "api");
		dir.mkdirs();
		System.setProperty("engine.speed", "8");
	}

	/** A stereo 16-bit file rendered by sox from synth, e.g. "synth 2 sine 440". */
	private File tone(String name, String... synth) throws Exception {
		File file = new File(dir, name);
		// -n gives sox a null input so the synth arguments generate the sound; rate, two channels
		// and 16-bit samples come before the output path, and the synth words after it form sox's
		// effect chain.
		ArrayList<String> command = new ArrayList<String>(Arrays.asList("sox", "-q", "-n", "-r", "44100", "-c", "2", "-b", "16", file.getPath()));
		command.addAll(Arrays.asList(synth));
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
		return file;
	}

	private String info(File file, int category) {
		return new MediaGain(context).getInfo(file, category);
	}

	private MediaEditor editor(File source, File target) {
		MediaEditor editor = new MediaEditor(context);
		editor.setDataSource(source.getPath());
		editor.setTargetPath(target.getPath());
		editor.setTempDirPath(dir.getPath());
		return editor;
	}

	/**
	 * Wraps a one-element array because anonymous listeners can only capture final locals; the
	 * listener sets element 0 and waitFor polls it.
	 */
	private static Callable<Boolean> isTrue(final boolean[] flag) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return flag[0];
			}
		};
	}

	@Test
	public void converterWritesTheTargetFormatBySoxAndByFfmpegAndFades() throws Exception {
		// A 3-second 440 Hz sine at -3 dB, used as the source for most of the conversions below.
		File wav = tone("song.wav", "synth", "3", "sine", "440", "gain", "-3");
		final boolean[] done = {false};
		MediaConverter.OnCompletionListener completion = new MediaConverter.OnCompletionListener() {
			public void onCompletion(MediaConverter converter) {
				done[0] = true;
			}
		};
		MediaConverter converter = new MediaConverter(context);
		converter.setOnCompletionListener(completion);
		// Convert reports through the listener, so the test waits for the flag before reading the
		// output.
		converter.Convert(new ArrayList<File>(Arrays.asList(wav)), new File(dir, "song.flac").getPath(), "flac");
		App.waitFor(isTrue(done));
		assertEquals("flac", info(new File(dir, "song.flac"), MediaGain.NDK_GET_INFO_TYPE));

		// The flag is cleared before each reuse; otherwise the next wait would pass at once on the
		// old true value.
		done[0] = false;
		converter.Convert(new ArrayList<File>(Arrays.asList(wav)), new File(dir, "song.m4a").getPath(), "m4a");
		App.waitFor(isTrue(done));
		// m4a is checked by length instead of type, within 0.1 s of the 3-second source.
		assertEquals(3.0, Double.parseDouble(info(new File(dir, "song.m4a"), MediaGain.NDK_GET_INFO_DURATION_SECS)), 0.1);

		done[0] = false;
		File cleaned = new File(dir, "cleaned.flac");
		// A fresh converter for each effect chain keeps effects added to Effects from carrying
		// over into later conversions.
		converter = new MediaConverter(context);
		converter.setOnCompletionListener(completion);
		converter.Effects.add(new NoiseReduction(0.5f));
		converter.Convert(new ArrayList<File>(Arrays.asList(tone("noisy.wav", "synth", "3", "whitenoise", "gain", "-20"))), cleaned.getPath(), "flac");
		App.waitFor(isTrue(done));
		// The source is white noise at -20 dB; noise reduction at 0.5 must bring its peak sample
		// below half of the original.
		assertTrue(App.peak(cleaned) < App.peak(new File(dir, "noisy.wav")) / 2);

		done[0] = false;
		converter = new MediaConverter(context);
		converter.setOnCompletionListener(completion);
		// The fade is checked below by shape: loud in the middle, quiet at both ends.
		converter.Effects.add(new Fade("t", 1, 1, "00:03", 3));
		final File faded = new File(dir, "faded.wav");
		converter.Convert(new ArrayList<File>(Arrays.asList(wav)), faded.getPath(), "wav");
		// The effects are applied by sox and the result encoded by ffmpeg; each step reports.
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The flag may flip after the first of those steps, so the wait is on the finished
				// file reporting a length within 0.05 s of 3 s.
				return Math.abs(Double.parseDouble(info(faded, MediaGain.NDK_GET_INFO_DURATION_SECS)) - 3.0) < 0.05;
			}
		});
		MediaGain gain = new MediaGain(context);
		gain.gainOpenFile(faded.getPath());
		gain.gainSetSamplesPerFrame(10);
		int[] frames = new int[30];
		// gainGetBuffer must return 0 and fill 30 frame peaks; the check needs frame 15 above
		// 20000 and the first and last frames below 5000.
		assertEquals(0, gain.gainGetBuffer(frames, 0, 30));
		assertTrue(frames[15] > 20000 && frames[0] < 5000 && frames[29] < 5000);

		// Each file of a list gets its own output.
		new MediaConverter(context).Convert(new ArrayList<File>(Arrays.asList(wav, tone("other.wav", "synth", "1", "sine", "220"))),
				new File(dir, "pair.flac").getPath(), "flac");
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// With two inputs, the second output takes a _2 suffix before the extension; the
				// wait ends when pair_2.flac reports 1.000000 for category 6, matching the
				// 1-second other.wav.
				return info(new File(dir, "pair_2.flac"), 6).equals("1.000000");
			}
		});
		// The first input keeps the plain target name and reports 3.000000, like the 3-second
		// song.wav.
		assertEquals("3.000000", info(new File(dir, "pair.flac"), 6));
	}

	@Test
	public void editorTrimsCutsCopiesInsertsExportsMergesAndMixes() throws Exception {
		// A 4-second 440 Hz take, plus a 1-second 880 Hz clip that serves as material to insert,
		// merge and mix.
		File take = tone("take.wav", "synth", "4", "sine", "440");
		File insert = tone("insert.wav", "synth", "1", "sine", "880");
		File trimmed = new File(dir, "trimmed.wav");
		// Each edit is checked through category 6 against the length that the edit implies;
		// keeping 1 to 3 of the 4-second take leaves 2.000000.
		editor(take, trimmed).TrimTrack(1, 3);
		assertEquals("2.000000", info(trimmed, 6));

		File removed = new File(dir, "removed.wav");
		// The target starts as a copy of the take; the cut must leave 3 s of the 4-second take.
		Files.copy(take.toPath(), removed.toPath());
		editor(take, removed).CutPortion(0, 1, 2, "wav", "");
		assertEquals("3.000000", info(removed, 6));

		File pasted = new File(dir, "pasted.wav");
		Files.copy(take.toPath(), pasted.toPath());
		editor(take, pasted).CopyPaste(0, 1, 2);
		// Both argument sets must give 5 s, one second more than the take.
		assertEquals("5.000000", info(pasted, 6));
		// REPLACE_EXISTING is needed because pasted.wav already exists, and Files.copy would
		// otherwise throw FileAlreadyExistsException.
		Files.copy(take.toPath(), pasted.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		editor(take, pasted).CopyPaste(1, 2, 2);
		assertEquals("5.000000", info(pasted, 6));

		File inserted = new File(dir, "inserted.wav");
		Files.copy(take.toPath(), inserted.toPath());
		// Inserting the 1-second clip into the 4-second copy must give 4 + 1 = 5 s.
		editor(take, inserted).insertRecord(insert.getPath(), "2");
		assertEquals("5.000000", info(inserted, 6));

		File exported = new File(dir, "exported.flac");
		// Here the editor's target path is the directory, and Export names the file itself; the
		// result must be FLAC and 1.5 s long.
		editor(take, dir).Export(exported.getPath(), 0, 1.5, "flac", "");
		assertEquals("flac", info(exported, 1));
		assertEquals("1.500000", info(exported, 6));

		final boolean[] done = {false};
		final File merged = new File(dir, "merged.wav");
		MediaEditor merger = editor(take, merged);
		merger.setOnMergeFinishListener(new MediaEditor.OnMergeFinish() {
			public void onMergeFinish(Boolean status) {
				done[0] = true;
			}
		});
		// Merging joins the inputs end to end, 4 s + 1 s = 5 s, and the finish listener sets the
		// flag.
		merger.Merge(new ArrayList<String>(Arrays.asList(take.getPath(), insert.getPath())));
		App.waitFor(isTrue(done));
		assertEquals("5.000000", info(merged, 6));

		done[0] = false;
		final File mixed = new File(dir, "mixed.wav");
		MediaEditor mixer = editor(take, mixed);
		mixer.setOnMixFinishListener(new MediaEditor.OnMixFinish() {
			public void onMixFinish(Boolean status) {
				done[0] = true;
			}
		});
		mixer.Mix(new ArrayList<String>(Arrays.asList(take.getPath(), insert.getPath())));
		App.waitFor(isTrue(done));
		// Mixing overlays the inputs, so the result keeps the longer length, 4 s, rather than
		// their sum.
		assertEquals("4.000000", info(mixed, 6));
	}

	@Test
	public void eachEffectChangesTheSoundAsItSays() throws Exception {
		// 2 s of sine at -12 dB followed by 1 s of silence from pad, 3 s in all. The low level
		// leaves Gain and Normalize room to raise it, and the trailing silence gives RemoveSilence
		// and Reverse something to act on.
		File take = tone("voice.wav", "synth", "2", "sine", "440", "gain", "-12", "pad", "0", "1");
		byte[] original = Files.readAllBytes(take.toPath());
		int peak = App.peak(take);
		IEffect[] effects = {new Gain(6), new Speed(2), new Tempo(2), new Pitch(5), new Reverb(false), new Reverse(false), new Vocal(false),
				new Delay(0.5f, 0), new Equalizer(true, 10, true, -10), new InsertSilence(), new Normalize(false, true, false, -1), new NoiseReduction(0.3f),
				new RemoveSilence(), new Fade("t", 1, 1, "00:03", 3)};
		for (IEffect effect : effects) {
			String name = effect.getClass().getSimpleName();
			File out = new File(dir, name + ".wav");
			// Every effect is applied alone to the same untouched take, each into a file named
			// after its class.
			editor(take, out).applyEffects(effect);
			assertTrue(name, out.isFile());
			// The output bytes must differ from the source, so an effect that merely copies the
			// file fails here.
			assertFalse(name, Arrays.equals(original, Files.readAllBytes(out.toPath())));
			double seconds = Double.parseDouble(info(out, 6));
			// Expected lengths from the 3-second take: Speed and Tempo at 2 give 1.5 s,
			// RemoveSilence drops the silent second (2 s), and Delay gives 3.5 s; Reverb's length
			// is not checked, and every other effect keeps 3 s.
			if (name.equals("Speed") || name.equals("Tempo"))
				assertEquals(name, 1.5, seconds, 0.05);
			else if (name.equals("RemoveSilence"))
				assertEquals(name, 2.0, seconds, 0.1);
			else if (name.equals("Delay"))
				assertEquals(name, 3.5, seconds, 0.05);
			else if (!name.equals("Reverb"))
				assertEquals(name, 3.0, seconds, 0.05);
		}
		// +6 dB multiplies amplitude by 10^(6/20), about 2.0, so 1.8 leaves a margin for rounding
		// and clipping.
		assertTrue(App.peak(new File(dir, "Gain.wav")) > peak * 1.8);
		assertTrue(App.peak(new File(dir, "Normalize.wav")) > 29000);
		// InsertSilence with no arguments must leave the file near silent, peaking under 100.
		assertTrue(App.peak(new File(dir, "InsertSilence.wav")) < 100);
		MediaGain reversed = new MediaGain(context);
		reversed.gainOpenFile(new File(dir, "Reverse.wav").getPath());
		reversed.gainSetSamplesPerFrame(1);
		// After reversing, the silence that ended the take leads the file, so the first read must
		// be quiet and the next one loud.
		assertTrue(reversed.gainGetOneFrameGain() < 100);
		assertTrue(reversed.gainGetOneFrameGain() > peak / 2);
	}

	@Test
	public void partialEffectsChangeOnlyTheSelectionAndPreviewsPlay() throws Exception {
		// 3 s of 440 Hz sine at -6 dB, loud enough that its frames exceed 10000.
		File take = tone("part.wav", "synth", "3", "sine", "440", "gain", "-6");
		File out = new File(dir, "partial.wav");
		// Silencing a selection must keep the 3-second length, and the three reads must give loud,
		// then silent, then loud again.
		editor(take, out).applyEffects(new InsertSilence(1, 2, 3));
		assertEquals("3.000000", info(out, 6));
		MediaGain gain = new MediaGain(context);
		gain.gainOpenFile(out.getPath());
		gain.gainSetSamplesPerFrame(1);
		assertTrue(gain.gainGetOneFrameGain() > 10000);
		assertTrue(gain.gainGetOneFrameGain() < 100);
		assertTrue(gain.gainGetOneFrameGain() > 10000);

		// With true, applyEffects must succeed and leave the static MediaEditor position at 0.
		assertTrue(editor(take, out).applyEffects(new Reverse(true)));
		assertEquals(0f, MediaEditor.getPosition(), 0f);

		// A level of zero still keeps the tail after the selection, and a selection that runs
		// past the end keeps the head before it.
		IEffect[] middle = {new Gain(0, 1, 2, 3, false), new Pitch(0, 1, 2, 3, false), new Normalize(0, false, false, 1, 2, 3, false),
				new Equalizer(true, 0, true, 5, 1, 2, 3, false), new Fade("t", 0, 1, 1, 2, "00:01", 3, false), new Delay(0.5f, 0, 1, 3.1, 3, false)};
		for (IEffect effect : middle) {
			String name = effect.getClass().getSimpleName();
			File part = new File(dir, "middle" + name + ".wav");
			editor(take, part).applyEffects(effect);
			// Delay is the only partial effect expected to lengthen the file, to 3.5 s; all the
			// others keep 3 s.
			assertEquals(name, name.equals("Delay") ? 3.5 : 3.0, Double.parseDouble(info(part, 6)), 0.05);
		}
		// With true, getCommand yields only the selection's sox words: a trim with the two 1.0
		// values, followed by the effect's own arguments.
		assertEquals(Arrays.asList("trim", "1.0", "1.0", "fade", "q", "1", "00:01", "1"), new Fade("q", 1, 1, 1, 2, "00:01", 3, true).getCommand());
		assertEquals(Arrays.asList("trim", "1.0", "1.0", "treble", "5.0"), new Equalizer(false, 3, true, 5, 1, 2, 3, true).getCommand());
		File faded = new File(dir, "typeOnly.wav");
		// A Fade given only its type must still apply and keep 3 s.
		editor(take, faded).applyEffects(new Fade("t"));
		assertEquals("3.000000", info(faded, 6));
	}

	@Test
	public void libraryCheckFileNamesRecorderSettingsAndA3gppTakeWork() throws Exception {
		new MediaGain(context);
		// CheckLibsExist must report false in this environment.
		assertFalse(new Wrapper(context).CheckLibsExist());
		// Only the directory and the last extension are dropped: "/a.b/c.d.wav" gives "c.d", so a
		// dot in a directory name or within the name survives.
		assertEquals("c.d", EditorUtils.strippedFileName("/a.b/c.d.wav"));
		final MediaRecorder recorder = new MediaRecorder(context);
		recorder.setAudioMp3BitRate(128);
		try {
			// 128 is accepted, but 0 must throw IllegalArgumentException; the empty catch is the
			// passing path.
			recorder.setAudioMp3BitRate(0);
			fail();
		} catch (IllegalArgumentException e) {
		}

		// A 3GPP take is captured as WAV and stored encoded under its own suffix.
		App.microphoneTone(8000);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioSource(1);
		// The output path has no suffix; the stored take must appear as memo.3gpp, as checked
		// below.
		recorder.setOutputFile(new File(dir, "memo").getPath());
		recorder.setAudioSamplingRate(44100);
		recorder.setAudioChannels(1);
		recorder.setAudioEncodingPCMFormat(16);
		recorder.prepare();
		recorder.startRecording();
		// The test waits until getIsRecording is true before timing 500 ms of capture, so that the
		// 500 ms count only once recording is running.
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return recorder.getIsRecording();
			}
		});
		App.pass(500);
		recorder.stopRecording();
		File memo = new File(dir, "memo.3gpp");
		assertTrue(memo.isFile());
		// The first four bytes must not be "RIFF", the WAV header, so the stored file is not plain
		// WAV.
		assertFalse(new String(Files.readAllBytes(memo.toPath()), 0, 4).equals("RIFF"));
		// Half a second of real capture must report more than 0.5 for category 6.
		assertTrue(Double.parseDouble(info(memo, 6)) > 0.5);
	}

	@Test
	public void playerPlaysWithEffectsAndKeepsItsPlaceWhenTheyChange() throws Exception {
		File take = tone("play.wav", "synth", "8", "sine", "440");
		final MediaPlayer player = new MediaPlayer(context);
		final boolean[] done = {false};
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				done[0] = true;
			}
		});
		player.setDataSource(take.getPath());
		player.prepare();
		// getDuration reports milliseconds: the 8-second file gives 8000.
		assertEquals(8000, player.getDuration());
		player.Effects.add(new Speed(2));
		player.start();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return player.getCurrentPosition() > 1000;
			}
		});
		// Adding Gain during playback and calling Update applies the changed chain; the next wait
		// expects playback to resume past 1000 ms.
		player.Effects.add(new Gain(-6));
		player.Effects.Update();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return player.isPlaying() && player.getCurrentPosition() > 1000;
			}
		});
		// Staying under 4000 shows that the player kept its place across the update instead of
		// skipping ahead.
		assertTrue(player.getCurrentPosition() < 4000);
		// The file must then play to its end, which sets done through the completion listener.
		App.waitFor(isTrue(done));

		// A looping player with noise reduction profiles once, plays, and stays stopped.
		final MediaPlayer looping = new MediaPlayer(context);
		looping.setDataSource(tone("loop.wav", "synth", "2", "sine", "440").getPath());
		looping.prepare();
		looping.setLooping(true);
		looping.Effects.add(new NoiseReduction(0.3f));
		looping.start();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return looping.isPlaying();
			}
		});
		// After stop, a second of looper time must not restart the looping player.
		looping.stop();
		App.pass(1000);
		assertFalse(looping.isPlaying());
	}
}
