// Stand-in for the online subtitle search server (an OpenSubtitles-like service that no registry
// serves): it searches a folder of subtitle files on this machine instead. The folder is the system
// property "subtitle.search.dir", by default ~/subtitles. A file is found for a video when its name
// holds every word of the video's title and the chosen language's code as a word, e.g.
// "My.Movie.2020.en.srt" for the title "My Movie 2020" and English.
package com.dravovio.subt.api;

import com.dravovio.subt.language.SubLanguage;
import com.dravovio.subt.model.OSubtitle;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class OnlineSubtitleApi {
  private OnlineSubtitleApi() {}

  public static File searchDir() {
    return new File(System.getProperty("subtitle.search.dir", System.getProperty("user.home") + "/subtitles"));
  }

  /** The languages the server offers: every ISO 639 language. */
  public static List<SubLanguage> getSubLanguages() {
    List<SubLanguage> languages = new ArrayList<>();
    for (String iso : Locale.getISOLanguages()) {
      Locale locale = new Locale(iso);
      languages.add(new SubLanguage(locale.getISO3Language(), iso, locale.getDisplayLanguage(Locale.ENGLISH), true, true));
    }
    return languages;
  }

  /** The subtitle files for the video's title in the language; blocking, run it off the main thread. */
  public static List<OSubtitle> search(String title, SubLanguage language) {
    List<OSubtitle> found = new ArrayList<>();
    Set<String> titleWords = words(title == null ? "" : title.replaceFirst("(?i)\\.(mp4|mkv|avi|mov|webm|flv|wmv|m4v|3gp|ts)$", ""));
    collect(searchDir(), titleWords, language, found);
    return found;
  }

  private static void collect(File dir, Set<String> titleWords, SubLanguage language, List<OSubtitle> found) {
    File[] files = dir.listFiles();
    if (files == null) {
      return;
    }
    Arrays.sort(files);
    for (File f : files) {
      if (f.isDirectory()) {
        collect(f, titleWords, language, found);
        continue;
      }
      if (!f.getName().toLowerCase(Locale.ROOT).endsWith(".srt")) {
        continue;
      }
      Set<String> nameWords = words(stripExtension(f.getName()));
      boolean languageMatches = nameWords.contains(language.getIso639().toLowerCase(Locale.ROOT))
          || nameWords.contains(language.getIdSubLanguage().toLowerCase(Locale.ROOT));
      if (!titleWords.isEmpty() && nameWords.containsAll(titleWords) && languageMatches) {
        found.add(new OSubtitle(f.getName(), language.getLanguageName(), String.valueOf(f.length()), f.getAbsolutePath()));
      }
    }
  }

  private static String stripExtension(String name) {
    int dot = name.lastIndexOf('.');
    return dot > 0 ? name.substring(0, dot) : name;
  }

  private static Set<String> words(String text) {
    Set<String> words = new HashSet<>();
    for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
      if (!w.isEmpty()) {
        words.add(w);
      }
    }
    return words;
  }
}
