/*
 * Feeds SrtParser a two-cue SRT text and checks the track it returns. Both tag styles are
 * stripped. Each cue becomes an entry with its text at its start time and another entry at its end
 * time. The language code passed in stays on the track.
 */
package subtitles;

import static org.junit.Assert.assertEquals;

import captions.Cue;
import captions.SubtitleTrack;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SrtParserTest {
  @Test
  public void multiLineCuesWithTagsBecomePlainTimedCues() throws Exception {
    // The braced override tags and the HTML-style tags both appear, and the second cue ends its
    // lines with CRLF, so both line-end styles are covered.
    String srt = "1\n00:00:01,000 --> 00:00:02,500\n{\\an8}<i>Hello</i>\nworld\n\n"
        + "2\r\n01:02:03,450 --> 01:02:04,000\r\n<b>Bye</b> {\\c&H00FF00&}now\r\n";
    SubtitleTrack track = (SubtitleTrack) new SrtParser().parse(
        new ByteArrayInputStream(srt.getBytes(StandardCharsets.UTF_8)), "", "en");

    // The cues are looked up under the name English, although the parser was only given the code
    // en.
    List<Cue> cues = track.getCues().get("English");
    assertEquals(4, cues.size());
    assertEquals("Hello\nworld", cues.get(0).getText());
    assertEquals(1000, cues.get(0).getTimeMs());
    // The first cue's end entry carries empty text, which ends the text shown from 1000 ms.
    assertEquals("", cues.get(1).getText());
    assertEquals(2500, cues.get(1).getTimeMs());
    assertEquals("Bye now", cues.get(2).getText());
    // 01:02:03,450 works out as 3600000 + 120000 + 3000 + 450 = 3723450 ms.
    assertEquals(3723450, cues.get(2).getTimeMs());
    assertEquals(3724000, cues.get(3).getTimeMs());
    assertEquals("en", track.getTracks().get(0).getLanguage());
  }
}
