// Stand-in for the test framework's suite: the class path's test types as a JUnit suite, run in their environment.
package gw.test;

import gw.fs.FileFactory;
import gw.fs.IFile;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.util.Predicate;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import junit.framework.Test;
import junit.framework.TestResult;
import junit.framework.TestSuite;

public class Suite<T extends Suite> extends TestSuite {
  private TestEnvironment _testEnvironment;
  private final List<Predicate<IType>> _typeFilters = new ArrayList<Predicate<IType>>();
  private final List<Predicate<IFile>> _fileFilters = new ArrayList<Predicate<IFile>>();
  private boolean _built;

  public Suite() {
    super();
    setName(getClass().getName());
  }

  public T withTestEnvironment(TestEnvironment testEnvironment) {
    _testEnvironment = testEnvironment;
    return (T) this;
  }

  /** Keeps only the test types every type filter accepts. */
  public T withTestTypeFilter(Predicate<IType> filter) {
    _typeFilters.add(filter);
    return (T) this;
  }

  /** Keeps only the source or class files every file filter accepts, before their types are loaded. */
  public T withIFileFilter(Predicate<IFile> filter) {
    _fileFilters.add(filter);
    return (T) this;
  }

  private synchronized void build() {
    if (_built) {
      return;
    }
    _built = true;
    if (_testEnvironment == null) {
      withTestEnvironment(new TestEnvironment());
    }
    Map<Class, EnvironmentSuite> byEnvironment = new LinkedHashMap<Class, EnvironmentSuite>();
    for (Class<?> testClass : gatherTestClasses()) {
      TestEnvironment env = _testEnvironment;
      if (env.isDynamicallyDeterminedEnvironment()) {
        try {
          env = TestClass.createTestClass(TypeSystem.get(testClass)).createDefaultEnvironment();
        } catch (Exception e) {
          throw new RuntimeException("Cannot create " + testClass.getName(), e);
        }
      }
      EnvironmentSuite suite = byEnvironment.get(env.getClass());
      if (suite == null) {
        suite = new EnvironmentSuite(env);
        byEnvironment.put(env.getClass(), suite);
      }
      suite.addTest(new TestSuite(testClass));
    }
    for (EnvironmentSuite suite : byEnvironment.values()) {
      addTest(suite);
    }
  }

  private List<Class<?>> gatherTestClasses() {
    Map<String, File> files = new TreeMap<String, File>();
    try {
      Enumeration<URL> roots = Suite.class.getClassLoader().getResources("");
      while (roots.hasMoreElements()) {
        URL root = roots.nextElement();
        if ("file".equals(root.getProtocol())) {
          collect(new File(root.toURI()), "", files);
        }
      }
    } catch (Exception e) {
      throw new RuntimeException("Cannot list the class path", e);
    }
    List<Class<?>> result = new ArrayList<Class<?>>();
    for (Map.Entry<String, File> e : files.entrySet()) {
      if (!acceptFile(e.getValue())) {
        continue;
      }
      Class<?> c = loadTestClass(e.getKey());
      if (c != null && acceptType(TypeSystem.get(c))) {
        result.add(c);
      }
    }
    return result;
  }

  private void collect(File dir, String pkg, Map<String, File> files) {
    File[] children = dir.listFiles();
    if (children == null) {
      return;
    }
    for (File f : children) {
      String name = f.getName();
      if (f.isDirectory()) {
        collect(f, pkg + name + ".", files);
      } else if (name.endsWith(".class") || name.endsWith(".gs")) {
        String typeName = pkg + name.substring(0, name.lastIndexOf('.'));
        if (!files.containsKey(typeName)) {
          files.put(typeName, f);
        }
      }
    }
  }

  private boolean acceptFile(File file) {
    IFile iFile = FileFactory.instance().getIFile(file);
    for (Predicate<IFile> filter : _fileFilters) {
      if (!filter.evaluate(iFile)) {
        return false;
      }
    }
    return true;
  }

  private boolean acceptType(IType type) {
    for (Predicate<IType> filter : _typeFilters) {
      if (!filter.evaluate(type)) {
        return false;
      }
    }
    return true;
  }

  /** The named class when it is a concrete public top-level or static TestClass with a test method, else null. */
  private static Class<?> loadTestClass(String name) {
    Class<?> c;
    try {
      c = Class.forName(name, false, Suite.class.getClassLoader());
    } catch (Throwable e) {
      return null; // not a Java class (a Gosu source) or not loadable here
    }
    int mod = c.getModifiers();
    if (!TestClass.class.isAssignableFrom(c) || Modifier.isAbstract(mod) || !Modifier.isPublic(mod)
        || c.isAnonymousClass() || c.isLocalClass() || (c.isMemberClass() && !Modifier.isStatic(mod))) {
      return null;
    }
    for (Method m : c.getMethods()) {
      if (m.getName().startsWith("test") && m.getParameterTypes().length == 0 && m.getReturnType() == void.class) {
        return c;
      }
    }
    return null;
  }

  @Override
  public int countTestCases() {
    build();
    return super.countTestCases();
  }

  @Override
  public int testCount() {
    build();
    return super.testCount();
  }

  @Override
  public Test testAt(int index) {
    build();
    return super.testAt(index);
  }

  @Override
  public Enumeration<Test> tests() {
    build();
    return super.tests();
  }

  @Override
  public void run(TestResult result) {
    build();
    super.run(result);
  }

  /** The tests of one environment, run between its beforeTestSuite and afterTestSuite. */
  private static class EnvironmentSuite extends TestSuite {
    private final TestEnvironment _env;

    EnvironmentSuite(TestEnvironment env) {
      super(env.getClass().getName());
      _env = env;
    }

    @Override
    public void run(TestResult result) {
      TestEnvironment previous = TestClass.getEnvironment();
      try {
        _env.beforeTestSuite();
      } catch (Throwable t) {
        result.addError(this, t);
        return;
      }
      TestClass.setEnvironment(_env);
      try {
        super.run(result);
      } finally {
        TestClass.setEnvironment(previous);
        _env.afterTestSuite();
      }
    }
  }
}
