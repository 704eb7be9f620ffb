package VideoHandle;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Stand-in for EpEditor of the ffmpeg-based video editing library the editor was written against
 * (an Android library carrying its own ffmpeg build, which no registry here serves). It does the
 * same jobs by running the ffmpeg and ffprobe programs of Debian's ffmpeg package (.ci/run
 * installs it): exec cuts and captions one video, merge does that to each video and joins them in
 * order, music mixes a track into a video's sound, pic2video makes a short video of a photo.
 * Each job runs on a thread of its own and ends in onSuccess or onFailure; onProgress gets 0..1,
 * from ffmpeg's -progress report (out_time against the length being written).
 */
public class EpEditor {

    /** Seconds of video made of one photo. */
    private static final int PHOTO_SECONDS = 3;
    /** Frames a second of what exec and merge write. */
    private static final int FPS = 25;

    /** Where a job writes its video. */
    public static class OutputOption {
        final String outPath;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    /** Cuts and captions one video into output's file. */
    public static void exec(final EpVideo video, final OutputOption output, final OnEditorListener listener) {
        start(listener, () -> encode(video, output.outPath, null, listener, 0f, 1f));
    }

    /**
     * Cuts and captions each video as exec does, at the first one's size (the others are scaled and
     * padded to it), then joins them in order into output's file.
     */
    public static void merge(final List<EpVideo> videos, final OutputOption output, final OnEditorListener listener) {
        start(listener, () -> {
            Info first = probe(videos.get(0).videoPath);
            int[] size = {even(first.width), even(first.height)};
            List<File> parts = new ArrayList<>();
            File list = File.createTempFile("epmerge", ".txt");
            try {
                StringBuilder lines = new StringBuilder();
                double seconds = 0;
                float share = 0.9f / videos.size();
                for (int i = 0; i < videos.size(); i++) {
                    File part = File.createTempFile("epmerge", ".mp4");
                    parts.add(part);
                    seconds += encode(videos.get(i), part.getPath(), size, listener, i * share, share);
                    lines.append("file '").append(part.getPath().replace("'", "'\\''")).append("'\n");
                }
                write(list, lines.toString());
                ffmpeg(Arrays.asList("-f", "concat", "-safe", "0", "-i", list.getPath(), "-c", "copy", output.outPath),
                        seconds, listener, 0.9f, 0.1f);
            } finally {
                list.delete();
                for (File part : parts) {
                    part.delete();
                }
            }
        });
    }

    /**
     * Mixes the track into the video's sound, each at its volume (a video without sound gets the
     * track alone), and cuts the result to the video's length; the picture is copied as it is.
     */
    public static void music(final String videoin, final String audioin, final String output, final float videoVolume,
                             final float audioVolume, final OnEditorListener listener) {
        start(listener, () -> {
            Info video = probe(videoin);
            String mix = video.audio
                    ? "[0:a]volume=" + videoVolume + "[a0];[1:a]volume=" + audioVolume + "[a1];[a0][a1]amix=inputs=2:duration=first[a]"
                    : "[1:a]volume=" + audioVolume + "[a]";
            ffmpeg(Arrays.asList("-i", videoin, "-i", audioin, "-filter_complex", mix, "-map", "0:v:0", "-map", "[a]",
                    "-c:v", "copy", "-c:a", "aac", "-t", String.valueOf(video.duration), output), video.duration, listener, 0f, 1f);
        });
    }

    /**
     * Makes a PHOTO_SECONDS video of the photo at width x height (made even), rate frames a second.
     * -xerror: a photo that can't be decoded ends the job (looped, ffmpeg would retry it forever).
     */
    public static void pic2video(final String imagePath, final String outPath, final int width, final int height, final float rate,
                                 final OnEditorListener listener) {
        start(listener, () -> ffmpeg(Arrays.asList("-xerror", "-loop", "1", "-framerate", String.valueOf(rate), "-i", imagePath,
                "-t", String.valueOf(PHOTO_SECONDS), "-vf", "scale=" + even(width) + ":" + even(height) + ",setsar=1,format=yuv420p",
                "-c:v", "libx264", "-preset", "veryfast", outPath), PHOTO_SECONDS, listener, 0f, 1f));
    }

    /**
     * One video, cut and captioned, into out as H.264 and AAC; size scales and pads the picture to
     * width x height (null: the video's own size). A video without sound gets a silent track, so
     * that parts can be joined and mixed. Returns the length written, in seconds.
     */
    private static double encode(EpVideo video, String out, int[] size, OnEditorListener listener, float from, float span)
            throws Exception {
        Info in = probe(video.videoPath);
        int w = size != null ? size[0] : even(in.width);
        int h = size != null ? size[1] : even(in.height);
        double seconds = in.duration;
        List<String> args = new ArrayList<>();
        if (video.clipDuration >= 0) {
            args.addAll(Arrays.asList("-ss", String.valueOf(video.clipStart)));
            seconds = Math.min(video.clipDuration, in.duration - video.clipStart);
        }
        args.addAll(Arrays.asList("-i", video.videoPath));
        if (!in.audio) {
            args.addAll(Arrays.asList("-f", "lavfi", "-i", "anullsrc=r=44100:cl=stereo"));
        }
        List<File> textFiles = new ArrayList<>();
        try {
            StringBuilder vf = new StringBuilder();
            for (EpText text : video.texts) {
                // The text goes in a file, so that no character of it needs escaping.
                File textFile = File.createTempFile("eptext", ".txt");
                textFiles.add(textFile);
                write(textFile, text.text);
                vf.append("drawtext=fontfile=").append(value(text.ttf)).append(":textfile=").append(value(textFile.getPath()))
                        .append(":expansion=none:x=").append(text.x).append(":y=").append(text.y)
                        .append(":fontsize=").append(text.size).append(":fontcolor=").append(text.color.ffmpegName);
                vf.append(',');
            }
            vf.append("scale=").append(w).append(':').append(h).append(":force_original_aspect_ratio=decrease:force_divisible_by=2")
                    .append(",pad=").append(w).append(':').append(h).append(":(ow-iw)/2:(oh-ih)/2,setsar=1,fps=").append(FPS)
                    .append(",format=yuv420p");
            if (video.clipDuration >= 0) {
                // on the output: ffmpeg takes an input's "-t 0" as no limit, where a cut of 0 s is empty
                args.addAll(Arrays.asList("-t", String.valueOf(video.clipDuration)));
            }
            args.addAll(Arrays.asList("-vf", vf.toString(), "-map", "0:v:0", "-map", in.audio ? "0:a:0" : "1:a:0",
                    "-c:v", "libx264", "-preset", "veryfast", "-c:a", "aac", "-ar", "44100", "-ac", "2", "-shortest", out));
            ffmpeg(args, seconds, listener, from, span);
        } finally {
            for (File textFile : textFiles) {
                textFile.delete();
            }
        }
        return seconds;
    }

    /**
     * Runs ffmpeg with args (the last is the output file), telling listener from + span times the
     * share of seconds written so far. Throws when ffmpeg fails or writes nothing, and deletes what
     * it wrote, which the edited-videos list would otherwise show.
     */
    private static void ffmpeg(List<String> args, double seconds, OnEditorListener listener, float from, float span)
            throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-nostdin", "-hide_banner", "-nostats",
                "-progress", "pipe:1"));
        command.addAll(args);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        LinkedList<String> log = new LinkedList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("out_time=")) {
                    double done = time(line.substring("out_time=".length()));
                    if (seconds > 0 && done >= 0) {
                        listener.onProgress(from + span * (float) Math.min(1, done / seconds));
                    }
                } else if (!line.matches("\\w+=.*")) {
                    // ffmpeg's own messages; the last few tell why it failed
                    log.add(line);
                    if (log.size() > 12) {
                        log.removeFirst();
                    }
                }
            }
        }
        int code = process.waitFor();
        File out = new File(args.get(args.size() - 1));
        if (code != 0 || out.length() == 0) {
            out.delete();
            throw new IOException(command + " ended with " + code + ":\n" + String.join("\n", log));
        }
    }

    /** What ffprobe tells of a video. */
    private static class Info {
        double duration;
        int width;
        int height;
        boolean audio;
    }

    private static Info probe(String path) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                "format=duration:stream=codec_type,width,height", "-of", "default=noprint_wrappers=1", path)
                .redirectErrorStream(true).start();
        String output = read(process.getInputStream());
        Info info = new Info();
        for (String line : output.split("\n")) {
            String[] entry = line.trim().split("=", 2);
            if (entry.length < 2) {
                continue;
            }
            if (entry[0].equals("codec_type") && entry[1].equals("audio")) {
                info.audio = true;
            } else if (entry[0].equals("width") && info.width == 0) {
                info.width = Integer.parseInt(entry[1]);
            } else if (entry[0].equals("height") && info.height == 0) {
                info.height = Integer.parseInt(entry[1]);
            } else if (entry[0].equals("duration")) {
                info.duration = Double.parseDouble(entry[1]);
            }
        }
        if (process.waitFor() != 0 || info.width == 0) {
            throw new IOException("ffprobe " + path + ": " + output);
        }
        return info;
    }

    /** "HH:MM:SS.micro" in seconds; -1 when it is not a time (ffmpeg writes N/A at first). */
    private static double time(String hms) {
        String[] parts = hms.split(":");
        if (parts.length != 3) {
            return -1;
        }
        try {
            return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Double.parseDouble(parts[2]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** x rounded down to even, as H.264 in 4:2:0 needs. */
    private static int even(int x) {
        return x / 2 * 2;
    }

    /** s as a value in a -vf filter graph: escaped for the filter's options, then for the graph. */
    private static String value(String s) {
        return escape(escape(s, "\\':"), "\\'[],;");
    }

    private static String escape(String s, String special) {
        StringBuilder escaped = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (special.indexOf(c) >= 0) {
                escaped.append('\\');
            }
            escaped.append(c);
        }
        return escaped.toString();
    }

    private static void write(File file, String text) throws IOException {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(text);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private interface Job {
        void run() throws Exception;
    }

    /** Runs job on a new thread; it ends in listener's onSuccess, or onFailure when anything threw. */
    private static void start(final OnEditorListener listener, final Job job) {
        new Thread(() -> {
            boolean done;
            try {
                job.run();
                done = true;
            } catch (Exception e) {
                System.err.println("EpEditor: " + e.getMessage());
                done = false;
            }
            if (done) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }, "EpEditor").start();
    }
}
