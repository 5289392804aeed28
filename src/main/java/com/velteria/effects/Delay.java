package com.velteria.effects;

import java.util.ArrayList;

/**
 * Builds delay arguments. The trim fields pick one of three forms: a command on the whole input, a
 * preview of the selection, or pipe segments that splice the effected selection back into the
 * rest.
 */
public class Delay extends IEffect{
    private float firstDelay=-1;
    private float secondDelay=-1;

    /*Trim*/
    private double trimStart=0,trimEnd=0;
    private double totalLength=0;

    private boolean preview=false;
    private boolean partial=false;

    public Delay(float delaytime, float secondDelaytime) {
        firstDelay = delaytime;
        secondDelay = secondDelaytime;
        partial=false;
    }

    public Delay(float delaytime, float secondDelaytime, double ts, double te, double tl, boolean p)
    {
        firstDelay = delaytime;
        secondDelay = secondDelaytime;
        //TRIM PARTIAL
        trimStart=ts;
        trimEnd=te;
        totalLength=tl;
        preview=p;
        partial=true;
    }
    public Delay(float delaytime, float secondDelaytime,boolean p)
    {
        firstDelay = delaytime;
        secondDelay = secondDelaytime;
        partial=false;
        preview=p;

    }

    @Override
    public ArrayList<String> getCommand() {

        ArrayList<String> command=new ArrayList<>();
        String command1=null,command2=null,command3=null,command4=null;
        // Length of the selection. For example, start 2.0 and end 5.0 give 3.0.
        double trimSelect=trimEnd-trimStart;

        // All three values at zero is the untrimmed state the two- and three-argument constructors
        // leave.
        if(trimEnd==0 &&trimStart==0 &&totalLength==0)
        {
            /***
             * no trim set: plain delay effect
             */
            command.add("delay");
            // Zero values are left out of the argument list.
            if(firstDelay!=0)
                command.add(String.valueOf(firstDelay));
            if(secondDelay!=0)
                command.add(String.valueOf(secondDelay));

        }else
        /***
         * preview: trim the selection and apply the effect to it
         */
        if(preview)
        {
            command.add("trim");
            command.add(String.valueOf(trimStart));
            // With no end set, the length is omitted, so the preview trim runs to the end of the
            // input.
            if(trimEnd!=0)
                command.add(String.valueOf(trimSelect));
            command.add("delay");
            command.add(""+firstDelay);
            command.add(""+secondDelay);
        }else if(trimStart!=0&&!(trimEnd>totalLength))
        {
            /***
             * head part, selection with effect and tail part joined through three mempipes
             */
            command1=String.format(" -p trim %s %s delay %s %s",trimStart,trimSelect,firstDelay,secondDelay);//select trim + effect
            command2=String.format(" -p trim 0 %s",trimStart);//start-cutstart-trim 1st part
            command3=String.format(" -p trim %s",trimEnd);//cutend-end-trim 2nd  part
            command4=" 0.mempipe 1.mempipe 2.mempipe ";
            // Pipes are numbered in the order added, so here 0 is the head, 1 the effected
            // selection and 2 the tail.
            command.add(command2);
            command.add(command1);
            command.add(command3);
            command.add(command4);

        }else {
            /***
             * selection with effect and tail part joined through two mempipes
             ***/
            command1=String.format(" -p trim %s %s delay %s %s",trimStart,trimSelect,firstDelay,secondDelay);
            // This branch is taken when start is zero or the end lies past totalLength. At start
            // zero the selection goes first and the tail second; otherwise the head goes first
            // and the selection, which reaches the end, second.
            command2=String.format(" -p trim %s",trimEnd);
            if(trimStart!=0)
            {
                command2=command1;
                command1=String.format(" -p trim %s %s",0, trimStart);
            }
            command3=" 0.mempipe 1.mempipe ";
            command.add(command1);
            command.add(command2);
            command.add(command3);

        }

        return command;
    }
    public boolean isPartial() {
        return partial;
    }

    @Override
    public boolean isPreview() {
        return preview;
    }
}
