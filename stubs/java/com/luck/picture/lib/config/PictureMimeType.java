// Stand-in for PictureSelector's PictureMimeType.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private static final int IMAGE = 1;

    public static int ofImage() {
        return IMAGE;
    }

    /**
     * 1 for an image, 2 for a video, 3 for an audio MIME type.
     */
    public static int pictureToVideo(String pictureType) {
        if (pictureType != null && pictureType.startsWith("video")) return 2;
        if (pictureType != null && pictureType.startsWith("audio")) return 3;
        return IMAGE;
    }
}
