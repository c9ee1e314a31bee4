/*
 * Logs battery temperature readings with their minute of day in an app-private file and reads back
 * the ones recorded today. The first line of the file holds the date as yyyy-MM-dd, and each later
 * line is "minute temp". addPerformance, on its own thread, resets the file to a fresh date header
 * when the stored one is absent or stale, then appends a reading. getTodayPerformance parses the
 * file off the main thread and delivers the result through a Handler bound to the main looper.
 */
package com.valrevik.model.provider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valrevik.model.model.BatteryTempPerformance;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BatteryTempPerformanceProxy {
    private static final String TAG = "BatteryTempPerformanceProxy";
    private static final String FILE_NAME = "temp_performance";

    /**
     * When the file cannot be read, has no entries or is dated another day, the callback still
     * runs on the main thread, with an empty performance.
     */
    public void getTodayPerformance(final Context context, final GetPerformanceCallback callback) {
        final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date
                (System.currentTimeMillis()));
        final BatteryTempPerformance performance = new BatteryTempPerformance();
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                callback.done(performance);
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] lines;
                try {
                    FileInputStream fis = context.openFileInput(FILE_NAME);
                    // A single read fills a buffer sized by available(), and the text is decoded
                    // with the platform default charset.
                    byte[] fileData = new byte[fis.available()];
                    fis.read(fileData);
                    lines = new String(fileData).split("\n");
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.post(runnable);
                    return;
                }
                // The header must match the date computed when the call was made.
                if (lines.length < 2 || !lines[0].equals(today)) {
                    handler.post(runnable);
                    return;
                }
                // A line that is not two numbers, such as one still being appended, is skipped
                // while the remaining lines are still read.
                for (int i = 1; i < lines.length; i++) {
                    try {
                        // For "845 36", tempStartIndex is 3, giving time 845 and temp 36; a line
                        // without a space gives -1, so substring throws.
                        int tempStartIndex = lines[i].indexOf(" ");
                        int time = Integer.parseInt(lines[i].substring(0,
                                tempStartIndex));
                        int temp = Integer.parseInt(lines[i].substring(tempStartIndex + 1));
                        performance.addTempSituation(time, temp);
                    } catch (NumberFormatException | IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
                handler.post(runnable);
            }
        }).start();
    }

    public void addPerformance(final Context context, final int temp) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new
                        Date(System.currentTimeMillis()));
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                String[] lines = null;
                try {
                    FileInputStream fis = context.openFileInput(FILE_NAME);
                    // Only the first 10 bytes, one yyyy-MM-dd date, are needed to compare the
                    // header.
                    byte[] fileData = new byte[Math.min(10, fis.available())];
                    fis.read(fileData);
                    lines = new String(fileData).split("\n");
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // lines is null if the file did not exist. Opening without MODE_APPEND empties
                    // the file, so a new day drops the earlier readings before the header is
                    // written.
                    if (lines == null || lines.length == 0 || !lines[0].equals(today)) {
                        try (FileOutputStream fos = context.openFileOutput(FILE_NAME, Context
                                .MODE_PRIVATE)) {
                            fos.write(today.getBytes());
                            fos.write(10);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try (FileOutputStream fos = context.openFileOutput(FILE_NAME, Context
                        .MODE_PRIVATE | Context.MODE_APPEND)) {
                    // This is the minute of day; 23:59 gives 23 * 60 + 59 = 1439, the largest
                    // value.
                    fos.write(Integer.toString(cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get
                            (Calendar.MINUTE)).getBytes());
                    fos.write(" ".getBytes());
                    fos.write(Integer.toString(temp).getBytes());
                    fos.write(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public interface GetPerformanceCallback {
        void done(BatteryTempPerformance performance);
    }
}
