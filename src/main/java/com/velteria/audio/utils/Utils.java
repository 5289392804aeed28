/*
 * Static helpers for the audio code: file copying, path and extension splitting, checks of formats
 * and effects against supported lists, free external storage in megabytes, a millisecond-to-clock
 * string, and native gain routines that MicrophoneDriver calls on raw PCM buffers.
 */
package com.velteria.audio.utils;

import android.os.Environment;
import android.os.StatFs;

import com.velteria.effects.Effects;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class Utils {
    /**
       * Copies a file to another location, replacing the destination file if it exists.
       *
       * @param source The source file
       * @param destination The destination file
       * @throws IOException
       */
      public static void copy(File source, File destination) throws IOException {
         // Deletes and recreates the destination, then copies through FileChannels; both channels
         // are closed in finally even when the transfer throws.
         FileChannel inChannel = null;
         FileChannel outChannel = null;

         if(destination.exists())
         {
             destination.delete(); 
         }
         if(!destination.exists())
         {
             destination.createNewFile(); 
         }
         try {
             inChannel = new FileInputStream(source).getChannel();
             outChannel = new FileOutputStream(destination).getChannel();
             
             outChannel.transferFrom(inChannel, 0, inChannel.size());
         } finally {
             if (inChannel != null)
                 inChannel.close();
             if (outChannel != null)
                 outChannel.close();
         }
      }
      
      public static String extensionName(String Path){
          // Returns the text after the last dot, or the whole path when it has no dot.
          String extName = Path.substring(Path.lastIndexOf(".") + 1);
          return extName;
       }
       /**
        * Returns the path without the file name's extension, so "/a.b/c.wav" gives "/a.b/c".
        */
       public static String getfileName(String fileName){
          int dot = fileName.lastIndexOf('.');
          // A dot counts only when it comes after the last slash: "/a.b/c" comes back unchanged
          // because its dot at index 2 precedes the slash at index 4.
          return dot > fileName.lastIndexOf('/') ? fileName.substring(0, dot) : fileName;
       }
       public static boolean isFormatSupported(String ext, String[] fileFormatSupport){
           boolean ff = false;
           for(int i=0;i<fileFormatSupport.length;i++){
             // Uses contains, not equals: an entry "mp3" also matches ext "mp". An empty array
             // returns false.
             if(fileFormatSupport[i].contains(ext)){
                 ff = true;
             }
          }
           return ff;
       }
      
      public static long megabytesAvailable() {
    StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
    // Casting before multiplying keeps the product in long. 4096-byte blocks times 300000 free
    // blocks is 1228800000 bytes, which integer division by 1048576 turns into 1171.
    long bytesAvailable = (long)stat.getBlockSize() *(long)stat.getAvailableBlocks();
    long megAvailable = bytesAvailable / 1048576;
    return megAvailable;
}
      public static boolean isEffectSupported(Effects effects, String[] fileFormatSupport){
            boolean ef = false;
        if(effects.size() > 0) {
                 for(int i=0; i < effects.size(); i++) {
                    String[] effectSplit = null;
                    String effectName = null;
                    // Splits the effect's toString at "@" and compares the text after the last dot
                    // of the first part, so a default Object toString yields the simple class
                    // name.
                    effectSplit = effects.get(i).toString().split("@");
                    effectName = effectSplit[0].substring(effectSplit[0].lastIndexOf('.') + 1);
                    // Normalize and NoiseReduction are looked up as gain and noisered; any other
                    // name must appear in fileFormatSupport as is, ignoring case.
                    if(effectName.equalsIgnoreCase("Normalize"))
                         effectName = "gain";
                    if(effectName.equalsIgnoreCase("NoiseReduction"))
                         effectName = "noisered";
                    ef = false;
                    for(int j=0; j < fileFormatSupport.length; j++) {
                         if(fileFormatSupport[j].equalsIgnoreCase(effectName))
                              ef = true;
                    }
                    // Returns false at the first unsupported effect; an empty effect list also
                    // returns false.
                    if(ef == false)
                         return ef;
           }
        }
       return ef;
      }
      public static String milliSecondsToTimer(long milliseconds){
          String finalTimerString = "";
          int seconds ;
          int minutes;
          int hours;
          
          // 3725000 ms gives 1 hour, 2 minutes and 5 seconds, which is "1:2:05". Minutes are never
          // zero-padded, and hours appear only when nonzero.
          hours = (int)(milliseconds/(1000 * 60 * 60));
          minutes = (int)(milliseconds % (1000 * 60 * 60)) / (1000 * 60);
          seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
         
          // Add hours if there
          if(hours > 0){
              finalTimerString = hours + ":";
          }
         
          // Prepending 0 to seconds if it is one digit
          if(seconds < 10){
              finalTimerString = finalTimerString + minutes + ":" + "0" + seconds;
          }else{
              finalTimerString = finalTimerString + minutes + ":" + seconds;
          }
         
          return finalTimerString;
      }
 /**
  * "/sdcard/song.mp3" gives "song".
  */
 public static String strippedFileName(String filePath)
            {
                   // getfileName removes the extension, then File.getName drops the directories.
                   String strippedFileName = getfileName(filePath);
                   strippedFileName = new File(strippedFileName).getName();
                   return strippedFileName;
            }
       /**
        * Applies the gain to the samples in the buffer.
        *
        * @return the updated maximum amplitude
        */
       public native static int changeGain(byte[] sourcepath,int bytesread,float gain,int MaxAmplitude,int encoding,int channels);
       /**
        * Native implementations: the library defining them must be loaded before the first call,
        * or the call throws UnsatisfiedLinkError.
        */
       public native static int changeGainShort(short[] buf,int bytesread,float gain,int MaxAmplitude,int channels,int encoding);
       public native static int changeGainStereo(byte[] sourcepath,int bytesread,float gain,int MaxAmplitude,int encoding,int channels,short[] namp,short[] lamp);
}
