/*
 * Checks which PLTestClass subtypes a PLSuite gathers under each suite-name filter. It also checks
 * that SuitesAnnotationGuesser reads @Suites values from Gosu source text. The nested samples
 * differ only in their @Suites annotation: two names, one other name, or none.
 */
package gw.testharness.v3;

import gw.fs.FileFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestResult;
import junit.framework.TestSuite;

public class PLSuiteFiltersTest extends TestCase {

  public abstract static class Sample extends PLTestClass {
  }

  @Suites({"smoke", "fast"})
  public static class SmokeSample extends Sample {
    public void testOne() {
    }
  }

  @Suites("nightly")
  public static class NightlySample extends Sample {
    public void testOne() {
    }
  }

  public static class PlainSample extends Sample {
    public void testOne() {
    }

    public void testTwo() {
    }
  }

  /**
   * Flattens nested suites into the sorted, de-duplicated simple class names of their leaf tests,
   * so the expected strings depend neither on gathering order nor on how many methods a class has.
   */
  private static String names(Test test) {
    TreeSet<String> names = new TreeSet<String>();
    collect(test, names);
    return names.toString();
  }

  private static void collect(Test test, TreeSet<String> names) {
    if (test instanceof TestSuite) {
      for (Enumeration<Test> e = ((TestSuite) test).tests(); e.hasMoreElements(); ) {
        collect(e.nextElement(), names);
      }
    } else {
      names.add(test.getClass().getSimpleName());
    }
  }

  public void testSuiteGathersAndRunsTheTypesItsFiltersAdmit() {
    PLSuite all = new PLSuite().withTestSuperType(Sample.class);
    assertEquals("[NightlySample, PlainSample, SmokeSample]", names(all));
    TestResult result = new TestResult();
    all.run(result);
    // Four runs: one method each in SmokeSample and NightlySample, and two in PlainSample.
    assertEquals(4, result.runCount());
    assertTrue(result.wasSuccessful());

    assertEquals("[SmokeSample]", names(new PLSuite().withTestSuperType(Sample.class).withSuiteName("smoke")));
    // Suite names are expected to match case-sensitively, so "Smoke" admits nothing.
    assertEquals("[]", names(new PLSuite().withTestSuperType(Sample.class).withSuiteName("Smoke")));
    // The fast filter also matches against the @Suites values, and only SmokeSample lists "fast".
    assertEquals("[SmokeSample]", names(new PLSuite().withTestSuperType(Sample.class).withFastSuiteName("fast")));
    // Both of these filters admit only PlainSample, the one sample without @Suites.
    assertEquals("[PlainSample]", names(new PLSuite().withTestSuperType(Sample.class).withNoSuiteAnnotation()));
    assertEquals("[PlainSample]", names(new PLSuite().withTestSuperType(Sample.class).withNoFastSuiteName()));
  }

  public void testGuesserReadsTheSuitesFromGosuSourceText() throws Exception {
    assertEquals(Arrays.asList("smoke", "fast"), guess(
        "package a\n@gw.testharness.v3.Suites({\"smoke\", \"fast\"})\nclass A extends PLTestClass {}"));
    assertEquals(Arrays.asList("smoke"), guess("@Suites( \"smoke\" )\nclass A {}"));
    // Annotations inside line or block comments don't count, and the result is null rather than an
    // empty list.
    assertNull(guess("// @Suites({\"smoke\"})\n/* @Suites(\"x\") */\nclass A {}"));
    assertNull(guess("class A {}"));
  }

  private static List<String> guess(String text) throws Exception {
    // Written to a real temporary .gs file because the guesser reads an IFile; the finally block
    // deletes the file even when the guesser throws.
    File file = File.createTempFile("Guess", ".gs");
    try {
      Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
      return new SuitesAnnotationGuesser().determineSuitesForFile(FileFactory.instance().getIFile(file));
    } finally {
      file.delete();
    }
  }
}
