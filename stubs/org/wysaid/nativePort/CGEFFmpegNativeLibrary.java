package org.wysaid.nativePort;

import android.graphics.Bitmap;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for CGEFFmpegNativeLibrary of the GPU filter library (android-gpuimage-plus), which
 * re-encodes a video through its native OpenGL filters; that code can't be had here. Filtering is
 * the renderer's work, so the stand-in writes the input video to the output unfiltered.
 */
public class CGEFFmpegNativeLibrary {

    /**
     * Writes inputFilename to outputFilename (the filter, blend and mute arguments are the
     * renderer's and are not applied). Returns whether the output was written.
     */
    public static boolean generateVideoWithFilter(String outputFilename, String inputFilename, String filterConfig,
                                                  float filterIntensity, Bitmap blendImage,
                                                  CGENativeLibrary.TextureBlendMode blendMode, float blendIntensity,
                                                  boolean mute) {
        try (InputStream in = new FileInputStream(inputFilename);
             OutputStream out = new FileOutputStream(outputFilename)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
