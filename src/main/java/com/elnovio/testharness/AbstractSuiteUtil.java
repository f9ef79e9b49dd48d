package com.elnovio.testharness;

import com.elnovio.testharness.suites.ElnovioSuite;

import gw.testharness.ServerTest;
import gw.testharness.TestBase;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Finds test classes on the class path by package. A test class is a public, concrete TestCase
 * that is not itself a suite. The filters below sort them into three kinds: server tests carry
 * {@link ServerTest}; remote tests are the other {@link TestBase} tests, which run in the harness
 * against the platform; metadata tests are the remaining plain TestCases. Each filter also asks
 * the suite's own filter.
 */
public abstract class AbstractSuiteUtil implements SuiteUtil {
  private final Set<Class<? extends TestCase>> _testClasses = new LinkedHashSet<Class<? extends TestCase>>();
  private final List<Test> _tests = new ArrayList<Test>();

  /**
   * @return the test of one test class
   */
  protected abstract Test createTest(Class<? extends TestCase> testClass);

  @Override
  public void addPackagesToSet(String[] packages, boolean recursive, TestClassFilter filter) {
    for (String packageName : packages) {
      for (String className : findClassNames(packageName, recursive)) {
        Class<?> cls;
        try {
          cls = Class.forName(className, false, getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
          System.out.println("Skipping class " + className + ": " + e);
          continue;
        }
        if (isTestClass(cls) && filter.shouldIncludeClass(cls)) {
          _testClasses.add(cls.asSubclass(TestCase.class));
        }
      }
    }
  }

  @Override
  public void addTest(Test test) {
    _tests.add(test);
  }

  @Override
  public Test getTestSuite() {
    TestSuite suite = new TestSuite();
    for (Class<? extends TestCase> testClass : _testClasses) {
      suite.addTest(createTest(testClass));
    }
    for (Test test : _tests) {
      suite.addTest(test);
    }
    return suite;
  }

  private static boolean isTestClass(Class<?> cls) {
    int modifiers = cls.getModifiers();
    return TestCase.class.isAssignableFrom(cls) && Modifier.isPublic(modifiers) && !Modifier.isAbstract(modifiers)
        && !ElnovioSuite.class.isAssignableFrom(cls);
  }

  private static ClassLoader getClassLoader() {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    return loader != null ? loader : AbstractSuiteUtil.class.getClassLoader();
  }

  /**
   * The names of the top-level classes in the package, in class path directories and jars, sorted.
   */
  private static Set<String> findClassNames(String packageName, boolean recursive) {
    String path = packageName.replace('.', '/');
    Set<String> names = new TreeSet<String>();
    try {
      for (URL url : Collections.list(getClassLoader().getResources(path))) {
        if ("file".equals(url.getProtocol())) {
          Path dir = Paths.get(url.toURI());
          try (Stream<Path> files = recursive ? Files.walk(dir) : Files.list(dir)) {
            files.forEach(f -> addClassName(path + "/" + dir.relativize(f).toString().replace(File.separatorChar, '/'), names));
          }
        } else if ("jar".equals(url.getProtocol())) {
          for (JarEntry entry : Collections.list(((JarURLConnection) url.openConnection()).getJarFile().entries())) {
            String name = entry.getName();
            if (name.startsWith(path + "/") && (recursive || name.indexOf('/', path.length() + 1) < 0)) {
              addClassName(name, names);
            }
          }
        }
      }
    } catch (IOException | URISyntaxException e) {
      throw new RuntimeException("Could not scan package " + packageName, e);
    }
    return names;
  }

  private static void addClassName(String resource, Set<String> names) {
    if (resource.endsWith(".class") && resource.indexOf('$') < 0) {
      names.add(resource.substring(0, resource.length() - ".class".length()).replace('/', '.'));
    }
  }

  private static boolean isServerTest(Class testClass) {
    return testClass.isAnnotationPresent(ServerTest.class);
  }

  /**
   * Admits the server tests that the suite's filter admits.
   */
  public static class ServerTestClassFilter implements TestClassFilter {
    private final TestClassFilter _suiteFilter;

    public ServerTestClassFilter(TestClassFilter suiteFilter) {
      _suiteFilter = suiteFilter;
    }

    @Override
    public boolean shouldIncludeClass(Class testClass) {
      return isServerTest(testClass) && _suiteFilter.shouldIncludeClass(testClass);
    }
  }

  /**
   * Admits the remote tests that the suite's filter admits.
   */
  public static class RemoteTestClassFilter implements TestClassFilter {
    private final TestClassFilter _suiteFilter;

    public RemoteTestClassFilter(TestClassFilter suiteFilter) {
      _suiteFilter = suiteFilter;
    }

    @Override
    public boolean shouldIncludeClass(Class testClass) {
      return !isServerTest(testClass) && TestBase.class.isAssignableFrom(testClass) && _suiteFilter.shouldIncludeClass(testClass);
    }
  }

  /**
   * Admits the metadata tests that the suite's filter admits.
   */
  public static class MetadataTestClassFilter implements TestClassFilter {
    private final TestClassFilter _suiteFilter;

    public MetadataTestClassFilter(TestClassFilter suiteFilter) {
      _suiteFilter = suiteFilter;
    }

    @Override
    public boolean shouldIncludeClass(Class testClass) {
      return !isServerTest(testClass) && !TestBase.class.isAssignableFrom(testClass) && _suiteFilter.shouldIncludeClass(testClass);
    }
  }
}
