// Stand-in for PictureSelector's PictureSelectionModel: opens the system picker.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    private final Activity activity;
    private int maxSelectNum = 9;
    private boolean single;
    private List<LocalMedia> selection = new ArrayList<>();

    PictureSelectionModel(Activity activity, int mimeType) {
        // ofImage is the only kind the callers open.
        this.activity = activity;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** 1 picks a single item. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        single = selectionMode == 1;
        return this;
    }

    /** Items already chosen; the result keeps them ahead of the new picks. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selection) {
        if (selection != null) this.selection = new ArrayList<>(selection);
        return this;
    }

    /**
     * Starts the system picker for images with the given request code; the activity's result goes
     * through PictureSelector.obtainMultipleResult.
     */
    public void forResult(int requestCode) {
        int max = single ? 1 : maxSelectNum;
        List<LocalMedia> kept = single ? new ArrayList<LocalMedia>() : selection;
        PictureSelector.startPick(activity, kept, max);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // ACTION_GET_CONTENT takes no count limit, so the system picker can return more than max
        // minus the kept items; the library's own grid stops at maxSelectNum.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max - kept.size() > 1);
        activity.startActivityForResult(intent, requestCode);
    }

    // The system picker has no theme, grid, camera, preview, crop or compression choices; these
    // settings are taken and left unused.
    public PictureSelectionModel theme(int themeId) {
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean enable) {
        return this;
    }

    public PictureSelectionModel compress(boolean enable) {
        return this;
    }

    public PictureSelectionModel compressMode(int mode) {
        return this;
    }

    public PictureSelectionModel compressGrade(int grade) {
        return this;
    }

    public PictureSelectionModel compressMaxKB(int kb) {
        return this;
    }

    public PictureSelectionModel previewEggs(boolean enable) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean enable) {
        return this;
    }
}
