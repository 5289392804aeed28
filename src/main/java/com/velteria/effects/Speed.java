/*
 * Builds the argument list for a speed change by a float factor, over the whole input, a previewed
 * slice or one range of the input. Constructors without times leave start, end and length at zero,
 * which getCommand treats as whole-input. In range mode getCommand returns "-p trim" segment
 * strings with "speed <factor>" on the range segment, then the mempipe names that list the
 * segments in order.
 */
package com.velteria.effects;

import java.util.ArrayList;

public class Speed extends IEffect {
    /**
     * Every constructor overwrites this default with its argument.
     */
    private float factor = -1;
    private double startTime = 0;
    private double endTime = 0;
    private double length = 0;
    private boolean preview = false;
    private boolean partial = false;

    public Speed(float factor) {
        this.factor = factor;
        this.partial = false;
    }

    public Speed(float factor, double startTime, double endTime, double length, boolean preview) {
        this.factor = factor;
        this.startTime = startTime;
        this.endTime = endTime;
        this.length = length;
        this.preview = preview;
        this.partial = true;
    }

    public Speed(float factor, boolean preview) {
        this.factor = factor;
        this.partial = false;
        this.preview = preview;
    }

    @Override
    public ArrayList<String> getCommand() {
        ArrayList<String> list = new ArrayList<>();
        double diff = endTime - startTime;
        String trimEnd;

        // Whole-input form; a factor of 0 drops the value and leaves only "speed".
        if (endTime == 0 && startTime == 0 && length == 0) {
            list.add("speed");
            if (factor != 0) {
                list.add(String.valueOf(factor));
            }
        } else if (preview) {
            // Preview trims to the range, with the duration omitted when endTime is 0, and always
            // appends the factor, e.g. 1.5f gives "1.5".
            list.add("trim");
            list.add(String.valueOf(startTime));
            if (endTime != 0) {
                list.add(String.valueOf(diff));
            }
            list.add("speed");
            list.add(factor + "");
        } else {
            String trimStart = null;
            if (startTime == 0) {
                // Factor is formatted as a float, so start 0, end 4, factor 2 gives " -p trim 0
                // 4.0 speed 2.0".
                trimStart = String.format(" -p trim %s %s speed %s", 0, diff, factor);
                trimEnd = String.format(" -p trim %s", endTime);
            } else {
                trimStart = String.format(" -p trim %s %s", 0, startTime);
                trimEnd = String.format(" -p trim %s %s speed %s", startTime, diff, factor);
            }

            String trimmingEnd = null;
            // The tail segment here depends on the factor and on the range ending before the
            // length.
            if (factor != 0 && !(endTime >= length)) {
                trimmingEnd = String.format(" -p trim %s", endTime);
            }

            // Three segments when the range starts after zero and ends before the length;
            // otherwise only the head and range segments are listed with two pipes.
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
