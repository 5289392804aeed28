/*
 * Carries noise-reduction settings as five number strings rather than sox tokens. The caller must
 * read them by position, and the partial and preview flags do not change the list.
 */
package com.velteria.effects;

import java.util.ArrayList;

public class NoiseReduction extends IEffect{

    private float amount=-1;

    /*Trim*/
    private double trimStart=0,trimEnd=0;
    private double totalLength=0;

    private boolean preview=false;
    private boolean partial=false;


    /**
     * Trim fields stay zero, so the trailing four strings are all 0.0.
     */
    public NoiseReduction(float amt) {
        amount=amt;
        partial=false;
    }

    public NoiseReduction(float amt, double ts, double te, double tl, boolean p)
    {
        amount=amt;
        trimStart=ts;
        trimEnd=te;
        totalLength=tl;
        preview=p;
        partial=true;
    }
    public NoiseReduction(float amt, boolean p)
    {
        amount=amt;
        partial=false;
        preview=p;
    }

    // returns the raw parameters: amount, trim start, trim end, total length, selection length
    @Override
    public ArrayList<String> getCommand() {

            ArrayList<String> command=new ArrayList<>();
            // Span length, e.g. amount 0.2 with start 1.0 and end 4.0 yields 0.2, 1.0, 4.0, the
            // total, then 3.0.
            double trimSelect=trimEnd - trimStart;

            command.add(String.valueOf(amount));
            command.add(String.valueOf(trimStart));
            command.add(String.valueOf(trimEnd));
            command.add(String.valueOf(totalLength));
            command.add(String.valueOf(trimSelect));
        return command;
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
