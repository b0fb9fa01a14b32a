/*
 * Static entry points that UtilityManager calls for diagnostics at several levels; because every
 * body is empty, those calls discard their arguments and cannot fail, so callers need no guarding.
 */
package com.zenrivio.lib.location2;

import android.content.Context;

/**
 * Logging facade; all methods are currently no-ops.
 */
public class AppLogger
{
	public static void info(String tag,String message) 
	{
	}

	public static void debug(String tag,String message) 
	{
	}

	public static void warning(String tag,String message) 
	{
	}
	
	public static void error(String tag,String message) 
	{
	}

	public static void logException(String type,String message,Throwable e)
	{
	}

	public static void logWithContext(String tag,String message, Context context) 
	{
	}
}
