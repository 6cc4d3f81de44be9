/*
 * Writes a throwable and its whole cause chain to a log file on external storage. Traces with the
 * same shape share one file, named by the MD5 of the trace with its parenthesized parts removed.
 * Each save re-creates that file with a CrashSnapshot text and a repeat count read back from the
 * old file's first line.
 */
package com.telradex.utils.crash;

import android.content.Context;
import android.text.TextUtils;

import com.telradex.im.nim.common.util.storage.StorageType;
import com.telradex.im.nim.common.util.storage.StorageUtil;
import com.telradex.im.nim.common.util.string.MD5;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 错误保存实现
 */
class CrashSaver {

    public static final void save(Context context, Throwable ex, boolean isUncaughtCrash) {
        // Nothing is saved at all when external storage is absent.
        if ( !StorageUtil.isExternalStorageExist()) {
            return; // 没有SDCard
        }
        Writer info = null;
        PrintWriter printWriter = null;
        String md5 = "";
        try {
            info = new StringWriter();
            printWriter = new PrintWriter(info);
            // Each cause prints its own trace again after the top one, so nested causes appear
            // more than once.
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            String result = info.toString();
            // Despite its name, md5 holds the full trace text until it is hashed below.
            md5 = result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (info != null) {
                    info.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (printWriter != null) {
                printWriter.close();
            }
        }

        //磁盘路径设置
        String stackTrace = md5;
        // Drops every "(...)" group holding no nested "(", such as "(Foo.java:42)", so the same
        // crash at shifted source positions still hashes to the same name.
        String path = stackTrace.replaceAll("\\([^\\(]*\\)", "");
        md5 = MD5.getStringMD5(path);

        if ( !TextUtils.isEmpty(md5)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date currentTime = new Date();
            String dateTime = dateFormat.format(currentTime);
            BufferedWriter mBufferedWriter = null;
            try {
                File mFile = new File(StorageUtil.getWritePath(md5 + ".crashlog", StorageType.TYPE_LOG));
                File pFile = mFile.getParentFile();
                if ( !pFile.exists()) {
                    pFile.mkdirs();
                }
                int mCrashCount = 1;
                if (mFile.exists()) {
                    LineNumberReader mLineNumberReader = null;
                    try {
                        mLineNumberReader = new LineNumberReader(new FileReader(mFile));
                        String mLineString = mLineNumberReader.readLine();
                        final String COUNT_FLAG = "count";
                        // An empty file gives a null line, and startsWith then throws into the
                        // catch below, leaving the count at 1.
                        if (mLineString.startsWith(COUNT_FLAG)) {
                            int index = mLineString.indexOf(":");
                            if (index != -1) { // "count:";
                                String count_str = mLineString.substring(index + 1);
                                if (count_str != null) {
                                    // For a first line "count: 3" this gives 4; a non-numeric
                                    // value throws NumberFormatException, which is caught, keeping
                                    // 1.
                                    mCrashCount = Integer.parseInt(count_str.trim()) + 1;
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (mLineNumberReader != null) {
                            try {
                                mLineNumberReader.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The old file is removed so the file afterwards holds only the newest
                    // snapshot with the updated count.
                    mFile.delete();
                }
                mFile.createNewFile();
                // The append flag has no effect, because the file was just created empty.
                mBufferedWriter = new BufferedWriter(new FileWriter(mFile, true));
                mBufferedWriter.append(CrashSnapshot.snapshot(context, isUncaughtCrash, dateTime, stackTrace, mCrashCount));
                mBufferedWriter.flush();

            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                if (mBufferedWriter != null) {

                    try {
                        mBufferedWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }
}
