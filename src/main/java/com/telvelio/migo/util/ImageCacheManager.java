/*
 * Clears and measures Glide's image caches. Memory and disk caches are cleared through Glide on
 * the thread each operation requires, and clearAll also deletes files under the external cache
 * directory's image folder. getCacheSize walks a cache directory, sums the file lengths and
 * formats the total with a unit suffix. Failures are printed and swallowed, so callers get no
 * error, only an empty or partial result.
 */
package com.telvelio.migo.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.math.BigDecimal;

public class ImageCacheManager {

    private static ImageCacheManager instance;

    public static ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    public void clearDiskCache(final Context context) {
        try {
            // Glide's clearDiskCache must not run on the main thread. On the UI thread a new
            // thread does the work, and this method returns before that work finishes.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                //如果在UI线程中使用，就在子线程中执行
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();

            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void clearMemoryCache(final Context context) {
        try {
            // When called from a background thread, the memory cache is left as it is, with no
            // error and no retry.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                //只能在主线程执行
                Glide.get(context).clearMemory();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void clearAll(final Context context) {
        clearDiskCache(context);
        clearMemoryCache(context);
        // The disk clear above may still be running on its own thread when this deletion starts.
        deleteFiles(context.getExternalCacheDir() + "/image_manager_disk_cache", true);
    }

    /**
     * 获得缓存大小
     */
    public String getCacheSize(Context context) {
        String size = "";
        try {
            // Measures the image_manager_disk_cache folder under the internal cache directory. Any
            // exception leaves the empty string as the result.
            long cacheSize = calculateSize(new File(context.getCacheDir() + "/image_manager_disk_cache"));//缓存！
            size = formatSize(cacheSize);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return size;
    }

    /**
     * Adds up file lengths, descending into subdirectories. If file is missing or is not a
     * directory, listFiles gives null, the loop throws, and the catch returns the total so far,
     * which is 0 here.
     */
    private long calculateSize(File file) throws Exception {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (File f : fileList) {
                if (f.isDirectory()) {
                    size = size + calculateSize(f);
                } else {
                    size = size + f.length();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return size;
    }

    /**
     * Children are deleted first so that a directory is empty when its own delete is tried. A
     * directory that still has entries because a child could not be deleted is kept.
     */
    private void deleteFiles(String filePath, boolean deleteThisPath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File tempFile = new File(filePath);
                if (tempFile.isDirectory()) {
                    File[] files = tempFile.listFiles();
                    for (File file : files) {
                        deleteFiles(file.getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!tempFile.isDirectory()) {
                        tempFile.delete();
                    } else {
                        if (tempFile.listFiles().length == 0) {
                            tempFile.delete();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 调整数据大小
     */
    private static String formatSize(double size) {
        // Each step divides by 1024 and returns at the first unit where the value is below 1024.
        // For example, 512 bytes gives "512.0Byte", 1536 gives 1.5 shown as "1.50KB", and 5242880
        // gives "5.00MB". Values are rounded half up to two decimals.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }
}
