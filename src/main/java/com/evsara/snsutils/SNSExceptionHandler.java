/*
 * Builds a text report of an uncaught exception, with its stack frames and those of its direct
 * cause. It saves the report as crash.log in the activity's private storage and then passes the
 * exception on to the handler that was the default when this object was built.
 */
package com.evsara.snsutils;

import android.app.Activity;

import java.io.FileOutputStream;
import java.io.IOException;

public class SNSExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Activity app = null;
    private Thread.UncaughtExceptionHandler defaultUEH;

    public SNSExceptionHandler(Activity a) {
        app = a;
        // Captured at construction, so this object must be created before it is installed as the
        // default handler, or it would forward to itself.
        this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();

    }

    public void uncaughtException(Thread t, Throwable e) {
        StackTraceElement[] arr = e.getStackTrace();
        String Raghav = t.toString();
        String report = "Exception: " + e.toString() + "\n";
        report += "StackTrace:\n" + Raghav;
        for(int i=0; i<arr.length; i++)
        {
            report += "    "+arr[i].toString()+"\n";
        }
        Throwable cause = e.getCause();

        if(cause != null){
            report += "Cause:"+cause.toString()+"\n";
            arr = cause.getStackTrace();
            for(int i=0;i<arr.length;i++)
                report += "    "+arr[i].toString()+"\n";
        }
       
        // Save the log file into internal storage.
        try {
            // MODE_PRIVATE replaces any earlier crash.log rather than appending to it.
            FileOutputStream trace = app.openFileOutput("crash.log",app.MODE_PRIVATE);
            trace.write(report.getBytes());
            trace.close();
           }
           catch (IOException ioe)
        {
            SNSConfigManager.getConfigManager().logErrorInfo("failed to write crash.log:");
            SNSConfigManager.getConfigManager().logException(ioe);
        }
        
        defaultUEH.uncaughtException(t, e);
    }
}
