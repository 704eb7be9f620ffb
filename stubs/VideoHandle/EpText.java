package VideoHandle;

/**
 * Stand-in for the caption of the ffmpeg-based video editing library the editor was written
 * against (no registry here serves it); see EpEditor. A caption drawn at (x, y), the top left of
 * the text in the video's pixels, with the given font size, colour and TTF font file; time limits
 * it to a part of the video (null: the whole video).
 */
public class EpText {

    /** The caption colours, with ffmpeg's name for each. */
    public enum Color {
        White("white");

        final String ffmpegName;

        Color(String ffmpegName) {
            this.ffmpegName = ffmpegName;
        }
    }

    /** From start to end, in seconds of the video. */
    public static class Time {
        final float start;
        final float end;

        public Time(float start, float end) {
            this.start = start;
            this.end = end;
        }
    }

    final int x;
    final int y;
    final float size;
    final Color color;
    final String ttf;
    final String text;
    final Time time;

    public EpText(int x, int y, float size, Color color, String ttf, String text, Time time) {
        this.x = x;
        this.y = y;
        this.size = size;
        this.color = color;
        this.ttf = ttf;
        this.text = text;
        this.time = time;
    }
}
