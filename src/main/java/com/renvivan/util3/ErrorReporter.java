/*
 * Sets up Bugly crash reporting and posts caught exceptions to it. A per-process record of nonzero
 * codes means each nonzero code is posted at most once.
 */
package com.renvivan.util3;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

public class ErrorReporter {
    private final static boolean REPORT_ENABLED=true;
    private static SparseBooleanArray reported = new SparseBooleanArray();
    public static void init(Context context){
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context.getApplicationContext());
        // Delays uploading of reports by 20000 ms after start-up.
        strategy.setAppReportDelay(20000);
        CrashReport.initCrashReport(context.getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    public static void setUserId(String userId){
        CrashReport.setUserId(userId);
    }

    public static void reportOnce(Throwable t,int code){
        // Code 0 bypasses the record and is posted every time. Any other code is stored as true on
        // its first call, so later calls with it do nothing.
        if(code==0 || !reported.get(code)){
            reported.put(code,true);
            BuglyLog.e("postCatchedException",""+code);
            CrashReport.postCatchedException(t);
        }
    }

    public static void reportTestCrash(){
        try {
            // Parsing a non-numeric string throws NumberFormatException, which is then posted
            // under code 3.
            Integer.parseInt("asd");
        }catch (Exception e){
            reportOnce(e,3);
        }
    }
}
