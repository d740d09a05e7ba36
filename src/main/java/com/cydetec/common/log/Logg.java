/*
 * All file output goes through one static writer, touched only by methods holding the Logg class
 * lock, so lines from different threads never mix inside the file. The writer opens lazily on the
 * first line bound for a file, once LogSdk.init has supplied a context. It is dropped on any I/O
 * error so the next line starts a new file. getAndSwitchLogFiles relies on that lazy opening to
 * begin a fresh file.
 */
package com.cydetec.common.log;

import android.util.Log;

import com.cydetec.common.log.dependency.LogDependency;
import com.cydetec.common.utils.io.CloseableUtil;
import com.cydetec.common.utils.system.AppUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The SDKs' log. A line goes to logcat when the host is a debug one (or LogSdk is not set up),
 * and to this process's log file in files/log/ when its priority reaches
 * LogDependency.getFileLogLevel(), written out at once. getAndSwitchLogFiles() hands the files
 * over for upload and starts a new one.
 */
public class Logg {

    private static final String DIR_NAME = "log";
    private static final String SUFFIX = ".log";

    /**
     * Null until a line reaches a file, and again after closeWriter; read and written only under
     * the class lock.
     */
    private static BufferedWriter sWriter;

    private Logg() {
    }

    public static void d(String tag, String format, Object... args) {
        log(Log.DEBUG, tag, format(format, args), null);
    }

    public static void i(String tag, String format, Object... args) {
        log(Log.INFO, tag, format(format, args), null);
    }

    public static void w(String tag, String format, Object... args) {
        log(Log.WARN, tag, format(format, args), null);
    }

    public static void w(String tag, String msg, Throwable t) {
        log(Log.WARN, tag, msg, t);
    }

    public static void e(String tag, String format, Object... args) {
        log(Log.ERROR, tag, format(format, args), null);
    }

    public static void e(String tag, String msg, Throwable t) {
        log(Log.ERROR, tag, msg, t);
    }

    public static synchronized void flushLogFiles() {
        if (sWriter != null) {
            try {
                sWriter.flush();
            } catch (IOException e) {
                closeWriter();
            }
        }
    }

    /**
     * Closes the file being written and returns every log file of this process; the next line
     * starts a new file. Null before LogSdk.init.
     */
    public static synchronized List<File> getAndSwitchLogFiles() {
        // Closing first makes the returned files complete, and the next line opens a new file
        // instead of appending to one being uploaded.
        closeWriter();
        File dir = logDir();
        if (dir == null) {
            return null;
        }
        List<File> files = new ArrayList<>();
        File[] all = dir.listFiles();
        if (all != null) {
            // Other processes' files in the same dir have other prefixes and are skipped; files
            // this process wrote in earlier runs match and are returned too.
            String prefix = filePrefix();
            for (File file : all) {
                if (file.getName().startsWith(prefix) && file.getName().endsWith(SUFFIX)) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    private static String format(String format, Object... args) {
        // With no arguments the text is returned as is, so a message holding a literal % is not
        // parsed as a format; Locale.US keeps digits the same on every device.
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        return String.format(Locale.US, format, args);
    }

    private static void log(int priority, String tag, String msg, Throwable t) {
        String text = t == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(t);
        LogDependency dependency = LogSdk.getDependency();
        if (dependency == null || dependency.isDebug()) {
            Log.println(priority, tag, text);
        }
        if (dependency != null && priority >= dependency.getFileLogLevel()) {
            writeToFile(priority, tag, text);
        }
    }

    private static synchronized void writeToFile(int priority, String tag, String text) {
        try {
            if (sWriter == null) {
                File dir = logDir();
                // With no context, or a dir that cannot be made, the line is dropped and the
                // writer stays null, so a later line tries again.
                if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
                    return;
                }
                String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
                // Append mode; the name is the process prefix plus the open time to the
                // millisecond, so each switch gets a new file.
                sWriter = new BufferedWriter(new FileWriter(new File(dir, filePrefix() + time + SUFFIX), true));
            }
            sWriter.write(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()));
            // The priority is used as an index: WARN is 5, so charAt(4) gives 'W', DEBUG 3 gives
            // 'D', and anything above 7 is clamped to 'A'.
            sWriter.write(" " + "VVDIWEA".charAt(Math.min(priority, 7) - 1) + "/" + tag + ": " + text);
            sWriter.newLine();
            sWriter.flush();
        } catch (IOException e) {
            closeWriter();
        }
    }

    private static void closeWriter() {
        CloseableUtil.closeSilently(sWriter);
        sWriter = null;
    }

    private static File logDir() {
        // Null until LogSdk.init has stored a context; callers then skip file logging.
        return LogSdk.getContext() == null ? null : new File(LogSdk.getContext().getFilesDir(), DIR_NAME);
    }

    /**
     * "com.example_push-" for the process com.example:push.
     */
    private static String filePrefix() {
        String process = AppUtil.getProcessName();
        return (process == null ? "" : process.replace(':', '_')) + "-";
    }
}
