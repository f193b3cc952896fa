package com.talvetra.pelrovel.gui.activities.live.music.lyric;

import com.talvetra.pelrovel.gui.activities.live.music.lyric.bean.Lyric;
import com.talvetra.pelrovel.gui.activities.live.music.lyric.bean.Sentence;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an LRC lyric ("[mm:ss.xx]text" lines; a line may carry several time tags).
 */
public class PelrovelParser {
    public static final int TYPE_FILE = 1;
    public static final int TYPE_URL = 2;

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

    /**
     * type TYPE_URL reads path as a URL, any other type as a local file. Returns null when it
     * can't be read or holds no timed line.
     */
    public Lyric paraLyricFile(String path, int type) {
        InputStream in = null;
        try {
            in = type == TYPE_URL ? new URL(path).openStream() : new FileInputStream(path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            List<Sentence> sentences = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                parseLine(line, sentences);
            }
            if (sentences.isEmpty()) {
                return null;
            }
            Collections.sort(sentences, new Comparator<Sentence>() {
                @Override
                public int compare(Sentence o1, Sentence o2) {
                    return Long.compare(o1.getTimestamp(), o2.getTimestamp());
                }
            });
            Lyric lyric = new Lyric();
            lyric.setType(type);
            lyric.setSentences(sentences);
            return lyric;
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private void parseLine(String line, List<Sentence> sentences) {
        Matcher matcher = TIME_TAG.matcher(line);
        List<Long> times = new ArrayList<>();
        int end = 0;
        while (matcher.find() && matcher.start() == end) {
            long ms = Long.parseLong(matcher.group(1)) * 60000 + Long.parseLong(matcher.group(2)) * 1000;
            String fraction = matcher.group(3);
            if (fraction != null) {
                // "5" is 500 ms, "50" 500 ms, "500" 500 ms.
                ms += Long.parseLong((fraction + "00").substring(0, 3));
            }
            times.add(ms);
            end = matcher.end();
        }
        String content = line.substring(end).trim();
        for (Long time : times) {
            Sentence sentence = new Sentence();
            sentence.setTimestamp(time);
            sentence.setContent(content);
            sentences.add(sentence);
        }
    }
}
