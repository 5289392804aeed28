/*
 * Builds the argument list for reversing audio, either over the whole input, over a previewed
 * slice, or over one range spliced back between untouched parts. Zero start, end and length, as
 * the boolean-only constructor leaves them, select the bare "reverse" token. Otherwise getCommand
 * returns "-p trim" segment strings with reverse attached to the range segment, followed by the
 * mempipe names that list the segments in order.
 */
package com.velteria.effects;

import java.util.ArrayList;

public class Reverse extends IEffect {
    private double startTime = 0;
    private double endTime = 0;
    private double length = 0;
    private boolean preview = false;
    private boolean partial = false;

    public Reverse(double startTime, double endTime, double length, boolean preview) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.length = length;
        this.preview = preview;
        this.partial = true;
    }

    public Reverse(boolean preview) {
        this.partial = false;
        this.preview = preview;
    }

    @Override
    public ArrayList<String> getCommand() {
        ArrayList<String> list = new ArrayList<>();
        double diff = endTime - startTime;
        String trimEnd;

        // This check runs before preview, so a boolean-only instance yields just "reverse"
        // whatever its preview flag.
        if (endTime == 0 && startTime == 0 && length == 0) {
            list.add("reverse");
        } else if (preview) {
            // Preview trims to the range start and, when endTime is nonzero, to its duration, then
            // reverses only that slice.
            list.add("trim");
            list.add(String.valueOf(startTime));
            if (endTime != 0) {
                list.add(String.valueOf(diff));
            }

            list.add("reverse");
        } else {
            String trimStart = null;
            // Starting at zero means the reversed part is the first segment and the rest, from
            // endTime, is the second.
            if (startTime == 0) {
                trimStart = String.format(" -p trim %s %s reverse", 0, diff);
                trimEnd = String.format("-p trim %s", endTime);
            } else {
                trimStart = String.format(" -p trim %s %s", 0, startTime);
                trimEnd = String.format(" -p trim %s %s reverse", startTime, diff);
            }

            String trimmingEnd = null;
            // The tail is built under the same test as the three-segment branch below, so it is
            // set whenever it is added to the list.
            if (startTime != 0 && !(endTime >= length)) {
                trimmingEnd = String.format(" -p trim %s", endTime);
            }

            // Example: start 2, end 5, length 10 gives " -p trim 0 2.0", " -p trim 2.0 3.0
            // reverse" and " -p trim 5.0", joined as three pipes.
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
