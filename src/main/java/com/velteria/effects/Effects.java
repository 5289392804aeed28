/*
 * Keeps an ordered list of IEffect objects bound to the player, recorder or converter passed in,
 * and Update asks that owner to re-apply them through its UpdateEffects. The constructor
 * classifies the source and stores it as target. A source of any other type leaves target and
 * initializer null, so Update then does nothing.
 */
package com.velteria.effects;

import com.velteria.audio.IEffects;
import com.velteria.audio.MediaConverter;
import com.velteria.audio.MediaPlayer;
import com.velteria.audio.MediaRecorder;

import java.util.ArrayList;

/**
 * uses 
 * {@link MediaPlayer#UpdateEffects()},
 * {@link MediaConverter#UpdateEffects()},
 * {@link MediaRecorder#UpdateEffects()}
 */
public class Effects extends ArrayList<IEffect> {
    private IEffects target;
    /**
     * Static, so constructions of every Effects instance run one at a time.
     */
    private static Object lock=new Object();

    private enum Initializer{
        MediaPlayer,
        MediaRecorder,
        MediaConverter
    }
    private Initializer initializer;

    public Effects(Object source) {
        synchronized (lock) {

            if (source instanceof MediaPlayer) {
                initializer = Initializer.MediaPlayer;
                target = (MediaPlayer) source;
            } else if (source instanceof MediaRecorder){
                initializer = Initializer.MediaRecorder;
                target = (MediaRecorder) source;
            }else if (source instanceof com.velteria.audio.MediaConverter){
                initializer = Initializer.MediaConverter;
                target = (com.velteria.audio.MediaConverter) source;
            }
        }
    }
    public void Update()
    {
        if(target!=null)
            this.target.UpdateEffects();
    }

    public Initializer getInitializer() {
        return initializer;
    }
}
