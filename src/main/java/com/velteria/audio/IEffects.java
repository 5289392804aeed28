/*
 * Abstract base that requires a single UpdateEffects hook.
 */
package com.velteria.audio;

public abstract class IEffects 
{	
	public abstract void UpdateEffects();
}
