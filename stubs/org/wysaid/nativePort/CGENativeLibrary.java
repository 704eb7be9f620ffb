package org.wysaid.nativePort;

import android.graphics.Bitmap;

/**
 * Stand-in for CGENativeLibrary of the GPU filter library (android-gpuimage-plus), whose filters
 * run in native OpenGL code that can't be had here. The renderer would ask the image-loading
 * callback for the pictures a filter rule names; the stand-in renders nothing, so it never asks.
 */
public class CGENativeLibrary {

    /** Hands the renderer the picture of a name a rule uses, and takes it back when done. */
    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    /** How a picture is blended into the filtered video. */
    public enum TextureBlendMode {
        /**
         * The library's enum lists many more blend modes; only this one is here.
         */
        CGE_BLEND_MIX
    }

    /** arg is handed back to the callback's calls; the stand-in never calls it. */
    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
    }
}
