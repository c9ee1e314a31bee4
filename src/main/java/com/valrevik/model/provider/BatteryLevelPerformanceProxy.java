/*
 * Keeps a daily log of battery level against minute of day in an app-private file and reads
 * today's entries back. The file's first line is the date as yyyy-MM-dd and each later line is
 * "minute level". addPerformance runs on its own thread: it starts the file over with today's date
 * when the header is missing or from another day, then appends one entry. getTodayPerformance
 * parses the file on a worker thread and hands the result to the callback on the main thread.
 */
package com.valrevik.model.provider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valrevik.model.model.BatteryLevelPerformance;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BatteryLevelPerformanceProxy {
    private static final String TAG = "BatteryPerformanceProxy";
    private static final String FILE_NAME = "battery_level_performance";

    /**
     * The callback is still posted to the main thread, with an empty performance, when the file is
     * missing, unreadable, holds only the header or is dated another day.
     */
    public void getTodayPerformance(final Context context, final GetPerformanceCallback callback) {
        // The date is taken on the calling thread, so the header is compared with the day the call
        // was made.
        final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new
                Date(System.currentTimeMillis()));
        final BatteryLevelPerformance performance = new BatteryLevelPerformance();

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
                    // The buffer is sized by available() and filled by one read, and the bytes are
                    // decoded with the platform default charset.
                    byte[] fileData = new byte[fis.available()];
                    fis.read(fileData);
                    lines = new String(fileData).split("\n");
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.post(runnable);
                    return;
                }
                // Fewer than two lines means only the header exists, and a header from another day
                // means nothing has been logged today.
                if (lines.length < 2 || !lines[0].equals(today)) {
                    handler.post(runnable);
                    return;
                }
                // Each data line is "minuteOfDay value", e.g. "845 87" for 87% at 14:05. Lines
                // that are not two numbers, such as one still being appended, are skipped.
                for (int i = 1; i < lines.length; i++) {
                    try {
                        // With no space, spaceIndex is -1 and substring(0, -1) throws, which the
                        // catch turns into a skipped line.
                        int spaceIndex = lines[i].indexOf(" ");
                        int time = Integer.parseInt(lines[i].substring(0,
                                spaceIndex));
                        int level = Integer.parseInt(lines[i].substring(spaceIndex + 1));
                        performance.addLevelSituation(time, level);
                    } catch (NumberFormatException | IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
                handler.post(runnable);
            }
        }).start();
    }

    public void addPerformance(final Context context, final int nowLevel) {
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
                    // At most 10 bytes are read, the length of a yyyy-MM-dd date, which is enough
                    // to check the header without loading the whole log.
                    byte[] fileData = new byte[Math.min(10, fis.available())];
                    fis.read(fileData);
                    fis.close();
                    lines = new String(fileData).split("\n");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // A missing file makes openFileInput throw, which leaves lines null. In that
                    // case, or on a new day, opening without MODE_APPEND truncates the file, so
                    // the previous day's entries are discarded.
                    if (lines == null || lines.length == 0 || !lines[0].equals(today)) {
                        try (FileOutputStream fos = context.openFileOutput(FILE_NAME, Context
                                .MODE_PRIVATE)) {
                            fos.write(today.getBytes());
                            // Byte 10 is the newline that split("\n") separates on.
                            fos.write(10);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try (FileOutputStream fos = context.openFileOutput(FILE_NAME, Context
                        .MODE_PRIVATE | Context.MODE_APPEND)) {
                    // This is the minute of day; for example, 14:05 gives 14 * 60 + 5 = 845.
                    fos.write(Integer.toString(cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get
                            (Calendar.MINUTE)).getBytes());
                    fos.write(" ".getBytes());
                    fos.write(Integer.toString(nowLevel).getBytes());
                    fos.write(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public interface GetPerformanceCallback {
        void done(BatteryLevelPerformance performance);
    }
}
