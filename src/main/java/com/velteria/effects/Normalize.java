/*
 * Builds sox gain arguments that normalize or balance level, optionally followed by dcshift 0,
 * over the whole input or a selected span. The constructors decide which of getCommand's three
 * shapes runs: the partial one sets trim fields and the others leave them zero. The balance and
 * normalize choices are honoured one by one only on the whole-input path. The trimmed paths add
 * both flags together whenever optionsEnabled is set.
 */
package com.velteria.effects;

import java.util.ArrayList;

public class Normalize extends IEffect{
    private float level=-1;
    private boolean dcShift=false;
    private boolean optionsEnabled=false;
    private boolean balanceOption,normalizeOption,extraFlag;

    /*Trim*/
    private double trimStart=0,trimEnd=0;
    private double totalLength=0;

    private boolean preview=false;
    private boolean partial=false;

    public Normalize(float lev) {
        level=lev;
        partial=false;
        optionsEnabled=false;
    }

    public Normalize(float lev,boolean dc,boolean options, double ts, double te, double tl, boolean p)
    {
        level=lev;
        dcShift=dc;
        optionsEnabled=options; // Balance channel, normalize

        trimStart=ts;
        trimEnd=te;
        totalLength=tl;
        preview=p;
        partial=true;
        balanceOption=true;
        normalizeOption=true;
    }
    public Normalize(float lev, boolean dc ,boolean options, boolean p )
    {
        level=lev;
        dcShift=dc;
        optionsEnabled=options; // Balance channel, normalize
        partial=false;
        preview=p;
        balanceOption=true;
        normalizeOption=true;
    }
    /**
     * Leaves trims zero and partial false, so getCommand takes the whole-input path and applies
     * the two choices separately.
     */
    public Normalize(boolean balance,boolean normalize,boolean abs_max,float lev )
    {
        level=lev;
        balanceOption=balance; // Balance channel
        normalizeOption=normalize; // normalize
        extraFlag=abs_max;
        preview=false;
        optionsEnabled=true; // options enabled

    }

    @Override
    public ArrayList<String> getCommand() {

        ArrayList<String> command=new ArrayList<>();
        String command1=null,command2=null,command3=null,command4=null;
        double trimSelect=trimEnd-trimStart;

        if(trimEnd==0 &&trimStart==0&&totalLength==0)
        {
            /***
             * When called without Trim
             */

            if(isPreview()){
                // Reached for a preview built without a span, so trimStart is 0 and trim 0.0 keeps
                // the whole input.
                command.add("trim");
                command.add(String.valueOf(trimStart));
            }

            command.add("gain");
            // Each flag is added only when its own choice is set and options are enabled.
            if(optionsEnabled) {
                if(balanceOption)
                    command.add("-b");
                if(normalizeOption)
                    command.add("-n");
            }
            // A level of 0 is left off; e.g. options with level -3 gives gain -b -n -3.0.
            if(level!=0)
                command.add(String.valueOf(level));
            if(dcShift) {
                command.add("dcshift");
                command.add("0");
            }

        }else
        /***
         * preview: trim the selection and apply the effect to it
         */
        if(preview)
        {
            command.add("trim");
            command.add(String.valueOf(trimStart));
            if(trimEnd!=0)
                command.add(String.valueOf(trimSelect));
            command.add("gain");
            if(optionsEnabled) {
                // Both flags go in together here, ignoring balanceOption and normalizeOption, and
                // the level is always written, even 0.
                command.add("-b");
                command.add("-n");
            }
            command.add(String.valueOf(level));
            if(dcShift) {
                command.add("dcshift");
                command.add("0");
            }
        }
        else
        {

            if(trimStart==0){
                // Disabled parts are formatted as empty strings, leaving extra spaces: start 0,
                // end 3, no options, level -1 and no dcshift give -p trim 0 3.0 gain   -1.0
                // followed by trailing spaces.
                command1=String.format(" -p trim %s %s gain %s %s %s %s %s",0,trimSelect
                        ,optionsEnabled?"-b":""
                        ,optionsEnabled?"-n":""
                        ,level
                        ,dcShift?"dcshift":""
                        ,dcShift?"0":""
                );//select trim + effect
                command2=String.format(" -p trim %s",trimEnd);//cutend-end-trim 2nd  part

            }else{
                command1=String.format(" -p trim %s %s",0, trimStart);//start-cutstart-trim 1st part
                command2=String.format(" -p trim %s %s gain %s %s %s %s %s",trimStart, trimSelect
                        ,optionsEnabled?"-b":""
                        ,optionsEnabled?"-n":""
                        ,level
                        ,dcShift?"dcshift":""
                        ,dcShift?"0":""
                );//select trim + effect
            }


            // The tail is built when the selection ends before totalLength.
            if(!(trimEnd>=totalLength)){
                command3=String.format(" -p trim %s",trimEnd);//cutend-end-trim 2nd  part
            }

            // Head and tail both exist only when start is non-zero and end is before totalLength.
            // Four entries then go out; otherwise three, and command3 is dropped.
            if(trimStart!=0&&!(trimEnd>=totalLength))
            {
                command4=" 0.mempipe 1.mempipe 2.mempipe ";

                command.add(command1);//start-cutstart-trim 1st part
                command.add(command2);//selected trim to be processed, with effects applied
                command.add(command3);//cutend-end-trim 2nd  part
                command.add(command4);
            }else{
                command4=" 0.mempipe 1.mempipe ";
                command.add(command1);
                command.add(command2);
                command.add(command4);
            }
        }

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
