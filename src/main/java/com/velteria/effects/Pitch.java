/*
 * Builds sox pitch arguments that shift by a number of semitones. The shift covers the whole
 * input, or a selected span cut out and rejoined with a head and tail. getCommand chooses the
 * shape from the trim fields, and quick mode is emitted only on the whole-input path.
 */
package com.velteria.effects;

import java.util.ArrayList;

public class Pitch extends IEffect{
    //[-q]  quick mode
    private boolean quick=false;

    //[semitones]
    private int semitones=-1;

    /*Trim*/
    private double trimStart=0,trimEnd=0;
    private double totalLength=0;

    private boolean preview=false;
    private boolean partial=false;


    public Pitch(int pitch) {
        semitones=pitch;
        partial=false;
    }

    public Pitch(int pitch,double ts, double te, double tl, boolean p)
    {
        semitones=pitch;
        trimStart=ts;
        trimEnd=te;
        totalLength=tl;
        preview=p;
        partial=true;
        quick=false;
    }
    public Pitch(int pitch, boolean p )
    {
        semitones=pitch;
        partial=false;
        preview=p;
        quick=false;
    }
    public Pitch(boolean mode,int pitch)
    {
        semitones=pitch;
        quick=mode;
        partial=false;
        preview=false;
    }

    @Override
    public ArrayList<String> getCommand() {

        ArrayList<String> command=new ArrayList<>();
        String command1=null,command2=null,command3=null,command4=null;
        double trimSelect=trimEnd-trimStart;

        if(trimEnd==0 &&trimStart==0&&totalLength==0)
        {
            /***
             * no trim set: plain pitch effect
             * Pitch is not partial
             */
            command.add("pitch");
            if(quick)
                command.add("-q");
            // -1 is the field default and doubles as no value: Pitch(-1) yields just the pitch
            // token, while 3 yields pitch 3.
            if(semitones!=-1)
                command.add(String.valueOf(semitones));
            // Overwrites partial, so a partial Pitch built with all trim fields zero reports
            // isPartial true until getCommand runs and false after; call order matters.
            partial=false;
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
            command.add("pitch");
            // Semitones are always written here, even -1.
            command.add(""+semitones);
        }
        else
        {
            // E.g. start 0, end 2.5, total 10, semitones 4 gives trim 0 2.5 pitch 4, then trim 2.5
            // and two pipes.
            if(trimStart==0){
                command1=String.format(" -p trim %s %s pitch %s",0, trimSelect, semitones);//select trim + effect
                command2=String.format(" -p trim %s",trimEnd);//cutend-end-trim 2nd  part
            }else{
                command1=String.format(" -p trim %s %s",0, trimStart);//start-cutstart-trim 1st part
                command2=String.format(" -p trim %s %s pitch %s",trimStart, trimSelect, semitones);//select trim + effect
            }


            // The tail is built when the selection ends before totalLength.
            if(!(trimEnd>=totalLength)){

                command3=String.format(" -p trim %s",trimEnd);//cutend-end-trim 2nd  part
            }

            // Head, effected span and tail with three pipes only when start is non-zero and end is
            // before totalLength; otherwise the two built pieces and two pipes.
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

    @Override
    public boolean isPartial() {
        return this.partial;
    }

    @Override
    public boolean isPreview() {
        return preview;
    }
}
