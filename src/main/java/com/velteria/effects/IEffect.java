/*
 * Abstract effect contract: command tokens plus partial and preview state.
 */
package com.velteria.effects;

import java.util.ArrayList;

abstract public class IEffect {
     public abstract ArrayList<String> getCommand();

     public abstract boolean isPartial();
     public abstract boolean isPreview();
}
