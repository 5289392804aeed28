/*
 * Builds the argument list for a silence-removing effect, applied either to the whole input or to
 * one time range. The no-argument constructor leaves all times at zero, so getCommand emits only
 * the bare effect tokens. The range constructor makes getCommand emit two or three "-p trim"
 * segment strings, followed by a string of mempipe names that lists those segments in order.
 * isPreview reports false for every instance.
 */
package com.velteria.effects;

import java.util.ArrayList;

public class RemoveSilence extends IEffect {
    private double startTime = 0;
    private double endTime = 0;
    private double length = 0;
    private boolean preview = false;
    private boolean partial = false;

    public RemoveSilence() {
        this.partial = false;
    }

    public RemoveSilence(double startTime, double endTime, double length) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.length = length;
        this.preview = false;
        this.partial = true;
    }
    @Override
    public ArrayList<String> getCommand() {
        ArrayList<String> list = new ArrayList<>();
        String trimEnd;
        // Duration of the processed range; start 2 and end 5 give a middle segment trimmed from
        // 2.0 for 3.0 seconds.
        double diff = endTime - startTime;

        // All three times at zero marks a whole-input instance, which the no-argument constructor
        // always produces, so no trimming is needed.
        if (endTime == 0 && startTime == 0 && length == 0) {
            list.add("silence");
            list.add("-l");
            list.add("1");
            list.add("2");
            list.add("2%");
            list.add("-1");
            list.add("1");
            list.add("2%");
        } else if (preview) {
            list.add("silence");
            list.add("-l");
            list.add("1");
            list.add("2");
            list.add("2%");
            list.add("-1");
            list.add("1");
            list.add("2%");
        } else {
            String trimStart = null;
            // With start at zero there is no untouched head: the first segment processes the first
            // diff seconds and the second keeps everything from endTime on.
            if (startTime == 0) {
                trimStart = String.format(" -p trim %s %s silence -l 1 2 2%% -1 1 2%%", 0, diff);
                trimEnd = String.format(" -p trim %s", endTime);
            } else {
                trimStart = String.format(" -p trim %s %s", 0, startTime);
                trimEnd = String.format(" -p trim %s %s silence -l 1 2 2%% -1 1 2%%", startTime, diff);
            }

            String trimmingEnd = null;
            // A tail segment exists only when the range stops before the end of the input.
            if (!(endTime >= length))
                trimmingEnd = String.format(" -p trim %s", endTime);

            // Three segments only when the range starts after zero and ends before the length,
            // e.g. 2–5 of 10 gives head, processed middle and tail; otherwise two segments are
            // listed.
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
        return false;
    }
}
