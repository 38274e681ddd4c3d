package com.elrenia.videoeffect.utils;

import android.os.Environment;

import com.elrenia.videoeffect.R;
import com.elrenia.videoeffect.callApi.ApiClient;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    public static final String APP_FOLDER = Environment.getExternalStorageDirectory() + "/VideoEffect";
    public static final String TEMP_APP_FOLDER = APP_FOLDER + "/temp";
    public static final String serverVideos = APP_FOLDER + "/serverVideos";
    public static final String serverThumbs = APP_FOLDER + "/serverThumbs";

    /**
     * Bundled overlays: one per res/raw clip.
     */
    public static final int RAW_FILE_LENGTH = R.raw.class.getFields().length;

    /**
     * Effect categories, each also a key of assets/effect.json. A downloaded effect belongs to the
     * category that starts its file name, as in love_hearts.mp4.
     */
    public static final String[] categories = {"Love", "Party"};
    public static final int[] categoryIcons = {R.drawable.cat_love, R.drawable.cat_party};

    public static final String JSON_URL = ApiClient.BASE_URL + "effects/";
    /**
     * Keys of an effect.json entry: thumbnail URL, id, video URL.
     */
    public static final String[] JSON_STRINGS = {"thumb", "id", "video"};
    public static final String FONT_REGULAR = "fonts/Regular.ttf";

    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(\\.\\d+)?)");

    /**
     * The downloaded videos of a category; null when nothing was downloaded yet.
     */
    public static File[] getServerVideos(String category) {
        final String prefix = category.toLowerCase() + "_";
        return new File(serverVideos).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().startsWith(prefix);
            }
        });
    }

    /**
     * The clip's length in whole seconds, read from the movie header (mvhd) of its mp4 file; 0
     * when it can't be read.
     */
    public static long overLayDuration(String path) {
        try {
            RandomAccessFile file = new RandomAccessFile(path, "r");
            try {
                long position = 0;
                long end = file.length();
                while (position + 8 <= end) {
                    file.seek(position);
                    long size = file.readInt() & 0xFFFFFFFFL;
                    String type = new String(new byte[]{file.readByte(), file.readByte(), file.readByte(), file.readByte()}, "US-ASCII");
                    int header = 8;
                    if (size == 1) {
                        size = file.readLong();
                        header = 16;
                    } else if (size == 0) {
                        size = end - position;
                    }
                    if (size < header) {
                        return 0;
                    }
                    if (type.equals("moov")) {
                        end = position + size;
                        position += header;
                    } else if (type.equals("mvhd")) {
                        int version = file.readUnsignedByte();
                        file.skipBytes(3 + (version == 1 ? 16 : 8));
                        long timeScale = file.readInt() & 0xFFFFFFFFL;
                        long duration = version == 1 ? file.readLong() : file.readInt() & 0xFFFFFFFFL;
                        return timeScale == 0 ? 0 : duration / timeScale;
                    } else {
                        position += size;
                    }
                }
            } finally {
                file.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Percent of totalSeconds done at the time= of an ffmpeg progress line; 0 when the line has
     * none.
     */
    public static int processDuration(long totalSeconds, String line) {
        Matcher matcher = TIME.matcher(line);
        if (!matcher.find()) {
            return 0;
        }
        double seconds = Integer.parseInt(matcher.group(1)) * 3600 + Integer.parseInt(matcher.group(2)) * 60
                + Double.parseDouble(matcher.group(3));
        return (int) Math.min(100, seconds * 100 / totalSeconds);
    }
}
