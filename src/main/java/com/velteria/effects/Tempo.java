/*
 * Builds the argument list for a tempo change by a float factor, with optional mode flags, over
 * the whole input, a previewed slice or one range of the input. Only the five-argument constructor
 * sets times; the others leave start, end and length at zero, which selects whole-input output. In
 * range mode getCommand returns "-p trim" segment strings with "tempo <factor>" on the range
 * segment, then the mempipe names listing the segments in order.
 */
package com.velteria.effects;

import java.util.ArrayList;

public class Tempo extends IEffect {
    private float factor = -1;
    private double startTime = 0;
    private double endTime = 0;
    private double length = 0;
    private boolean preview = false;
    private boolean partial = false;
    /**
     * The four mode flags are emitted as -q, -m, -s and -l, and only in the whole-input branch.
     */
    private boolean quick;
    private boolean music;
    private boolean speech;
    private boolean linear;

    public Tempo(float factor) {
        this.factor = factor;
        this.partial = false;
        this.quick = false;
        this.music = false;
        this.speech = false;
        this.linear = false;
        this.preview = false;
    }

    public Tempo(float factor, double startTime, double endTime, double length, boolean preview) {
        this.factor = factor;
        this.startTime = startTime;
        this.endTime = endTime;
        this.length = length;
        this.preview = preview;
        this.partial = true;
        this.quick = false;
        this.music = false;
        this.speech = false;
        this.linear = false;
    }

    public Tempo(float factor, boolean preview) {
        this.factor = factor;
        this.partial = false;
        this.preview = preview;
        this.quick = false;
        this.music = false;
        this.speech = false;
        this.linear = false;
    }

    /**
     * Flag constructor leaves times at zero, so its flags always reach the whole-input output.
     */
    public Tempo(float factor, boolean quick, boolean music, boolean speech, boolean linear) {
        this.factor = factor;
        this.quick = quick;
        this.music = music;
        this.speech = speech;
        this.linear = linear;
        this.partial = false;
        this.preview = false;
    }

    @Override
    public ArrayList<String> getCommand() {
        ArrayList<String> list = new ArrayList<>();
        double diff = endTime - startTime;
        String trimEnd = null;

        // Flags come before the factor; a factor of 0 leaves only "tempo" and any flags.
        if (endTime == 0 && startTime == 0 && length == 0) {
            list.add("tempo");
            if (quick) list.add("-q");
            if (music) list.add("-m");
            if (speech) list.add("-s");
            if (linear) list.add("-l");
            if (factor != 0) {
                list.add(String.valueOf(factor));
            }
        } else if (preview) {
            // Preview trims to the range, omitting the duration when endTime is 0, and appends the
            // factor but none of the mode flags.
            list.add("trim");
            list.add(String.valueOf(startTime));
            if (endTime != 0) {
                list.add(String.valueOf(diff));
            }
            list.add("tempo");
            list.add(factor + "");
        } else {
            String trimStart = null;
            if (startTime == 0) {
                // Start 0, end 4, factor 1.25 gives "-p trim 0 4.0 tempo 1.25" and a second
                // segment from 4.0 onward.
                trimStart = String.format("-p trim %s %s tempo %s", 0, diff, factor);
                trimEnd = String.format("-p trim %s", endTime);
            } else {
                trimStart = String.format(" -p trim %s %s", 0, startTime);
                // Start 2, end 5 gives head " -p trim 0 2.0" and this segment " -p trim 2.0 3.0
                // tempo ..."; mode flags are not included in range mode.
                trimEnd = String.format(" -p trim %s %s tempo %s", startTime, diff, factor);
            }

            String trimmingEnd = null;
            // The tail string depends on the factor being nonzero and the range ending before the
            // length.
            if (factor != 0 && !(endTime >= length)) {
                trimmingEnd = String.format(" -p trim %s", endTime);
            }

            // Three segments and three pipes only for a range strictly inside the input; otherwise
            // the two-pipe list is used.
            if (startTime != 0 && !(endTime >= length)) {
                String concat = " 0.mempipe 1.mempipe 2.mempipe ";
                list.add(trimStart);
                list.add(trimEnd);
                list.add(trimmingEnd);
                list.add(concat);
            } else {
                String concat = " 0.mempipe 1.mempipe ";
                list.add(trimStart);
                list.add(trimEnd);
                list.add(concat);
            }
        }

        return list;
    }

    @Override
    public boolean isPartial() {
        return partial;
    }

    @Override
    public boolean isPreview() {
        return preview;
    }
}
