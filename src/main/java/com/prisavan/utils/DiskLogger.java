/*
 * Wraps android.util.Log with one global switch and also appends warning and error messages to a
 * text file for each day. The verbose, debug and info methods only print to Logcat when enabled is
 * true. The warn and error methods print under the same switch but call writeToFile on every call.
 * writeToFile stores the chosen folder in the shared static logSubDir, appends one timestamped
 * line to a yyyyMMdd.txt file there, and then calls deleteOldLogs, which reads that same
 * logSubDir, so pruning relies on a write having run first.
 */
package com.prisavan.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import org.xutils.x;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 日志工具类
 */
public class DiskLogger {
    /**
     * Gates only the Logcat output; logWarn and logError write to the file whatever its value.
     */
    public static boolean enabled;
    /**
     * deleteOldLogs multiplies this by 3, so up to 15 daily files are kept.
     */
    private static int maxFiles = 5;
    private static String fileSuffix = ".txt";
    private static String logSubDir;
    @SuppressLint("SdCardPath")
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static void logVerbose(String tag, String msg) {
        if (enabled) {
            // TextUtils.isEmpty covers both null and "", so Logcat gets a placeholder text instead
            // of an empty entry.
            Log.v(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (enabled) {
            Log.i(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
        }
    }

    public static void logWarn(String tag, String msg) {
        if (enabled) {
            // The placeholder is assigned back to msg, so the file line shows it too. When enabled
            // is false this step is skipped, and a null msg reaches the file as the word null
            // through string concatenation.
            if (TextUtils.isEmpty(msg)) {
                msg = "msg is null";
            }
            Log.w(tag, msg);
        }
        writeToFile("warn的日志", tag, msg);// 在这里写入文件
    }

    public static void logError(String tag, String msg) {
        if (enabled) {
            if (TextUtils.isEmpty(msg)) {
                msg = "msg is null";
            }
            Log.e(tag, msg);
        }
        writeToFile("error的日志", tag, msg);// 在这里写入文件
    }

    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    private static void writeToFile(String type, String tag, String msg) {
        // One Date feeds both formats, so the file name (yyyyMMdd) and the line prefix (yyyy-MM-dd
        // HH:mm:ss) always describe the same moment.
        Date time = new Date();
        String day = dateFormat.format(time);
        String timestamp = timeFormat.format(time);
        // The line is the timestamp, the type label, the tag and the message, joined by single
        // spaces.
        String text = timestamp + " " + type + " " + tag + " " + msg;
        // The switch value is a fixed literal, so the branch taken is the one setting
        // /meconomistlog/. The other cases and the default only name other folders.
        switch ("com.prisavan_meconomist") {
            case "com.prisavan_fire":
                logSubDir = "/firelog/";
                break;
            case "com.prisavan_junioraccountant":
                logSubDir = "/junioraccountantlog/";
                break;
            case "com.prisavan_security":
                logSubDir = "/securitylog/";
                break;
            case "com.prisavan_abuilding":
                logSubDir = "/abuildinglog/";
                break;
            case "com.prisavan_registaccountant":
                logSubDir = "/registaccountantlog/";
                break;
            case "com.prisavan_erjian":
                logSubDir = "/erjianlog/";
                break;
            case "com.prisavan_teacher":
                logSubDir = "/teacherlog/";
                break;
            case "com.prisavan_institute":
                logSubDir = "/institutelog/";
                break;
            case "com.prisavan_meconomist":
                logSubDir = "/meconomistlog/";
                break;
            case "com.prisavan_maccounting":
                logSubDir = "/maccountinglog/";
                break;
            case "com.prisavan_bank":
                logSubDir = "/banklog/";
                break;
            case "com.prisavan_futures":
                logSubDir = "/futureslog/";
                break;
            case "com.prisavan_bankrecruit":
                logSubDir = "/bankrecruitlog/";
                break;
            case "bcom.prisavan_health":
                logSubDir = "/healthlog/";
                break;
            case "cn.manufacturing_cost":
                logSubDir = "/costlog/";
                break;
            case "bkw_fire_control":
                logSubDir = "/controllog/";
                break;
            case "com.bkquestionbank_abuilding":
                logSubDir = "/bktkabuilding/";
                break;
            case "cn.bkw_cpa":
                logSubDir = "/bktkcpa/";
                break;
            case "cn.bkw_fire_control":
                logSubDir = "/bkcontrol/";
                break;
            case "com.prisavan_abuildingtfw":
                logSubDir = "/abuildingtfw/";
                break;
            case "com.cqwgquestionbank_firetfw":
                logSubDir = "/firetfw/";
                break;
            case "com.prisavan_registaccountanttfw":
                logSubDir = "/registaccountanttfw/";
                break;
            default:
                logSubDir = "/ytklog/";
        }
        // logSubDir begins and ends with a slash, so appending it to the external files directory
        // gives a folder path.
        String path = x.app().getExternalFilesDir("") + logSubDir;
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The name depends only on the yyyyMMdd part, so all calls on the same day append to one
        // file.
        File logFile = new File(path, day + fileSuffix);
        // The file is opened in append mode, and try-with-resources closes the BufferedWriter,
        // which pushes the buffered line out. An IOException is only printed, and pruning still
        // runs.
        try (FileWriter writer = new FileWriter(logFile, true); BufferedWriter bw = new BufferedWriter(writer)) {
            bw.write(text);
            bw.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        deleteOldLogs();
    }
    /**
     * 删除旧的日志，只保留最新的15个
     */
    private static void deleteOldLogs() {
        // Rebuilds the same path from logSubDir, which writeToFile has just set.
        String path = x.app().getExternalFilesDir("") + logSubDir;
        File folder = new File(path);
        if (folder.isDirectory()) {
            File[] allFiles = folder.listFiles();
            List<String> oldLogs = new ArrayList<String>();
            if (allFiles != null && allFiles.length > 0) {
                for (int i = 0; i < allFiles.length; i++) {
                    String fileName = allFiles[i].getName();
                    if (fileName != null && fileName.length() > 0) {
                        // Only .txt names are counted, but every such file in the folder counts,
                        // not just daily logs.
                        if (fileName.endsWith(fileSuffix)) {// 先判断后缀是不是.txt
                            oldLogs.add(fileName);
                        }
                    }
                }
            }
            if (oldLogs.size() > 0) {
                // Names have the form yyyyMMdd.txt, so a plain string sort puts the oldest day
                // first.
                Collections.sort(oldLogs);// 获取所有log日志，然后排序
                // Deletes every name before the newest 15. For example, with 17 files, indices 0
                // and 1 (the two oldest days) are removed; with 15 or fewer the loop body never
                // runs.
                for (int i = 0; i < oldLogs.size() - maxFiles * 3; i++) {
                    String fileName = oldLogs.get(i);
                    File file = new File(folder, fileName);
                    file.delete();
                }
            }
        }
    }
}
