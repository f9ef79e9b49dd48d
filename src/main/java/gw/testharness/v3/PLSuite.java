package gw.testharness.v3;

import gw.fs.FileFactory;
import gw.fs.IFile;
import gw.fs.physical.FullCachingPhysicalFileSystem;
import gw.lang.reflect.IAnnotationInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.java.IJavaType;
import gw.test.Suite;
import gw.test.TestEnvironment;
import gw.test.remote.RemoteForwardingTestEnvironment;
import gw.util.Predicate;

import java.util.List;

public class PLSuite<R extends PLSuite> extends Suite<R> {
  public static final String REMOTE_TEST_URL_PROP = "gw.test.remote.suite.url";

  @Override
  public R withTestEnvironment(TestEnvironment testEnvironment) {
    // When the remote URL property is set, every environment is wrapped so that the tests are
    // forwarded to that server.
    if (System.getProperty(REMOTE_TEST_URL_PROP) != null) {
      System.out.println("*** Running the suite remotely against " + System.getProperty(REMOTE_TEST_URL_PROP) + " ***");
      return super.withTestEnvironment(new RemoteForwardingTestEnvironment(System.getProperty(REMOTE_TEST_URL_PROP), testEnvironment));
    } else {
      return super.withTestEnvironment(testEnvironment);
    }
  }

  /**
   * Uses a test environment that is determined dynamically.
   */
  public R determineEnvironmentAutomatically() {
    // The anonymous environment marks itself as dynamically determined.
    return withTestEnvironment(new PLTestEnvironment() {
      public boolean isDynamicallyDeterminedEnvironment() {
        return true;
      }
    });
  }

  public PLSuite() {
    // This replaces the process-wide default physical file system with a caching wrapper around
    // the root one, which affects all later file lookups.
    FileFactory.instance().setDefaultPhysicalFileSystem(
      new FullCachingPhysicalFileSystem(
        FileFactory.instance().getRootPhysicalFileSystem()));
  }

  /**
   * Limit the test types to those with a specific parent class or
   * interface.
   *
   * @param superClass The class or interface all test types should extend directly or indirectly.
   * @return The modified Suite object.
   */
  public R withTestSuperType(final Class superClass) {
    return withTestTypeFilter(new Predicate<IType>() {
      @Override
      public boolean evaluate(IType type) {
        // isAssignableFrom also matches superClass itself, not only its subtypes.
        return TypeSystem.get(superClass).isAssignableFrom(type);
      }
    });
  }

  /**
   * Limit the suites to those with a specific suiteName on their @Suites annotation.
   *
   * @param suiteName The name that must be specified on the @Suites annotation.
   * @return The modified Suite object.  Note that this will limit the tests to those tests annotated with this suite which also apply to the test environment
   */
  public R withSuiteName(final String suiteName) {
    return withTestTypeFilter(new Predicate<IType>() {
      @Override
      public boolean evaluate(IType type) {
        return hasSuiteAnnotation(type, suiteName);
      }
    });
  }

  /**
   * Exactly like withSuiteName, but it also attempts to predict the list of suite names
   * from the file before loading the actual class. Only works with Gosu files; Java classes
   * are checked after they are loaded.
   *
   * @param suiteName The name that must be specified on the @Suites annotation.
   * @return The modified Suite object.  Note that this will limit the tests to those tests annotated with this suite which also apply to the test environment
   */
  public R withFastSuiteName(final String suiteName) {
    // This file-level filter runs before types are loaded. A Gosu file is kept only when the
    // guessed suites contain suiteName, and a file with no guessed suites is skipped.
    this.withIFileFilter(new Predicate<IFile>() {
      @Override
      public boolean evaluate(IFile f) {
        if (f.getName().endsWith(".gs")) {
          List<String> suites = (new SuitesAnnotationGuesser()).determineSuitesForFile(f);
          if (suites == null) { //no suite information found, so the file is skipped
            return false;
          } else {
            return suites.contains(suiteName); //if a suite was found, and it doesn't contain, skip file, if it does contain, load type
          }
        } else if (f.getName().endsWith(".class")) {
          // Class files always pass here; the type-level verifier decides for them.
          return true; //We don't guess at java files, check later
        } else {
          System.out.println("Unexpected file " + f); //we were given a dir or something else
          return false;
        }
      }
    });
    // The guess is confirmed against the real annotation once the type is loaded.
    return this.withSuiteNameVerifier(suiteName);
  }

  /**
   * Type-level check backing withFastSuiteName.
   */
  public R withSuiteNameVerifier(final String suiteName) {
    return withTestTypeFilter(new Predicate<IType>() {
      @Override
      public boolean evaluate(IType type) {
        return hasSuiteAnnotation(type, suiteName); //simply a double check for withFastSuiteName
      }
    });
  }

  public R withNoSuiteAnnotation() {
    return withTestTypeFilter(new Predicate<IType>() {
      @Override
      public boolean evaluate(IType type) {
        return hasNoSuiteAnnotation(type);
      }
    });
  }

  public R withNoFastSuiteName() {
    this.withIFileFilter(new Predicate<IFile>() {
      @Override
      public boolean evaluate(IFile f) {
        // This compares the extension without a dot. Non-class files pass only when the guesser
        // finds no suites.
        return (f.getExtension().equals("class")) ||
        ((new SuitesAnnotationGuesser()).determineSuitesForFile(f) == null);
      }
    });
    return withNoSuiteAnnotationVerifier();
  }

  public R withNoSuiteAnnotationVerifier() {
    return withTestTypeFilter(new Predicate<IType>() {
      @Override
      public boolean evaluate(IType type) {
        // Java types were not screened by the file filter, so they are filtered normally here.
        if (type instanceof IJavaType) {
          return hasNoSuiteAnnotation(type);
        }
        // A Gosu type reaching this point passed the file filter. An annotation here means the
        // guess disagreed, so this fails instead of skipping silently.
        if (!hasNoSuiteAnnotation(type)) {
          throw new RuntimeException("Type " + type.getName() + " was expected to not have any suite annotation.  The file-level filter likely failed on this class");
        }
        return true;
      }
    });
  }

  public static boolean hasSuiteAnnotation(IType type, String suiteName) {
    try {
      IAnnotationInfo annotation = type.getTypeInfo().getAnnotation(TypeSystem.get(Suites.class));
      if (annotation != null) {
        String[] suiteNames = ((Suites) annotation.getInstance()).value();
        for (String s : suiteNames) {
          // The match is exact and case-sensitive against each listed name.
          if (suiteName.equals(s)) {
            return true;
          }
        }
      }
      return false;
    } catch (Exception e) {
      System.out.println("Exception getting annotations for " + type.getName() + ":");
      e.printStackTrace();
      return false;
    }
  }

  public static boolean hasNoSuiteAnnotation(IType type) {
    try {
      return !type.getTypeInfo().hasAnnotation(TypeSystem.get(Suites.class));
    } catch (Exception e) {
      System.out.println("Exception getting annotations for " + type.getName() + ":");
      e.printStackTrace();
      return true;
    }
  }

}
