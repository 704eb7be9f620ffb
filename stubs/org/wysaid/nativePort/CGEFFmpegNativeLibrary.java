package org.wysaid.nativePort;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for CGEFFmpegNativeLibrary of the GPU filter library (android-gpuimage-plus), which
 * re-encodes a video through its native OpenGL filters; that code can't be had here. The stand-in
 * has Debian's ffmpeg (as the editor's EpEditor stand-in does) re-encode the video through a -vf
 * chain made of the rule's steps, for the steps the app's rules contain: "@adjust brightness",
 * "contrast" and "saturation" become eq, "@adjust sharpen" unsharp (its amount capped at ffmpeg's
 * 5), "@curve" (RGB or per channel points) curves, "@colormul vec" colorchannelmixer, "@vignette"
 * vignette, "@style edge" edgedetect (grey edges on black), "@style sketch" edgedetect negated (grey
 * lines on white) and "@beautify bilateral" bilateral. "@style halftone", which ffmpeg has nothing
 * close to, is left out. Of the steps' numbers only the adjust values, the curve points and the
 * colormul factors are used; the filter intensity and the blend picture are not applied.
 */
public class CGEFFmpegNativeLibrary {

    /**
     * Writes inputFilename through filterConfig's steps to outputFilename; its sound is copied, or
     * dropped when mute. Returns whether ffmpeg wrote the output (when it fails, none is left).
     */
    public static boolean generateVideoWithFilter(String outputFilename, String inputFilename, String filterConfig,
                                                  float filterIntensity, Bitmap blendImage,
                                                  CGENativeLibrary.TextureBlendMode blendMode, float blendIntensity,
                                                  boolean mute) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-nostdin", "-hide_banner", "-v", "error",
                "-i", inputFilename, "-vf", chain(filterConfig), "-c:v", "libx264", "-preset", "veryfast"));
        command.addAll(mute ? Arrays.asList("-an") : Arrays.asList("-c:a", "copy"));
        command.add(outputFilename);
        try {
            // ffmpeg's error messages go to the app's own output
            if (new ProcessBuilder(command).inheritIO().start().waitFor() == 0 && new File(outputFilename).length() > 0) {
                return true;
            }
            System.err.println("CGEFFmpegNativeLibrary: " + command + " failed");
        } catch (IOException | InterruptedException e) {
            System.err.println("CGEFFmpegNativeLibrary: " + e);
        }
        new File(outputFilename).delete();
        return false;
    }

    /** The -vf chain of the rule's steps, ending in the 4:2:0 pixels H.264 players take. */
    private static String chain(String config) {
        StringBuilder vf = new StringBuilder();
        for (String step : config.split("@")) {
            // "curve RGB (0, 255) (255, 0)" becomes "curve RGB 0 255 255 0"
            String[] words = step.replaceAll("[(),]", " ").trim().split("\\s+");
            String method = words.length > 1 ? words[0] + " " + words[1] : words[0];
            if (method.equals("adjust sharpen")) {
                vf.append("unsharp=luma_amount=").append(Math.min(Float.parseFloat(words[2]), 5));
            } else if (words[0].equals("adjust")) {
                vf.append("eq=").append(words[1]).append('=').append(words[2]);
            } else if (words[0].equals("curve")) {
                vf.append(curves(words));
            } else if (method.equals("colormul vec")) {
                vf.append("colorchannelmixer=rr=").append(words[2]).append(":gg=").append(words[3]).append(":bb=").append(words[4]);
            } else if (words[0].equals("vignette")) {
                vf.append("vignette");
            } else if (method.equals("style edge")) {
                vf.append("edgedetect");
            } else if (method.equals("style sketch")) {
                vf.append("edgedetect,negate");
            } else if (method.equals("beautify bilateral")) {
                vf.append("bilateral=sigmaS=10");
            } else {
                continue;
            }
            vf.append(',');
        }
        return vf.append("format=yuv420p").toString();
    }

    /** curves of "curve" and its channels' points (0..255), e.g. "curve RGB 0 255 255 0". */
    private static String curves(String[] words) {
        StringBuilder curves = new StringBuilder("curves=");
        int n = 0;
        for (int i = 1; i < words.length; i++) {
            if (Character.isLetter(words[i].charAt(0))) {
                curves.append(i > 1 ? "':" : "").append(words[i].equals("RGB") ? "master" : words[i].toLowerCase()).append("='");
                n = 0;
            } else {
                // Points are paired as x/y and scaled from 0..255 to ffmpeg's 0..1. For example,
                // "curve RGB 0 255 255 0" gives curves=master='0.0/1.0 1.0/0.0'.
                curves.append(n == 0 ? "" : n % 2 == 1 ? "/" : " ").append(Float.parseFloat(words[i]) / 255);
                n++;
            }
        }
        return curves.append('\'').toString();
    }
}
