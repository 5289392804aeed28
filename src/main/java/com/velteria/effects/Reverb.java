/*
 * Builds the argument list for a reverb effect, optionally wet-only, over the whole input, a
 * previewed slice or one range inside the input. Constructors without times leave start, end and
 * length at zero, which getCommand treats as whole-input. In range mode it returns "-p trim"
 * segment strings, with reverb attached to the segment covering the range, and then a string
 * naming the mempipes to join in order.
 */
package com.velteria.effects;

import java.util.ArrayList;

public class Reverb extends IEffect {
    /**
     * When true, "-w" is added after "reverb" in every branch of getCommand.
     */
    private boolean wetOnly = false;
    private double startTime = 0;
    private double endTime = 0;
    private double length = 0;
    private boolean preview = false;
    private boolean partial = false;

    public Reverb(boolean wetOnly) {
        this.wetOnly = wetOnly;
        this.partial = false;
    }

    public Reverb(boolean wetOnly, double startTime, double endTime, double length, boolean preview) {
        this.wetOnly = wetOnly;
        this.startTime = startTime;
        this.endTime = endTime;
        this.length = length;
        this.preview = preview;
        this.partial = true;
    }

    public Reverb(boolean wetOnly, boolean preview) {
        this.wetOnly = wetOnly;
        this.partial = false;
        this.preview = preview;
    }

    @Override
    public ArrayList<String> getCommand() {
        ArrayList<String> list = new ArrayList<>();
        double diff = endTime - startTime;
        String trimEnd;

        // Zero times select the whole-input form even if preview is set, since this check runs
        // first.
        if (endTime == 0 && startTime == 0 && length == 0) {
            list.add("reverb");
            if (wetOnly) list.add("-w");
        } else if (preview) {
            list.add("trim");
            list.add(String.valueOf(startTime));
            if (endTime != 0) {
                list.add(String.valueOf(diff));
            }
            list.add("reverb");
            if (wetOnly) list.add("-w");
        } else {
            String trimStart = null;
            if (startTime == 0) {
                // For start 0 and end 4 this yields " -p trim 0 4.0 reverb -w" when wet-only, and
                // a second segment from 4.0 to the end.
                trimStart = String.format(" -p trim %s %s reverb %s", 0, diff, wetOnly ? "-w" : "");
                trimEnd = String.format(" -p trim %s", endTime);
            } else {
                trimStart = String.format(" -p trim %s %s", 0, startTime);
                // For start 2, end 5, the head is " -p trim 0 2.0" and this segment " -p trim 2.0
                // 3.0 reverb ..." covers the range.
                trimEnd = String.format(" -p trim %s %s reverb %s", startTime, diff, wetOnly ? "-w" : "");
            }

            String trimmingEnd = null;
            if (!(endTime >= length)) {
                trimmingEnd = String.format(" -p trim %s", endTime);
            }

            // The head, reverbed range and tail are joined as three pipes only when the range is
            // strictly inside the input; otherwise two are listed.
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
        return this.partial;
    }

    @Override
    public boolean isPreview() {
        return this.preview;
    }
}
