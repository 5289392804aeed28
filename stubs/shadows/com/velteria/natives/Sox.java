/*
 * Stand-in for the audio engine's native libraries (its sox and ffmpeg builds), which can't be had
 * here: Debian's sox, soxi, ffmpeg and ffprobe programs do the work. Shared by the engine's
 * Robolectric shadows in this package.
 */
package com.velteria.natives;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Sox {
	/** Formats that sox can't handle here and ffmpeg decodes or encodes. */
	static final List<String> FFMPEG_ONLY = Arrays.asList("3gp", "3gpp", "3ga", "aac", "m4a", "m4b", "mp4", "avi", "wmv", "wma", "flv", "mpg");
	/** Formats that this sox reads but can't write. */
	private static final List<String> READ_ONLY = Arrays.asList("amr-wb", "awb", "xa", "sds", "xi", "sndfile");
	/** Formats that ffmpeg encodes with its aac encoder. */
	private static final List<String> AAC = Arrays.asList("3gp", "3gpp", "3ga", "aac", "m4a", "m4b", "mp4");
	private static final List<String> VALUE_OPTIONS = Arrays.asList("-r", "-c", "-b", "-e", "-t", "-C", "-v", "--combine", "--temp", "--buffer", "--input-buffer");
	/** Effects of the engine that are made of sox effects. */
	private static final List<String> COMPOSITE_EFFECTS = Arrays.asList("vocal", "insertsilence", "removesilence");
	static final int INFO_RATE = 2;
	static final int INFO_CHANNELS = 3;
	private static final Pattern PROGRESS = Pattern.compile("In:\\s*([0-9.]+)%");
	private static String[] soxFormats;
	private static String[] soxEffects;

	interface ProgressListener {
		void progress(float percent);
	}

	static final class Result {
		final int exit;
		final String output;
		final String error;

		Result(int exit, String output, String error) {
			this.exit = exit;
			this.output = output;
			this.error = error;
		}
	}

	/** A sox command with the ffmpeg and move steps around it. */
	static final class Job {
		final List<String> command = new ArrayList<String>();
		File encodeFrom;
		File encodeTo;
		File moveFrom;
		File moveTo;
		final List<File> temps = new ArrayList<File>();
	}

	private Sox() {
	}

	/** Speed of real-time pacing: 1 is real time; a test may set the property higher. */
	static float speed() {
		return Float.parseFloat(System.getProperty("engine.speed", "1"));
	}

	/** The whole number in text, or missing when there is none. */
	static int number(String text, int missing) {
		try {
			return text == null ? missing : Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return missing;
		}
	}

	static String extension(String path) {
		String name = new File(path).getName();
		return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
	}

	private static synchronized void readHelp() {
		if (soxFormats != null)
			return;
		String help = run(Arrays.asList("sox", "-h")).output;
		soxFormats = helpList(help, "AUDIO FILE FORMATS:");
		soxEffects = helpList(help, "EFFECTS:");
	}

	private static String[] helpList(String help, String heading) {
		for (String line : help.split("\n")) {
			if (line.startsWith(heading))
				return line.substring(heading.length()).trim().replaceAll("[+#*]", "").split("\\s+");
		}
		return new String[0];
	}

	/** What this machine's sox and ffmpeg read, or write. */
	static String[] formats(boolean writable) {
		readHelp();
		List<String> list = new ArrayList<String>();
		for (String format : soxFormats) {
			if (!writable || !READ_ONLY.contains(format))
				list.add(format);
		}
		list.addAll(FFMPEG_ONLY);
		return list.toArray(new String[list.size()]);
	}

	static String[] effects() {
		readHelp();
		List<String> list = new ArrayList<String>(Arrays.asList(soxEffects));
		list.addAll(COMPOSITE_EFFECTS);
		return list.toArray(new String[list.size()]);
	}

	static Process start(List<String> command) throws IOException {
		return new ProcessBuilder(command).start();
	}

	/** Waits for the process, reading its output and its error text (progress from sox -S). */
	static Result await(final Process process, final ProgressListener listener) {
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		Thread reader = new Thread() {
			@Override
			public void run() {
				copy(process.getInputStream(), output);
			}
		};
		reader.start();
		StringBuilder error = new StringBuilder();
		StringBuilder line = new StringBuilder();
		try {
			InputStream in = process.getErrorStream();
			int c;
			while ((c = in.read()) != -1) {
				error.append((char) c);
				if (c == '\r' || c == '\n') {
					Matcher m = PROGRESS.matcher(line);
					if (listener != null && m.find())
						listener.progress(Float.parseFloat(m.group(1)));
					line.setLength(0);
				} else {
					line.append((char) c);
				}
			}
			reader.join();
			return new Result(process.waitFor(), output.toString(), lastLine(error.toString()));
		} catch (Exception e) {
			process.destroy();
			return new Result(-1, output.toString(), e.toString());
		}
	}

	private static void copy(InputStream in, ByteArrayOutputStream out) {
		byte[] buffer = new byte[8192];
		int n;
		try {
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
		} catch (IOException e) {
		}
	}

	private static String lastLine(String text) {
		String last = "";
		for (String line : text.split("[\r\n]+")) {
			if (!line.trim().isEmpty())
				last = line.trim();
		}
		return last;
	}

	static Result run(List<String> command) {
		try {
			return await(start(command), null);
		} catch (IOException e) {
			return new Result(-1, "", e.toString());
		}
	}

	/**
	 * Indexes of the file arguments of a sox command line (without "sox"): the inputs, then the
	 * output. Effects start at the first effect name after a file.
	 */
	static List<Integer> files(List<String> args) {
		readHelp();
		List<String> effects = Arrays.asList(effects());
		List<Integer> files = new ArrayList<Integer>();
		for (int i = 0; i < args.size(); i++) {
			String arg = args.get(i);
			if (VALUE_OPTIONS.contains(arg))
				i++;
			else if (arg.startsWith("-") && arg.length() > 1 && !arg.equals("-n") && !arg.equals("-d") && !arg.equals("-p"))
				continue;
			else if (!files.isEmpty() && effects.contains(arg))
				break;
			else
				files.add(i);
		}
		return files;
	}

	/** The value given to option before index end, or null. */
	static String option(List<String> args, String option, int end) {
		int i = args.subList(0, end).lastIndexOf(option);
		return i >= 0 && i + 1 < args.size() ? args.get(i + 1) : null;
	}

	/**
	 * Makes a runnable sox command of args (without "sox"): inputs that sox can't read are decoded
	 * by ffmpeg first, an output that sox can't write is written as wav for ffmpeg to encode, and an
	 * output that is also an input is written aside and moved over it.
	 */
	static Job prepare(List<String> args, String... globalOptions) throws IOException {
		Job job = new Job();
		List<String> command = new ArrayList<String>(args);
		List<Integer> files = files(command);
		int output = files.isEmpty() ? -1 : files.get(files.size() - 1);
		List<String> inputs = new ArrayList<String>();
		for (int i : files) {
			String path = command.get(i);
			if (i == output)
				break;
			inputs.add(new File(path).getAbsolutePath());
			if (FFMPEG_ONLY.contains(extension(path))) {
				File wav = temp(job, ".wav");
				Result decoded = run(Arrays.asList("ffmpeg", "-v", "error", "-nostdin", "-y", "-i", path, wav.getPath()));
				if (decoded.exit != 0)
					throw new IOException(decoded.error);
				command.set(i, wav.getPath());
			}
		}
		if (output >= 0 && !command.get(output).startsWith("-")) {
			String path = command.get(output);
			if (FFMPEG_ONLY.contains(extension(path))) {
				job.encodeFrom = temp(job, ".wav");
				job.encodeTo = new File(path);
				command.set(output, job.encodeFrom.getPath());
			} else if (inputs.contains(new File(path).getAbsolutePath())) {
				job.moveFrom = temp(job, "." + extension(path));
				job.moveTo = new File(path);
				command.set(output, job.moveFrom.getPath());
			}
		}
		job.command.add("sox");
		job.command.addAll(Arrays.asList(globalOptions));
		job.command.addAll(command);
		return job;
	}

	private static File temp(Job job, String suffix) throws IOException {
		File file = File.createTempFile("engine", suffix);
		file.delete();
		job.temps.add(file);
		return file;
	}

	/** Runs the steps after sox, then drops the temporary files. */
	static Result finish(Job job, Result sox) {
		Result result = sox;
		try {
			if (sox.exit == 0 && job.encodeTo != null) {
				List<String> command = new ArrayList<String>(Arrays.asList("ffmpeg", "-v", "error", "-nostdin", "-y", "-i", job.encodeFrom.getPath()));
				if (AAC.contains(extension(job.encodeTo.getPath())))
					command.addAll(Arrays.asList("-c:a", "aac", "-f", extension(job.encodeTo.getPath()).equals("aac") ? "adts" : "mp4"));
				command.add(job.encodeTo.getPath());
				result = run(command);
			}
			if (sox.exit == 0 && job.moveTo != null)
				Files.move(job.moveFrom.toPath(), job.moveTo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			result = new Result(-1, "", e.toString());
		}
		for (File temp : job.temps)
			temp.delete();
		return result;
	}

	/** Runs an app's "sox ..." command line (args without "sox") to the end. */
	static Result runSox(List<String> args, ProgressListener listener, Process[] running) {
		try {
			Job job = prepare(args, listener != null ? "-S" : "-q");
			Process process = start(job.command);
			if (running != null)
				running[0] = process;
			return finish(job, await(process, listener));
		} catch (IOException e) {
			return new Result(-1, "", e.toString());
		}
	}

	/**
	 * File information as soxi gives it (ffprobe where sox can't read the file), "0" when the file
	 * can't be read.
	 */
	static String info(int category, String path) {
		String[] flags = {null, "-t", "-r", "-c", "-s", "-d", "-D", "-b", "-B", "-e", "-a", "-p"};
		if (path == null || !new File(path).isFile() || category < 0 || category >= flags.length)
			return "0";
		if (!FFMPEG_ONLY.contains(extension(path))) {
			List<String> command = new ArrayList<String>(Arrays.asList("soxi"));
			if (flags[category] != null)
				command.add(flags[category]);
			command.add(path);
			Result r = run(command);
			return r.exit == 0 ? r.output.trim() : "0";
		}
		Result r = run(Arrays.asList("ffprobe", "-v", "error", "-show_entries",
				"format=duration,bit_rate:stream=sample_rate,channels,codec_long_name,bits_per_raw_sample", "-of", "default=nw=1", path));
		if (r.exit != 0)
			return "0";
		String rate = value(r.output, "sample_rate", "0");
		double seconds = Double.parseDouble(value(r.output, "duration", "0"));
		String bits = value(r.output, "bits_per_raw_sample", "0").replace("N/A", "0");
		switch (category) {
		case 1:
			return extension(path);
		case 2:
			return rate;
		case 3:
			return value(r.output, "channels", "0");
		case 4:
			return String.valueOf(Math.round(seconds * Integer.parseInt(rate)));
		case 5:
			return String.format(Locale.US, "%02d:%02d:%05.2f", (int) seconds / 3600, (int) seconds / 60 % 60, seconds % 60);
		case 6:
			return String.format(Locale.US, "%f", seconds);
		case 7:
			return bits;
		case 8:
			return Long.parseLong(value(r.output, "bit_rate", "0").replace("N/A", "0")) / 1000 + "k";
		case 9:
			return value(r.output, "codec_long_name", "");
		case 10:
			return "";
		case 11:
			return bits.equals("0") ? "16" : bits;
		default:
			return r.output.trim();
		}
	}

	private static String value(String text, String key, String missing) {
		for (String line : text.split("\n")) {
			if (line.startsWith(key + "="))
				return line.substring(key.length() + 1).trim();
		}
		return missing;
	}
}
