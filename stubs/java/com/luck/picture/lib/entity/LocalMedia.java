// Stand-in for PictureSelector's LocalMedia: one picked file (never cropped or compressed here).
package com.luck.picture.lib.entity;

import android.net.Uri;

public class LocalMedia {
    private final String path;
    private final String pictureType;
    private final Uri uri;

    /**
     * @param uri where the picker found the file, used to show it to a viewer app; may be null
     */
    public LocalMedia(String path, String pictureType, Uri uri) {
        this.path = path;
        this.pictureType = pictureType;
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    /** The MIME type, e.g. image/jpeg. */
    public String getPictureType() {
        return pictureType;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Always false here, while the library's LocalMedia reports whether the file was compressed.
     */
    public boolean isCompressed() {
        return false;
    }

    public String getCompressPath() {
        return null;
    }

    public boolean isCut() {
        return false;
    }

    public String getCutPath() {
        return null;
    }
}
