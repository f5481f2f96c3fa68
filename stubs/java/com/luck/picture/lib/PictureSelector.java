// Stand-in for the PictureSelector library's entry point: the system picker for choosing, viewer
// apps for previews.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    // The pick in progress: obtainMultipleResult only gets the result intent.
    private static Context pickContext;
    private static List<LocalMedia> kept = new ArrayList<>();
    private static int maxCount = Integer.MAX_VALUE;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    static void startPick(Activity activity, List<LocalMedia> selection, int max) {
        pickContext = activity.getApplicationContext();
        kept = selection;
        maxCount = max;
    }

    /**
     * The earlier selection followed by the picked items, up to the maximum. Content the picker
     * hands over as content:// is copied to the picker cache so each item has a file path.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // This stub rebuilds the result from the selection given to startPick plus the URIs the
        // system picker returned, while the library reads the selected list from the result
        // intent's extras.
        List<LocalMedia> result = new ArrayList<>(kept);
        // A null intent gives back the earlier selection in this stub, while the library gives an
        // empty list.
        if (data == null || pickContext == null) return result;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (int i = 0; i < uris.size() && result.size() < maxCount; i++) {
            LocalMedia media = toLocalMedia(pickContext, uris.get(i), i);
            if (media != null) result.add(media);
        }
        return result;
    }

    private static LocalMedia toLocalMedia(Context context, Uri uri, int index) {
        MimeTypeMap mimeMap = MimeTypeMap.getSingleton();
        if ("file".equals(uri.getScheme())) {
            String path = uri.getPath();
            String type = mimeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
            return new LocalMedia(path, type != null ? type : "image/*", uri);
        }
        ContentResolver resolver = context.getContentResolver();
        String type = resolver.getType(uri);
        String ext = type != null ? mimeMap.getExtensionFromMimeType(type) : null;
        File dir = PictureFileUtils.getCacheDir(context);
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + index + "." + (ext != null ? ext : "jpg"));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        } catch (IOException e) {
            file.delete();
            return null;
        }
        return new LocalMedia(file.getAbsolutePath(), type != null ? type : "image/*", uri);
    }

    /** Opens the picture at position in a viewer app. */
    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        // Only the item at position is used, and it opens in an outside viewer app, while the
        // library shows its own preview screen over the whole list.
        LocalMedia media = medias.get(position);
        Uri uri = media.getUri() != null ? media.getUri() : Uri.fromFile(new File(media.getPath()));
        view(uri, "image/*");
    }

    public void externalPictureVideo(String path) {
        view(Uri.fromFile(new File(path)), "video/*");
    }

    public void externalPictureAudio(String path) {
        view(Uri.fromFile(new File(path)), "audio/*");
    }

    private void view(Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
