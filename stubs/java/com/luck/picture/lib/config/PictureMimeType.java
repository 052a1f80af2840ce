// Stand-in for the PictureSelector library (com.luck.picture.lib), which no registry serves: the
// kinds of media the picker can be opened for (images only here).
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
