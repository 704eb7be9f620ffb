package VideoHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the input video of the ffmpeg-based video editing library the editor was written
 * against (no registry here serves it); see EpEditor. One video file, with an optional cut and
 * captions.
 */
public class EpVideo {
    final String videoPath;
    float clipStart;
    /** Length of the cut in seconds; -1: not cut. */
    float clipDuration = -1;
    final List<EpText> texts = new ArrayList<>();

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    /** Keeps only duration seconds from start (seconds). */
    public void clip(float start, float duration) {
        clipStart = start;
        clipDuration = duration;
    }

    public void addText(EpText text) {
        texts.add(text);
    }
}
