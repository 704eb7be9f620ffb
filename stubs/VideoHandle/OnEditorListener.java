package VideoHandle;

/**
 * Stand-in for the listener of the ffmpeg-based video editing library the editor was written
 * against (no registry here serves it); see EpEditor. Every job ends in exactly one of onSuccess
 * or onFailure, called on the job's own thread; onProgress gets 0..1 on the way.
 */
public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
