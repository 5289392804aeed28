package com.velteria.effects;

import java.util.ArrayList;

/**
 * Bass and treble arguments, with the same three forms: whole input, preview, or spliced pipe
 * segments.
 */
public class Equalizer extends IEffect {
    private boolean bassEnabled=false,trebleEnabled=false;
    private float bass=-1,treble=-1;

    /*Trim*/
    private double trimStart=0,trimEnd=0;
    private double totalLength=0;

    private boolean preview=false;
    private boolean partial=false;

    public Equalizer(boolean bass_enabled,float bass_gain, boolean treble_enabled ,float treble_gain) {
        bass=bass_gain;
        treble=treble_gain;
        bassEnabled=bass_enabled;
        trebleEnabled=treble_enabled;
        partial=false;
    }

    public Equalizer(boolean bassE,float bg, boolean trebleE,float tg, double ts, double te, double tl, boolean p)
    {
        bass=bg;
        treble=tg;
        bassEnabled=bassE;
        trebleEnabled=trebleE;
        trimStart=ts;
        trimEnd=te;
        totalLength=tl;
        preview=p;
        partial=true;
    }
    public Equalizer(boolean bassE,float bg, boolean trebleE,float tg,boolean p)
    {
        bass=bg;
        treble=tg;
        bassEnabled=bassE;
        trebleEnabled=trebleE;
        partial=false;
        preview=p;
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

        if(trimEnd==0 &&trimStart==0 &&totalLength==0)
        {
            /***
             * no trim set: plain EQ effect
             */
            if(bass!=0&&bassEnabled)
            {
                // Each gain is added only when enabled and nonzero. With both off, the list is
                // empty.
                command.add("bass");
                command.add(String.valueOf(bass));

            }
            if(treble!=0&&trebleEnabled)
            {
                command.add("treble");
                command.add(String.valueOf(treble));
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
                // Preview passes only the enabled gains.
                if(bassEnabled)
                {
                    command.add("bass");
                    command.add(String.valueOf(bass));
                }
                if(trebleEnabled)
                {
                    command.add("treble");
                    command.add(String.valueOf(treble));
                }
            }
            else
            {
                // A disabled band passes a gain of 0. At start zero there is no head, so pipe 0 is
                // the effected selection and pipe 1 the tail. Otherwise pipe 0 is the head and
                // pipe 1 the selection.
                if(trimStart==0){
                    // Example: end 4.0 gives " -p trim 0 4.0 bass ..." and then " -p trim 4.0".
                    // The literal 0 prints without a decimal.
                    command1=String.format(" -p trim %s %s bass %s treble %s",0,trimSelect ,bassEnabled?bass:0,trebleEnabled?treble:0);//select trim + effect
                    command2=String.format(" -p trim %s",trimEnd);//cutend-end-trim 2nd  part
                }else{
                    command1=String.format(" -p trim %s %s",0, trimStart);//start-cutstart-trim 1st part
                    command2=String.format("  -p trim %s %s bass %s treble %s",trimStart, trimSelect ,bassEnabled?bass:0,trebleEnabled?treble:0);//select trim + effect
                }


                // The tail is built when the selection ends before totalLength.
                if(!(trimEnd>=totalLength)){
                    command3=String.format(" -p trim %s",trimEnd);//cutend-end-trim 2nd  part
                }

                // Three pipes need both a head and a tail. Otherwise two pipes carry either
                // selection plus tail, or head plus a selection that reaches the end.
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
