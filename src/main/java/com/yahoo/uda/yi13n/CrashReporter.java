/*
 * Uncaught-exception handler that keeps whatever default handler existed when it was constructed.
 * On a crash it prints the trace, reduces it to a short line, reports that with the message to the
 * shared Yi13nClient, and then forwards the exception to the saved handler.
 */
package com.yahoo.uda.yi13n;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.StringTokenizer;

final public class CrashReporter implements Thread.UncaughtExceptionHandler {
	
	protected Thread.UncaughtExceptionHandler defaultHandler = null;
	
	public CrashReporter () {
		// Captured at construction, so it reflects the default handler at that moment.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	// called when we get an uncaught exception	
	@Override
	public final void uncaughtException(Thread t, Throwable e) {
		
		final StringWriter result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		e.printStackTrace();
		
		e.printStackTrace(printWriter);
		String stacktrace = result.toString();
		// Tabs become spaces, and at most the first seven lines are kept, each followed by '|', to
		// form one compact string.
		stacktrace = stacktrace.replaceAll("\t", " ");
		StringBuffer filteredStacktrace = new StringBuffer();
		StringTokenizer tok = new StringTokenizer(stacktrace,"\n");
		int line = 0;
	    while (tok.hasMoreTokens()) {
	    	if (line < 7) {
	    		filteredStacktrace.append(tok.nextToken()+"|");
		        line++;
	    	} else {
	    		break;
	    	}
	    }
		printWriter.close();
		
		Yi13nClient.getInstance().logCaughtException(e.getMessage(), filteredStacktrace.toString());

		// Forwarding after reporting lets the prior handler's behaviour still run.
		defaultHandler.uncaughtException(t, e);
	}

}
