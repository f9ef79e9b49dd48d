// Stand-in for the type system's factory of class path listings, over the JVM class path.
package gw.lang;

import gw.lang.reflect.module.IClassPath;
import gw.lang.reflect.module.IModule;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class GosuShop {
  /**
   * Lists the top-level classes in the class path's directories and, with includeAllClasses, in
   * its jars too.
   */
  public static IClassPath createClassPath(IModule module, boolean includeAllClasses) {
    return () -> {
      List<String> names = new ArrayList<String>();
      for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
        File file = new File(entry);
        if (file.isDirectory()) {
          Path root = file.toPath();
          try (Stream<Path> paths = Files.walk(root)) {
            paths.forEach(p -> addClassName(root.relativize(p).toString().replace(File.separatorChar, '/'), names));
          } catch (IOException e) {
            throw new RuntimeException(e);
          }
        } else if (includeAllClasses && file.isFile()) {
          try (JarFile jar = new JarFile(file)) {
            Collections.list(jar.entries()).forEach(e -> addClassName(e.getName(), names));
          } catch (IOException e) {
            // not a readable jar
          }
        }
      }
      return names;
    };
  }

  private static void addClassName(String path, List<String> names) {
    if (path.endsWith(".class") && path.indexOf('$') < 0 && path.indexOf('-') < 0) {
      names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
    }
  }
}
