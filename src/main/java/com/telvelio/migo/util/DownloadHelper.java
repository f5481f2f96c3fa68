/*
 * Starts a download of an update package and checks its status. When the system download provider
 * package is enabled, download queues a Wi-Fi-only request saved in the app's external Downloads
 * folder and stores the returned id through UserUtils. Otherwise it hands the URL to any app that
 * can view it. queryStatus reads the status for an id, such as the stored one.
 */
package com.telvelio.migo.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

/**
 * 下载管理器
 */

public class DownloadHelper {

    public static void download(Context context, String url, String version) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        //调用下载
        if (isDownloadManagerEnabled(context)) {
            //设置下载地址
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // 设置允许使用的网络类型，这里只允许wifi
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            // 下载时及下载完成后，通知栏都显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // 设置下载后文件存放的位置
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, buildFileName(version));
            request.setTitle("觅购版本更新");
            request.setDescription("新版本下载中");
            // 设置文件类型，可以在下载结束后自动打开该文件
            request.setMimeType("application/vnd.android.package-archive");
            //将下载请求放入队列
            long downloadId = downloadManager.enqueue(request);

            // Saved under "downloadId" so the id can be read back later, for example to pass to
            // queryStatus.
            UserUtils.put("downloadId",downloadId);
        } else {
            //跳转至浏览器下载
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            // The intent carries only the URL, so whichever app resolves it handles the download;
            // startActivity throws if no app can.
            context.startActivity(intent);
        }
    }

    /**
     * For version "2.1" this gives "migou2.1.apk", so the same version always maps to the same
     * file name.
     */
    public static String buildFileName(String version){
        return "migou" + version +".apk";
    }


    /**
     * Returns one of DownloadManager's STATUS_ values for the first matching row. -1 means the
     * cursor was null or no download has that id.
     */
    public static int queryStatus(Context context, long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // The cursor is still closed by the finally block on this early return.
                    return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                cursor.close();
            }
        }
        return -1;
    }


    /**
     * 系统的下载功能是否开启
     */
    public static boolean isDownloadManagerEnabled(Context context) {
        boolean enabled = false;
        try {
            // Reads the enabled setting of the package behind DownloadManager. DEFAULT and ENABLED
            // both pass the check below and only the three disabled states fail. If the package is
            // absent the call throws, and the catch leaves false, which sends download to the
            // browser path.
            int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            if ((state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
                    && (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER)
                    && (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED)) {
                enabled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return enabled;
    }

}
