/*
 * Loads the app's native libraries once per process and tracks plugin libraries by name.
 * VelteriaLibsLoader reads the process memory map and, unless liblaf.so is already mapped, calls
 * loadNativeLibs. loadNativeLibs loads system libraries, then each bundled library from the app's
 * library directory, falling back to the system search path. Both methods store the Context that
 * loadPluginLibs later uses to find the library directory, so VelteriaLibsLoader must run before
 * any plugin is loaded. loadedPlugins turns repeated loadPluginLibs calls for the same plugin name
 * into no-ops.
 */
package com.velteria.audio.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class Native {
	
	/**
	 * Names of plugins whose nativeLoadLibrary has returned, matched with equals against
	 * getPluginName.
	 */
	static private ArrayList<String> loadedPlugins = new ArrayList<String>();
	/**
	 * Set by VelteriaLibsLoader. loadPluginLibs needs it and fails on null if that has not run
	 * first.
	 */
	static Context context=null;
	/*
	 * Loads the native libraries from the application's library directory,
	 * falling back to the system library path.
	 */
	
	@SuppressLint("NewApi")
	private static void loadNativeLibs(Context context){

		// Stored here as well, so plugin loading sees the same context.
		Native.context=context;
		String libDir;
		Logger.Info("android.os.Build.VERSION.SDK_INT"+android.os.Build.VERSION.SDK_INT);
		Logger.Info("android.os.Build.VERSION_CODES.GINGERBREAD9");
		// Devices at GINGERBREAD or later use ApplicationInfo.nativeLibraryDir, and older ones use
		// the lib folder under the data directory. The trailing slash lets library file names be
		// appended directly.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			libDir = context.getApplicationInfo().nativeLibraryDir+"/";
	    } else {
	    	libDir = context.getApplicationInfo().dataDir + "/lib/";
	    }

		Logger.Info("called loadnativelibs"+libDir);

		// These system libraries are loaded with loadLibrary and no catch, so any that fails
		// throws UnsatisfiedLinkError out of this method, and the libraries after it are not
		// loaded.
		System.loadLibrary("c");
		System.loadLibrary("stdc++");
		System.loadLibrary("m");
		System.loadLibrary("dl");
		System.loadLibrary("GLESv1_CM");
		System.loadLibrary("log");
		
		try {
			// Each bundled library is tried first by absolute path in libDir and then by short
			// name on the system search path. The inner catch takes only Exception, and
			// UnsatisfiedLinkError is an Error, so a library found in neither place stops the rest
			// of the sequence.
			System.load(libDir + "liblaf_utils.so");
        } catch(Exception | UnsatisfiedLinkError e) {
        	try {
        		System.loadLibrary("laf_utils");
            } catch(Exception ex) {

            }
        }

		System.out.println("--- calling from here ---" );
			   
	    try {
	    	System.load(libDir + "liblafload.so");
	    } catch(Exception | UnsatisfiedLinkError e) {
	        try {
	        	System.loadLibrary("lafload");
			} catch(Exception ex) {

	        }
        }
		try {
			System.load(libDir + "liblaf_silence_detection.so");
        } catch(Exception | UnsatisfiedLinkError e) {
        	try {
        		System.loadLibrary("laf_silence_detection");
            } catch(Exception ex) {

            }
        }

		try {
			System.load(libDir + "liblaf_gain.so");
        } catch(Exception | UnsatisfiedLinkError e) {
        	try {
        		System.loadLibrary("laf_gain");
            } catch(Exception ex) {

            }
        }
		try {
			System.load(libDir + "liblpc10.so");
        } catch(Exception | UnsatisfiedLinkError e) {
        	try {
        		System.loadLibrary("lpc10");
            } catch(Exception ex) {
            	// For lpc10, gsm, ogg, vorbis and vorbis-stream a fallback Exception is printed;
            	// for the other libraries it is dropped.
            	ex.printStackTrace();
            }
        }
		try {
			System.load(libDir + "libgsm.so");
        } catch(Exception | UnsatisfiedLinkError e) {
        	try {
        		System.loadLibrary("gsm");
            } catch(Exception ex) {
            	ex.printStackTrace();
            }
        }
		try {
			System.load(libDir + "libogg.so");
        } catch(Exception | UnsatisfiedLinkError e) {
        	try {
        		System.loadLibrary("ogg");
            } catch(Exception ex) {
            	ex.printStackTrace();
            }
        }
		try {
			System.load(libDir + "libvorbis.so");
        } catch(Exception | UnsatisfiedLinkError e) {
        	try {
        		System.loadLibrary("vorbis");
            } catch(Exception ex) {
            	ex.printStackTrace();
            }
        }
		try {
			System.load(libDir + "libvorbis-stream.so");
        } catch(Exception | UnsatisfiedLinkError e) {
        	try {
        		System.loadLibrary("vorbis-stream");
            } catch(Exception ex) {
            	ex.printStackTrace();
            }
        }
		try {
			System.load(libDir + "libFLAC.so");
        } catch(Exception | UnsatisfiedLinkError e) {
        	try {
        		System.loadLibrary("FLAC");
            } catch(Exception ex) {
            	
            }
        }
		try {
			System.load(libDir + "libffmpeg.so");
        } catch(Exception | UnsatisfiedLinkError e) {
        	try {
        		System.loadLibrary("ffmpeg");
            } catch(Exception ex) {
            	
            }
        }
		try {
			System.load(libDir + "libffmpeg-ndk.so");
        } catch(Exception | UnsatisfiedLinkError e) {
        	try {
        		System.loadLibrary("ffmpeg-ndk");
            } catch(Exception ex) {
            	
            }
        }
		try {
			System.load(libDir + "libmp3lame.so");
        } catch(Exception | UnsatisfiedLinkError e) {
        	try {
        		System.loadLibrary("mp3lame");
            } catch(Exception ex) {
 
            }
        }
		try {
			System.load(libDir + "libmpg123.so");
        } catch(Exception | UnsatisfiedLinkError e) {
        	try {
        		System.loadLibrary("mpg123");
            } catch(Exception ex) {
            	
            }
        }
		
		try {
			System.load(libDir + "libpng.so");
        } catch(Exception | UnsatisfiedLinkError e) {
        	try {
        		System.loadLibrary("png");
            } catch(Exception ex) {
            	
            }
        }
		
		try {
			System.load(libDir + "libsmr.so");
        } catch(Exception | UnsatisfiedLinkError e) {
        	try {
        		System.loadLibrary("smr");
            } catch(Exception ex) {
            	
            }
        }
		
		try {
			System.load(libDir + "libsmrx.so");
        } catch(Exception | UnsatisfiedLinkError e) {
        	try {
        		System.loadLibrary("smrx");
            } catch(Exception ex) {
            	
            }
        }
		 
		try {
			System.load(libDir + "libsndfile.so");
        } catch(Exception | UnsatisfiedLinkError e) {
        	try {
        		System.loadLibrary("sndfile");
            } catch(Exception ex) {
            	
            }
        }
		
		try {
			System.load(libDir + "libwavpack.so");
        } catch(Exception | UnsatisfiedLinkError e) {
        	try {
        		System.loadLibrary("wavpack");
            } catch(Exception ex) {
            	
            }
        }
		
		try {
			System.load(libDir + "libfmemopen.so");
        } catch(Exception | UnsatisfiedLinkError e) {
        	try {
        		System.loadLibrary("fmemopen");
            } catch(Exception ex) {
            	
            }
        }
		
		try {
			System.load(libDir + "liblaf_audiodriver.so");
        } catch(Exception | UnsatisfiedLinkError e) {
        	try {
        		System.loadLibrary("laf_audiodriver");
            } catch(Exception ex) {
            	
            }
        }
		
		try {
			System.load(libDir + "libopencore-amrnb.so");
        } catch(Exception | UnsatisfiedLinkError e) {
        	try {
        		System.loadLibrary("opencore-amrnb");
            } catch(Exception ex) {
            	
            }
        }
		
		try {
			System.load(libDir + "libopencore-amrwb.so");
        } catch(Exception | UnsatisfiedLinkError e) {
        	try {
        		System.loadLibrary("opencore-amrwb");
            } catch(Exception ex) {
            	
            }
        }
		
		try {
			System.load(libDir + "libopencore-amrwbenc.so");
        } catch(Exception | UnsatisfiedLinkError e) {
        	try {
        		System.loadLibrary("opencore-amrwbenc");
            } catch(Exception ex) {
            	
            }
        }
		
		try {
			System.load(libDir + "liblaf_mempipe_ndk.so");
        } catch(Exception | UnsatisfiedLinkError e) {
        	try {
        		System.loadLibrary("laf_mempipe_ndk");
            } catch(Exception ex) {
            	
            }
        }
		
		try {
			System.load(libDir + "liblaf_mempipe.so");
        } catch(Exception | UnsatisfiedLinkError e) {
        	try {
        		System.loadLibrary("laf_mempipe");
            } catch(Exception ex) {
            	
            }
        }
		
		// liblaf.so comes last. VelteriaLibsLoader looks for this name in the memory map to decide
		// whether loading already happened.
		try {
			System.load(libDir + "liblaf.so");
        } catch(Exception | UnsatisfiedLinkError e) {
        	try {
        		System.loadLibrary("laf");
            } catch(Exception ex) {
            	
            }
        }
	}
	
	/*
	 * Checks the process memory map for liblaf.so and loads the native
	 * libraries if it is not mapped yet.
	 */
	static public boolean VelteriaLibsLoader(Context context)
	{
		// The context is stored before the map check, so it is set even when loading is skipped.
		Native.context = context;
		BufferedReader br = null;
		try {
			// Each line of /proc/<pid>/maps ends with the mapped file path, if any. For lines
			// ending in .so, the text after the last slash is compared with liblaf.so, so
			// "/data/app/lib/arm/liblaf.so" matches. Only the file name is checked, so any mapping
			// with that name counts.
			br = new BufferedReader(new FileReader("/proc/" + android.os.Process.myPid() + "/maps"));
            String line;
            while ((line = br.readLine()) != null) {
                if (line.endsWith(".so")) {
                    int n = line.lastIndexOf("/");
                    String library = line.substring(n + 1);
                    if (library.equals("liblaf.so"))
                    {
                    	// liblaf.so is already mapped, so loading is skipped; the finally block
                    	// still closes the reader.
                    	return true;
                    }	
                }
            }
            // Reached only after the whole map has been read without finding liblaf.so.
            loadNativeLibs(context);
        } catch (FileNotFoundException fnf) {
            // the memory map could not be read
        } catch (IOException ioe) {
            // the memory map could not be read
        } finally {
            if (br != null) {
                try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        }
		// Every normal return gives true, including when the map could not be read and nothing was
		// loaded, so the result does not tell whether loading took place.
		return true;
	}
	
	public static boolean isBasicLibsLoaded() {
		return false;
	}

	/**
	 * Reports only whether this plugin's name was recorded by loadPluginLibs.
	 */
	public static boolean isPluginLibsLoaded(IPlugin plugin) {
		return loadedPlugins.indexOf(plugin.getPluginName()) != -1;
	}
	
	@SuppressLint("NewApi")
	public static void loadPluginLibs(IPlugin plugin) {
		// Uses Native.context, so VelteriaLibsLoader must already have set it; the library
		// directory is chosen the same way as in loadNativeLibs.
		if (loadedPlugins.indexOf(plugin.getPluginName()) == -1)
		{
			String libDir;
			Logger.Info("android.os.Build.VERSION.SDK_INT"+android.os.Build.VERSION.SDK_INT);
			Logger.Info("android.os.Build.VERSION_CODES.GINGERBREAD9");
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
				libDir = context.getApplicationInfo().nativeLibraryDir+"/";
		    } else {
		    	libDir = context.getApplicationInfo().dataDir + "/lib/";
		    }
	
			Logger.Info("called loadnativelibs"+libDir);
			
			plugin.nativeLoadLibrary(libDir);
			// The name is recorded only after nativeLoadLibrary returns, so a call that throws
			// leaves the plugin unrecorded and a later call tries again.
			loadedPlugins.add(plugin.getPluginName());
		}
	}
}
