/*
 * Plugin contract used by Native.loadPluginLibs, which passes the library directory.
 */
package com.velteria.audio.utils;

public interface IPlugin {
	public void nativeLoadLibrary(String libPath);
	public String getPluginName();
}
