package com.velteria.effects;

import java.util.ArrayList;

public class Fade extends IEffect {
    //fade shape
    private String fadeType="l";
    //Interval in seconds for fade-in
    private int fadeInLength=-1;
    //Stop time
    private String stopTime="00:00";
    //Interval in seconds for fade-out
    private int fadeOutLength=-1;

    /*Trim*/
    private double trimStart=0,trimEnd=0;
    private double totalLength=0;

    private boolean preview=false;
    private boolean partial=false;

    /**
     * Fade lengths are 0 and stop time stays "00:00", which sox reads as no fade-in and no
     * fade-out up to the end.
     */
    public Fade(String type) {
        fadeType=type;
        fadeInLength=0;
        fadeOutLength=0;
    }

    public Fade(String type, int in, int out) {
        fadeType=type;
        fadeInLength=in;
        fadeOutLength=out;
    }

    public Fade(String type, int in, int out,double ts, double te,String stop, double tl, boolean p)
    {
        fadeType=type;
        fadeInLength=in;
        fadeOutLength=out;
        stopTime=stop;
        //PARTIAL TRIM
        trimStart=ts;
        trimEnd=te;
        totalLength=tl;

        preview=p;

        partial=true;
    }

    public Fade(String type, int in, int out,String stop, double tl ) {
        fadeType=type;
        fadeInLength=in;
        fadeOutLength=out;
        totalLength=tl;
        stopTime=stop;

        partial=false;
    }

    public Fade(String type, int in, int out,String stop, double tl,boolean p) {
        fadeType=type;
        fadeInLength=in;
        fadeOutLength=out;
        totalLength=tl;
        stopTime=stop;

        partial=false;
        preview=p;
    }

    @Override
    public ArrayList<String> getCommand() {
        ArrayList<String> command=new ArrayList<>();
        String command1=null,command2=null,command3=null,command4=null;
        double trimSelect=trimEnd-trimStart;

        // Only the trim bounds decide here, because the non-partial constructors set totalLength.
        if(trimEnd==0 && trimStart==0)
        {
            /***
             * no trim set: plain fade effect
             */
            command.add("fade");
            // Order here is type, fade-in, stop time, fade-out.
            command.add(fadeType);
            command.add(String.valueOf(fadeInLength));
            command.add(String.valueOf(stopTime));
            command.add(String.valueOf(fadeOutLength));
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
            command.add("fade");
            command.add(fadeType);
            command.add(String.valueOf(fadeInLength));
            command.add(String.valueOf(stopTime));
            command.add(String.valueOf(fadeOutLength));
        }
        else
        {
            if(trimStart==0){
                // Order here is type, fade-in, stop time, fade-out, as sox takes them. Example: end
                // 3.0 gives "-p trim 0 3.0 fade l ...".
                command1=String.format("-p trim %s %s fade %s %s %s %s",0,trimSelect,fadeType,fadeInLength,stopTime,fadeOutLength);//select trim + effect
                command2=String.format("-p trim %s",trimEnd);//cutend-end-trim 2nd  part
            }else{
                command1=String.format(" -p trim %s %s",0, trimStart);//start-cutstart-trim 1st part
                command2=String.format(" -p trim %s %s fade %s %s %s %s",trimStart, trimSelect,fadeType,fadeInLength,stopTime,fadeOutLength);//select trim + effect
            }


            // The tail is built when the selection ends before totalLength.
            if(!(trimEnd>=totalLength)){
                command3=String.format(" -p trim %s",trimEnd);//cutend-end-trim 2nd  part
            }

            // Three pipes only when there is both a head and a tail. Otherwise it is selection and
            // tail, or head and a selection reaching the end.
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

    public boolean isPartial() {
        return partial;
    }

    @Override
    public boolean isPreview() {
        return preview;
    }
}
