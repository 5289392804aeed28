/*
 * Abstract base declaring one method that returns effect command tokens.
 */
package com.velteria.effects;

import java.util.ArrayList;

public abstract class Effect {

    public abstract ArrayList<String> getCommand();
}
