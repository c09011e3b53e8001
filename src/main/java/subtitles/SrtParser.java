/*
 * Reads SRT-style subtitles line by line and turns each timing line plus the text lines after it
 * into two cues: the text at the start time and an empty cue at the end time. Within a cue, text
 * lines are trimmed, stripped of brace style tags and joined with <br>, then Html.fromHtml reduces
 * the markup to plain text. Lines that do not match the timing pattern, such as cue index numbers,
 * are logged and skipped. All cues go into one SubtitleTrack under a name resolved from the
 * language code, with a single track entry. textBuffer and styleTags are instance state, cleared
 * at the start of each cue.
 */
package subtitles;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import captions.CaptionInfo;
import captions.Cue;
import captions.SubtitleParser;
import captions.SubtitleTrack;
import captions.TrackInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.log.AppLogger;

public class SrtParser implements SubtitleParser {
    public static final String TAG;
    public static final Pattern TIMING_PATTERN;
    public static final Pattern STYLE_TAG_PATTERN;
    /**
     * Reused for every cue and emptied before each one.
     */
    public final StringBuilder textBuffer = new StringBuilder();
    public final ArrayList<String> styleTags = new ArrayList<>();

    static {
        TAG = "a";
        // Group 1 is the whole start time and groups 2 to 5 are its hours, minutes, seconds and
        // milliseconds. Groups 6 to 10 do the same for the end time. The two times are split by
        // "-->", and the character before the milliseconds may be anything.
        TIMING_PATTERN = Pattern.compile("\\s*((?:(\\d+):)?(\\d+):(\\d+).(\\d+))\\s*-->\\s*((?:(\\d+):)?(\\d+):(\\d+).(\\d+))\\s*");
        // Matches the shortest run from "{\" to the next closing brace, e.g. "{\an8}" or "{\i1}".
        STYLE_TAG_PATTERN = Pattern.compile("\\{\\\\.*?\\}");
    }

    @Override
    public CaptionInfo parse(InputStream stream, String encoding, String code) throws Exception {
        List<Cue> allCues = new ArrayList<>();
        SubtitleTrack result = new SubtitleTrack();
        // Falls back to utf-8 when the encoding is null or empty.
        String charsetName = TextUtils.isEmpty(encoding) ? "utf-8" : encoding;
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charsetName));
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                return buildResult(result, code, allCues);
            }
            // Blank lines between cues are skipped; any other line is tried as a timing line.
            if (!line.isEmpty()) {
                // parseCue reads the cue's text lines from the same reader, so this loop resumes
                // after the blank line that ends the cue.
                parseCue(line, reader, allCues);
            }
        }
    }

    public final SubtitleTrack buildResult(SubtitleTrack result, String code, List<Cue> cues) {
        String name = result.resolveName(code);
        HashMap<String, List<Cue>> cuesMap = new HashMap<>();
        // The map has one entry, so all cues sit under the single resolved name.
        cuesMap.put(name, cues);
        result.setCues(cuesMap);
        result.setLanguageCode(code);
        List<TrackInfo> infos = new ArrayList<>();
        infos.add(new TrackInfo(code, name, code, true));
        result.setTracks(infos);
        return result;
    }

    public final void parseCue(String idLine, BufferedReader reader, List<Cue> allCues) throws IOException {
        Matcher timingMatcher = TIMING_PATTERN.matcher(idLine);
        // Index lines such as "1" fail this match and are logged below without consuming any
        // further lines.
        if (timingMatcher.matches()) {
            long start = parseTimestamp(timingMatcher, 1);
            long end = parseTimestamp(timingMatcher, 6);
            this.textBuffer.setLength(0);
            this.styleTags.clear();
            while (true) {
                String line = reader.readLine();
                // isEmpty covers both the blank line that ends a cue and null at the end of the
                // stream.
                if (TextUtils.isEmpty(line)) {
                    break;
                }
                // The <br> goes only between lines, never before the first one.
                if (this.textBuffer.length() > 0) {
                    this.textBuffer.append("<br>");
                }
                this.textBuffer.append(stripStyleTags(line, this.styleTags));
            }
            // fromHtml turns the <br> separators into line breaks and drops any remaining HTML
            // tags.
            Spanned cueText = Html.fromHtml(this.textBuffer.toString());
            allCues.add(new Cue(cueText.toString(), start));
            // An empty cue at the end time clears the text
            allCues.add(new Cue("", end));
            return;
        }
        AppLogger.info(TAG, "Skipping invalid timing: " + idLine);
    }

    /**
     * Trims the line, removes every brace style tag and adds each removed tag to collectedTags in
     * order of appearance.
     */
    public final String stripStyleTags(String text, ArrayList<String> collectedTags) {
        String trimmed = text.trim();
        int modifiedLength = 0;
        StringBuilder modifiedText = new StringBuilder(trimmed);
        Matcher styleTagMatcher = STYLE_TAG_PATTERN.matcher(trimmed);
        while (styleTagMatcher.find()) {
            String styleTag = styleTagMatcher.group();
            collectedTags.add(styleTag);
            // Matches are positions in the trimmed text, so the length already removed is
            // subtracted; e.g. in "{\an8}Hi {\i1}x" the second tag sits at 9, but after removing 6
            // characters it starts at 3.
            int start = styleTagMatcher.start() - modifiedLength;
            int end = start + styleTag.length();
            modifiedText.replace(start, end, "");
            modifiedLength += styleTag.length();
        }
        return modifiedText.toString();
    }

    // Reads hours, minutes, seconds and milliseconds from the groups after offset
    public static long parseTimestamp(Matcher matcher, int offset) {
        // The hours group is optional in the timing pattern
        String hours = matcher.group(offset + 1);
        // Example: "01:02:03,456" gives 3600000 + 120000 + 3000 + 456 = 3723456 ms. The
        // millisecond group is read as a plain number, so ",5" adds 5 ms, not 500.
        long hoursMillis = hours != null ? Long.parseLong(hours) * 60 * 60 * 1000 : 0;
        return hoursMillis + (Long.parseLong(matcher.group(offset + 2)) * 60 * 1000) + (Long.parseLong(matcher.group(offset + 3)) * 1000) + Long.parseLong(matcher.group(offset + 4));
    }
}
