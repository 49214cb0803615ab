/*
 * Process-wide handler for uncaught exceptions that writes a crash report and then ends the
 * process. Init stores the previous default handler and installs this one. On a crash, the device
 * info and stack trace are logged and written to a fixed trace file, and also to a timestamped
 * file when external storage is mounted. ExceptionService is then started unless the network is
 * unavailable, and the process is killed.
 */
package com.iqiyi.share.system;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.share.system.service.ExceptionService;
import com.iqiyi.share.utils.DeviceUtil;
import com.iqiyi.share.utils.FileUtil;
import com.iqiyi.share.utils.QLog;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler myCrashHandler;
    private Context mContext;

    public void Init(Context context) {
        mContext = context;
        // Keeps the handler that was in place before this one.
        myCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String mobileInfo = DeviceUtil.getMobileInfo();
        String errorinfo = getErrorInfo(ex);

        // The report is laid out as a dashed separator line, the device info, a blank line, the
        // full stack trace and a final newline.
        String errorLog = new String("------------------------------------------------------------------------" + "\n"
                + mobileInfo + "\n\n" + errorinfo + "\n");

        QLog.e(errorLog);
        // Written before the storage check, so this copy is made whether or not external storage
        // is mounted.
        FileUtil.stringToFile(Tools.LOCAL_TRACE_ERRORLOG_PATH, errorLog);

        if (ExternalStorageReceiver.isSdCardMounted()) {
            File file = new File(Tools.APP_TRACE_DIRECTORY);
            if (!file.exists()) {
                file.mkdirs();
            }
            SimpleDateFormat dataFormatFileName = new SimpleDateFormat("yyyy_MMdd_HHmmss");
            // The yyyy_MMdd_HHmmss pattern gives one file per second, so two crashes within the
            // same second map to the same file name.
            FileUtil.stringToFile(Tools.APP_TRACE_DIRECTORY + "ErrorLog" + dataFormatFileName.format(new Date())
                    + ".txt", errorLog);
        }

        // Reads the static network status kept by NetStatuesReceiver.
        if (NetStatuesReceiver.getNetStatues() != NetStatuesReceiver.NetStatues.UNAVAILABLE) {
            Intent intent = new Intent(mContext, ExceptionService.class);
            intent.setAction("com.iqiyi.share.exception");
            mContext.startService(intent);
        }

        // Ends its own process after the report instead of returning, so neither the thread nor
        // the app continues.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private String getErrorInfo(Throwable throwable) {
        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        // printStackTrace includes the causes, and closing the PrintWriter flushes all of it into
        // the StringWriter before toString.
        throwable.printStackTrace(pw);
        pw.close();
        return writer.toString();
    }
}
