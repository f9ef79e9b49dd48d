package gw.testharness.v3;

import gw.fs.IFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

/**
 * Guesses the suites of a Gosu source file from its text, without loading its type.
 */
public class SuitesAnnotationGuesser {
  private static final Pattern COMMENT = Pattern.compile("//[^\\n]*|/\\*.*?\\*/", Pattern.DOTALL);
  private static final Pattern ANNOTATION = Pattern.compile(
      "@(?:[\\w.]*\\.)?Suites\\s*\\(\\s*(?:value\\s*=\\s*)?(\\{[^}]*\\}|\"[^\"]*\")\\s*\\)");
  private static final Pattern NAME = Pattern.compile("\"([^\"]*)\"");

  /**
   * @return the names listed on the file's {@code @Suites} annotation, or null when the file has none
   */
  public List<String> determineSuitesForFile(IFile file) {
    String text;
    try (InputStream in = file.openInputStream()) {
      text = IOUtils.toString(in, "UTF-8");
    } catch (IOException e) {
      throw new RuntimeException("Cannot read " + file, e);
    }
    Matcher annotation = ANNOTATION.matcher(COMMENT.matcher(text).replaceAll(" "));
    if (!annotation.find()) {
      return null;
    }
    List<String> suites = new ArrayList<String>();
    Matcher name = NAME.matcher(annotation.group(1));
    while (name.find()) {
      suites.add(name.group(1));
    }
    return suites;
  }
}
