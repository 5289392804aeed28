/*
 * Silences audio with sox vol 0, either the whole input or just a selected span. With a trim set,
 * getCommand cuts the input into a head before the span, the silenced span and a tail after it. It
 * then appends a pipe list sized to how many pieces it emitted.
 */
package com.velteria.effects;

import java.util.ArrayList;

public class InsertSilence extends IEffect{

    /*Trim*/
    private double trimStart=0,trimEnd=0;
    private double totalLength=0;

    private boolean preview=false;
    private boolean partial=false;

    /**
     * All trim fields stay zero, so getCommand takes the whole-input path.
     */
    public InsertSilence() {
        partial=false;
    }

    public InsertSilence(double ts, double te, double tl)
    {
        //TRIM PARTIAL
        trimStart=ts;
        trimEnd=te;
        totalLength=tl;
        preview=false;
        partial=true;
    }

    @Override
    public ArrayList<String> getCommand() {
        ArrayList<String> command=new ArrayList<>();
        String command1=null,command2=null,command3=null,command4=null;
        double trimSelect=trimEnd-trimStart;

        if(trimEnd==0 &&trimStart==0 &&totalLength==0)
        {
            /***
             * no trim set: silence the whole input
             */
            command.add("vol");
            command.add(String.valueOf(0));

        }else
        /***
         * preview: silence only
         */
        if(preview)
        {
            command.add("vol");
            command.add("0");
        }
        else
        {
            // Start zero means no head, e.g. start 0, end 4, total 10 gives trim 0 4.0 vol 0, then
            // trim 4.0 and two pipes.
            if(trimStart==0){
                command1=String.format(" -p trim %s %s vol 0",0,trimSelect);//select trim + effect
                command2=String.format(" -p trim %s",trimEnd);//cutend-end-trim 2nd  part
            }else{
                command1=String.format(" -p trim %s %s",0, trimStart);//start-cutstart-trim 1st part
                command2=String.format(" -p trim %s %s vol 0",trimStart, trimSelect);//select trim + effect
            }


            if(!(trimEnd>=totalLength)){
                command3=String.format(" -p trim %s",trimEnd);//cutend-end-trim 2nd  part
            }

            // Head and tail both exist only when start is non-zero and end falls before
            // totalLength; otherwise command3 stays null and is not added.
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
        return partial;
    }

    @Override
    public boolean isPreview() {
        // Returns false whatever the preview field holds.
        return false;
    }
}
