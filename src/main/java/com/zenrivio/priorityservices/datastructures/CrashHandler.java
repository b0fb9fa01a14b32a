/*
 * Writes an uncaught exception's full stack trace to two log destinations through the
 * application's context, then ends the process with exit status 2. SecureMeApplication creates
 * this handler and installs it as the default one.
 */
package com.zenrivio.priorityservices.datastructures;

import java.io.PrintWriter;
import java.io.StringWriter;

import com.quasarix.commonutility.logging.FileLogger;

class CrashHandler implements Thread.UncaughtExceptionHandler{	
	
	final SecureMeApplication application;

	CrashHandler(SecureMeApplication app) {
		this.application = app;	
		
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The trace is printed into an in-memory string so the same text can go to both logs.
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		String errors = writer.toString();
		FileLogger.logEvent(application.getApplicationContext(), "CrashLogs", errors);
		FileLogger.writeLog(application.getApplicationContext(), "safetyapplog_5", errors);
		System.exit(2);
		application.defaultHandler.uncaughtException(thread, ex);
	}

}
