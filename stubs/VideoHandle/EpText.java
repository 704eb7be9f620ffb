package VideoHandle;

/**
 * Stand-in for the caption of the ffmpeg-based video editing library the editor was written
 * against (no registry here serves it); see EpEditor. A caption drawn at (x, y), the top left of
 * the text in the video's pixels, with the given font size, colour and TTF font file, shown the
 * whole video long (the app passes no time).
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

    final int x;
    final int y;
    final float size;
    final Color color;
    final String ttf;
    final String text;

    public EpText(int x, int y, float size, Color color, String ttf, String text, Object time) {
        this.x = x;
        this.y = y;
        this.size = size;
        this.color = color;
        this.ttf = ttf;
        this.text = text;
    }
}
