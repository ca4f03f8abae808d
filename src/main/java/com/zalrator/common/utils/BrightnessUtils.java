/*
 * Reads and writes screen brightness in three ways: the system brightness value and auto/manual
 * mode through the content resolver, the brightness of one Activity window, and a backlight entry
 * under /proc. setScreenBrightness and setLcdGpio write that /proc entry and isLcdOn reads it. The
 * settings get/set helpers catch and print exceptions, so a failed read returns the default shown
 * and a failed write is silent. Keeping the screen on is a window flag that is set by one method
 * and cleared by another.
 */
package com.zalrator.common.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.zalrator.common.menu.MenuGlobal;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class BrightnessUtils {
	
    public static boolean isAutoBrightness(Activity aty) {
    	boolean autoBrightness = false;    	
        // Any mode other than automatic counts as not automatic, including the manual fallback
        // that getScreenMode returns when the read fails.
        if ( getScreenMode(aty) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC ) {
        	autoBrightness = true;
        } else {
        	autoBrightness = false;
        }    	
        return autoBrightness;
    }
   
    public static void stopAutoBrightness( Activity aty ) {
    	setScreenMode(aty, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }
   
    public static void startAutoBrightness( Activity aty ) {
    	setScreenMode(aty, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }
   
    public static int getScreenMode( Context context ) {
    	// Manual is returned when the setting cannot be read.
    	int screenMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
        try {
        	screenMode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch ( Exception e ) {
        	e.printStackTrace();
        }
        return screenMode;
    }
   
    public static void setScreenMode( Context context, int mode) {
        try {
        	Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
   
    public static int getBrightness( Context context ) {
    	// 255 is returned when the setting cannot be read; this is the same 0-255 scale that
    	// saveBrightness divides by.
    	int brightness = 255;
        try {
        	brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return brightness;
    }
   
    public static void setBrightness(Context context, int brightness) {
        try {
        	Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
   
    @SuppressWarnings("deprecation")
	public static void saveBrightness( Activity aty, int brightness ) {
    	Window window = aty.getWindow();
    	WindowManager.LayoutParams params = window.getAttributes();   	    	
    	
    	// Maps the 0-255 settings scale to the window's 0.0-1.0 float, so 128 gives about 0.502.
    	// Only this Activity's window changes, not the system setting.
    	params.screenBrightness = (brightness / 255.0F);
    	window.setAttributes(params);    	
   }
     	
   public static void saveBrightness1( Activity aty, int brightness ) {
	   ContentResolver resolver = aty.getContentResolver();
       Uri uri = Settings.System.getUriFor( Settings.System.SCREEN_BRIGHTNESS );
       Settings.System.putInt( resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
       // Observers of the brightness URI are notified after the write so they pick up the new
       // value.
       resolver.notifyChange( uri, null );
   }
    		    
   public static void requireScreenOn( Activity aty ) {  
	   // The flag applies to this Activity's window only; releaseScreenOn clears it.
	   aty.getWindow().setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON ); 
   }  
      
   public static void releaseScreenOn( Activity aty ) {  
	   aty.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON ); 
   }

   public static void setLcdGpio( int brightness ) {
	   File lcdBlModeFile = new File( "/proc/lcd_bl_mode" );
	   // When the file is missing nothing is written and nothing is reported.
	   if ( lcdBlModeFile.exists() ) {
		   try ( FileWriter writer = new FileWriter( lcdBlModeFile ) ) {
			   writer.write(Integer.toString(brightness));
	       } catch (IOException e) {
	    	   MenuGlobal.debug("[setLcdGpio] File not found!");
	    	   e.printStackTrace(  );
	       }
		}	   
   }
   
	public static boolean isLcdOn() {
		boolean lcdStatus = false;
		File lcdBlModeFile = new File("/proc/lcd_bl_mode");
		if (lcdBlModeFile.exists()) {
			try (FileReader reader = new FileReader(lcdBlModeFile)) {
				char[] buffer = new char[15];
				int n = reader.read(buffer);
				// The last character read is dropped before parsing, so "1\n" (n=2) parses "1" and
				// gives true. A read of one character or less leaves the result false, and at most
				// 15 characters are read.
				if (n > 1) {
					String str = new String(buffer, 0, n - 1);
					int status = Integer.parseInt(str);
					lcdStatus = status != 0;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return lcdStatus;
	}   
   
   public static void setWakeDisp( int flag ) {
	   File wakeDispFile = new File( "/proc/wake_disp" );
	   if ( wakeDispFile.exists() ) {
		   try ( FileWriter writer = new FileWriter( wakeDispFile ) ) {
			   writer.write(Integer.toString(flag));
	       } catch (IOException e) {
	    	   e.printStackTrace(  );
	       }
		}	   
   }

   public static void setScreenBrightness( Context context, int brightness ) {
	   // The level is raised by 2 before it is written to the backlight entry, so 10 becomes 12;
	   // context is not used.
	   brightness += 2;
	   setLcdGpio( brightness );
   }   
}
