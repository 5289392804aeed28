/*
 * File helpers for editing: copying a file over a destination, making an effect-named temporary
 * copy, splitting a path into base name and extension, and testing whether a marker range covers a
 * whole clip. Base-name stripping is delegated to Utils.getfileName.
 */
package com.velteria.audio.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;

public class EditorUtils 
{
	 /**
	  * Deletes and recreates dst, then transfers all of src's bytes through FileChannels, closing
	  * both channels even when the transfer throws.
	  */
	 public static void copy(File src, File dst) throws IOException {
		
		 FileChannel inChannel = null;
		 FileChannel outChannel = null;
		    if(dst.exists())
		    {
		    	dst.delete(); 
		    }
		    if(!dst.exists())
		    {
		    	dst.createNewFile(); 
		    }
		    try {
		        inChannel = new FileInputStream(src).getChannel();
		        outChannel = new FileOutputStream(dst).getChannel();
		        outChannel.transferFrom(inChannel, 0, inChannel.size());
		    } finally {
		        if (inChannel != null)
		            inChannel.close();
		        if (outChannel != null)
		            outChannel.close();
		    }
	}

	/**
	 * The same copy, but an IOException is printed rather than thrown, so callers cannot tell
	 * whether the copy failed.
	 */
	public static void copyfile(File src,File dst){

		
		try{
			if(dst.exists())
			{
				dst.delete();
			}
			copy(src,dst);
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}

	}
	public static void createTempFile( String InputFilePath ,String OutputfileName,String effectName,String fileExt ){
		
		try{
			// createTempFile("/x/a.wav", "/tmp", "echo", "wav") writes /tmp/tempfile_echo.wav;
			// OutputfileName serves as the directory.
			File file = new File(OutputfileName ,"/tempfile_"+effectName+"."+fileExt);
			File src = new File( InputFilePath );
			copyfile(src,file);
		}
		catch(Exception pos){
			pos.printStackTrace();
		}
	}
	
	protected static String extensionName(String Path){
		// Takes the text after the last dot; with no dot, lastIndexOf gives -1 and the whole path
		// comes back.
		String extName = Path.substring(Path.lastIndexOf(".") + 1);
		return extName;
	}
	/**
	 * Returns the path without the file's extension: "/a.b/c.d.wav" gives "/a.b/c.d".
	 */
	protected static String getfileName(String fileName){
		return Utils.getfileName(fileName);
	}
	
	/*
	 * Splits the extension and the file name.
	 * Returns two strings in a HashMap.
	 */
	public static HashMap<String,String> splitFileDetails(String filePath)
	{
		HashMap<String,String> pathMap = new HashMap<String,String>();
		
		// For "/sdcard/rec.take1.wav" the map holds FileName "rec.take1" and Extension "wav".
		String fileName = Utils.getfileName(filePath);
		fileName = new File(fileName).getName();
		String extName = extensionName(filePath);
		pathMap.put("FileName", fileName);
		pathMap.put("Extension", extName);
		
		return pathMap;
	}
	
	public static String strippedFileName(String filePath)
	 {
		 	String strippedFileName = getfileName(filePath);
		 	strippedFileName = new File(strippedFileName).getName();
		 	return strippedFileName;
	 }
	 
	/**
	 * The whole-clip test compares doubles exactly, so a marker one rounding step off counts as
	 * partial.
	 */
	public static boolean isEffectPartial(double startMarker , double MaxRef , double duration){
		 // if the region selected is whole then it is not partial
		 if( (MaxRef == duration) && startMarker == 0.0  ){
			 return false;
		 }
		 return true;
	}
	    
}
