/*
 * Builds the argument list for the "oops" effect, over the whole input, a previewed slice or one
 * range of the input. The boolean-only constructor leaves all times at zero, which selects the
 * bare effect token. In range mode getCommand returns "-p trim" segment strings with "oops" on the
 * segment covering the range, followed by the mempipe names that list the segments in order.
 */
package com.velteria.effects;

import java.util.ArrayList;

public class Vocal extends IEffect {
    private double startTime = 0;
    private double endTime = 0;
    private double length = 0;
    private boolean preview = false;
    private boolean partial = false;

    public Vocal(double startTime, double endTime, double length, boolean preview) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.length = length;
        this.preview = preview;
        this.partial = true;
    }

    public Vocal(boolean preview) {
        this.partial = false;
        this.preview = preview;
    }

    @Override
    public ArrayList<String> getCommand() {
        ArrayList<String> list = new ArrayList<>();
        double diff = endTime - startTime;
        String trimEnd;

        // This check runs first, so a boolean-only instance yields just "oops" regardless of its
        // preview flag.
        if (endTime == 0 && startTime == 0 && length == 0) {
            list.add("oops");
        } else if (preview) {
            // Preview trims to the range start and, if endTime is nonzero, its duration, then
            // applies the effect to that slice only.
            list.add("trim");
            list.add(String.valueOf(startTime));
            if (endTime != 0) {
                list.add(String.valueOf(diff));
            }
            list.add("oops");
        } else {
            String trimStart = null;
            // Starting at zero, the processed range is the first segment and the rest from endTime
            // is the second.
            if (startTime == 0) {
                trimStart = String.format(" -p trim %s %s oops", 0, diff);
                trimEnd = String.format(" -p trim %s", endTime);
            } else {
                trimStart = String.format(" -p trim %s %s", 0, startTime);
                trimEnd = String.format(" -p trim %s %s oops", startTime, diff);
            }

            String trimmingEnd = null;
            // The tail exists only when the range stops before the input length, e.g. end 5 of
            // length 10.
            if (!(endTime >= length)) {
                trimmingEnd = String.format(" -p trim %s", endTime);
            }

            // Start 2, end 5, length 10 gives head, processed middle " -p trim 2.0 3.0 oops" and
            // tail, joined as three pipes.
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
