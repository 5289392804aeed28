/*
 * Builds sox argument lists for a gain change, either over the whole input or over a selected
 * span. getCommand picks a shape from the trim fields. It emits plain gain tokens when no trim is
 * set, or one trim-then-gain token list for preview. Otherwise it emits separate pieces for head,
 * effected selection and tail, followed by a pipe list sized to how many pieces were emitted.
 */
package com.velteria.effects;

import java.util.ArrayList;

public class Gain extends IEffect{
    private float gainLevel=-1;

    /*Trim*/
    private double trimStart=0,trimEnd=0;
    private double totalLength=0;

    private boolean preview=false;
    private boolean partial=false;

    /**
     * -------------------
     * gain option flags
     *------------------
     * */
    private boolean edit=false;
    private boolean balanceMaximum=false;
    private boolean balance=false;
    private boolean rms=false;
    private boolean normalize=false;
    private boolean limiter=false;
    private boolean hardLimiter=false;


    public Gain(float gain) {
        gainLevel=gain;
        partial=false;
    }

    public Gain(float g,double ts, double te, double tl, boolean p)
    {
        gainLevel=g;
        trimStart=ts;
        trimEnd=te;
        totalLength=tl;

        preview=p;
        partial=true;
    }
    public Gain(float g, boolean p )
    {
        gainLevel=g;
        partial=false;
        preview=p;
    }
    /**
     * Leaves every trim field at zero, so these option flags only reach the plain path; the
     * preview and piece paths never emit them.
     */
    public Gain(float g, boolean edit,boolean bal_max,boolean bal,boolean rms,boolean nor,boolean lim,boolean hard_lim)
    {
        this.gainLevel=g;
        this.edit=edit;
        this.balanceMaximum=bal_max;
        this.balance=bal;
        this.rms=rms;
        this.normalize=nor;
        this.limiter=lim;
        this.hardLimiter=hard_lim;
        partial=false;
    }

    @Override
    public boolean isPartial() {
        return partial;
    }

    @Override
    public boolean isPreview() {
        return preview;
    }

    @Override
    public ArrayList<String> getCommand() {

        ArrayList<String> command=new ArrayList<>();
        String command1=null,command2=null,command3=null,command4=null;
        double trimSelect=trimEnd-trimStart;

        // Taken only when all three trim fields are zero. Flags follow in a fixed order and a
        // level of 0 is left off, e.g. edit plus level 3 gives gain -e 3.0.
        if(trimEnd==0 &&trimStart==0&&totalLength==0)
        {
            /***
             * no trim set: plain gain effect
             */
            command.add("gain");
            if(edit)
            command.add("-e");
            if(balanceMaximum)
            command.add("-B");
            if(balance)
            command.add("-b");
            if(rms)
            command.add("-r");
            if(normalize)
            command.add("-n");
            if(limiter)
            command.add("-l");
            if(hardLimiter)
            command.add("-h");
            if(gainLevel!=0)
                command.add(String.valueOf(gainLevel));

        }else
        /***
         * preview: trim the selection and apply the effect to it
         */
        if(preview)
        {
            command.add("trim");
            command.add(String.valueOf(trimStart));
            // With an end of 0 no length is given, so trim keeps everything from the start point
            // onward.
            if(trimEnd!=0)
                command.add(String.valueOf(trimSelect));
            command.add("gain");
            command.add(""+gainLevel);
        }
        else
        {
            // At start zero there is no head, so the effected selection is piece one and the tail
            // piece two; otherwise piece one is the head up to trimStart.
            if(trimStart==0){
                command1=String.format(" -p trim %s %s gain %s",0, trimSelect, gainLevel);//select trim + effect
                command2=String.format(" -p trim %s",trimEnd);//cutend-end-trim 2nd  part
            }else{
                command1=String.format(" -p trim %s %s",0, trimStart);//start-cutstart-trim 1st part
                command2=String.format(" -p trim %s %s gain %s",trimStart, trimSelect, gainLevel);//select trim + effect
            }


            // The tail is built when the selection ends before totalLength.
            if(!(trimEnd>=totalLength)){

                command3=String.format(" -p trim %s",trimEnd);//cutend-end-trim 2nd  part
            }

            // Start 2, end 5, total 10 gives trim 0 2.0, trim 2.0 3.0 gain g, trim 5.0 and three
            // pipes. Start 2, end 10 drops the tail and lists two pipes.
            if(trimStart!=0&&!(trimEnd>=totalLength))
            {
                command4=" 0.mempipe 1.mempipe 2.mempipe ";
                command.add(command1);
                command.add(command2);
                command.add(command3);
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


}
