// Stand-in for the platform's file helpers (UTF-8 text).
package gw.pl.util;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;

public class FileUtil {
  public static String readFile(File file) throws IOException {
    return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
  }

  public static String readFile(String fileName) throws IOException {
    return readFile(new File(fileName));
  }

  public static String getContent(File file) throws IOException {
    return readFile(file);
  }

  public static Reader getFileReader(File file) throws IOException {
    return Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8);
  }

  public static Writer getFileWriter(File file) throws IOException {
    return Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8);
  }

  public static File getSystemTmpDir() {
    return new File(System.getProperty("java.io.tmpdir"));
  }

  public static File createTempDir(File parent, String prefix) throws IOException {
    parent.mkdirs();
    return Files.createTempDirectory(parent.toPath(), prefix).toFile();
  }

  public static void copyDirectory(File from, File to) {
    try {
      FileUtils.copyDirectory(from, to);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public static void deleteDirectoryRecursively(File dir) throws IOException {
    FileUtils.deleteDirectory(dir);
  }
}
