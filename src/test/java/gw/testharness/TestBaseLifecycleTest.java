/*
 * Runs small TestBase sample classes through JUnit and checks what their annotations and tag
 * handlers did before, around and after them. The checks cover the mocked clock, the system
 * configuration, the SOAP endpoints, the schema versions, the environment conditions, the default
 * bundle and the workflow engine. Recorder handlers append hook names to the shared EVENTS list.
 * Tests compare that list against the expected priority order, and against the hooks that are
 * skipped when a replace or beforeClass step throws. Each @Test saves what it checks beforehand
 * and compares it afterwards, to prove a handler's change lasts only for its class.
 */
package gw.testharness;

import com.elnovio.commons.metadata.MetadataDependencies;
import com.elnovio.commons.metadata.internal.properties2.MetadataProperties;
import com.elnovio.pl.system.bundle.EntityBundleImpl;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.dependency.ServerDependencies;
import com.elnovio.pl.system.server.config.manager.MutableSystemConfigurationImpl;
import com.elnovio.pl.system.server.config.manager.SystemConfiguration;
import com.elnovio.pl.system.util.SystemClock;
import com.elnovio.pl.system.webservices.typeloader.SOAPOutboundRegistry;
import com.elnovio.pl.system.workflow.engine.WorkflowEngine;
import com.elnovio.pl.system.workflow.engine.WorkflowTestHelper;
import com.elnovio.testharness.GWSuiteTagHandler;
import com.elnovio.testharness.SmokeTestRuntime;
import com.elnovio.testharness.mock.SystemClockMock;
import com.elnovio.testharness.taghandlers.EachMethodTagHandler;
import com.elnovio.testharness.taghandlers.EnvironmentTagHandler;
import com.elnovio.testharness.taghandlers.ServerStartupTagHandler;
import com.elnovio.testharness.taghandlers.WorkflowTagHandler;

import gw.api.databuilder.ContactTagBuilder;
import gw.pl.persistence.core.Bean;
import gw.testharness.environmentalcondition.BrowserModeCondition;
import gw.testharness.environmentalcondition.JBossAppServerCondition;
import gw.testharness.environmentalcondition.JettyAppServerCondition;
import gw.testharness.environmentalcondition.ServerModeCondition;
import gw.pl.workflow.typekey.WorkflowHandler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import junit.framework.TestCase;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;

import static org.junit.Assert.*;

/**
 * Runs small TestBase classes with JUnit and checks what their tag handlers did around them.
 */
public class TestBaseLifecycleTest {

  /**
   * Shared by the samples, the recorders and the checks. Tests that read it clear it first.
   */
  static final List<String> EVENTS = new ArrayList<String>();

  /**
   * Every sample passed here has exactly two test methods. The failure list goes into the message
   * when the run is not successful.
   */
  private static void assertPasses(Class<?> testClass) {
    Result result = JUnitCore.runClasses(testClass);
    assertTrue(result.getFailures().toString(), result.wasSuccessful());
    assertEquals(2, result.getRunCount());
  }

  // ---- @ChangesCurrentTime

  @ChangesCurrentTime
  public static class ClockSample extends TestBase {
    public void testSetAndInc() {
      // Setting 1000000 and then adding 500 gives 1000500 milliseconds.
      ChangesCurrentTimeUtil.setCurrentTime(this, 1000000L);
      ChangesCurrentTimeUtil.incCurrentTime(this, 500L);
      assertEquals(1000500L, PLDependencies.getSystemClock().getDateTime().getTime());
    }

    /**
     * The clock is still the mock in the class's other method, because the mock is installed for
     * the whole class.
     */
    public void testStillMocked() {
      assertTrue(PLDependencies.getSystemClock() instanceof SystemClockMock);
    }
  }

  /**
   * Both ChangesCurrentTimeUtil calls throw IllegalArgumentException naming ChangesCurrentTime
   * when the class lacks that annotation.
   */
  public static class UntaggedClockSample extends TestBase {
    public void testSetRefused() {
      assertRefused(true);
    }

    public void testIncRefused() {
      assertRefused(false);
    }

    private void assertRefused(boolean set) {
      try {
        if (set) {
          ChangesCurrentTimeUtil.setCurrentTime(this, 1L);
        } else {
          ChangesCurrentTimeUtil.incCurrentTime(this, 1L);
        }
        fail();
      } catch (IllegalArgumentException e) {
        assertTrue(e.getMessage().contains(ChangesCurrentTime.class.getName()));
      }
    }
  }

  @Test
  public void changesCurrentTimeMocksTheClockForTheClassOnly() {
    // After the tagged class finishes, the clock is the same object as before it ran.
    SystemClock original = PLDependencies.getSystemClock();
    assertPasses(ClockSample.class);
    assertSame(original, PLDependencies.getSystemClock());
    assertPasses(UntaggedClockSample.class);
  }

  @Test
  public void plainTestCaseMayChangeTheClock() {
    // A plain TestCase passes the annotation check, but nothing mocks the clock for it. So the
    // mock is initialised here, and the original is put back in finally.
    SystemClock original = PLDependencies.getSystemClock();
    SystemClockMock.init();
    try {
      ChangesCurrentTimeUtil.setCurrentTime(new TestCase() {}, 42L);
      assertEquals(42L, PLDependencies.getSystemClock().getDateTime().getTime());
    } finally {
      PLDependencies.setSystemClock(original);
    }
  }

  // ---- @ChangesSystemConfig, @ChangesSchema, @SOAPLocalTest

  @ChangesSystemConfig
  @SOAPLocalTest
  public static class ConfigSample extends TestBase {
    public void testMutableConfig() {
      // @ChangesSystemConfig swaps in a mutable configuration for the class.
      assertTrue(ServerDependencies.getSystemConfiguration() instanceof MutableSystemConfigurationImpl);
    }

    public void testWsdlLoaded() {
      assertEquals("http://localhost:8080/pl/soap/LifecycleSampleAPI",
          SOAPOutboundRegistry.getInstance().getEndpointURL("LifecycleSampleAPI"));
    }
  }

  @Test
  public void systemConfigAndWsdlsAreReplacedForTheClass() {
    SystemConfiguration original = ServerDependencies.getSystemConfiguration();
    assertPasses(ConfigSample.class);
    assertSame(original, ServerDependencies.getSystemConfiguration());
    assertNull(SOAPOutboundRegistry.getInstance().getEndpointURL("LifecycleSampleAPI"));
  }

  @ChangesSchema
  public static class SchemaSample extends TestBase {
    public void testOne() {
    }

    public void testTwo() {
    }
  }

  @Test
  public void changesSchemaBumpsTheMinorVersionsAfterEachClass() {
    MetadataProperties before = MetadataDependencies.getMetadataProperties();
    assertPasses(SchemaSample.class);
    assertPasses(SchemaSample.class);
    MetadataProperties after = MetadataDependencies.getMetadataProperties();
    // The original properties are restored before the asserts, so a failed assert cannot leave the
    // bumped versions in place.
    MetadataDependencies.setMetadataProperties(before);
    // Each class run raises the application minor, platform minor and extensions versions by one,
    // so two runs give +2. The major versions stay unchanged.
    assertEquals(before.getApplicationMinorVersion() + 2, after.getApplicationMinorVersion());
    assertEquals(before.getPlatformMinorVersion() + 2, after.getPlatformMinorVersion());
    assertEquals(before.getExtensionsVersion() + 2, after.getExtensionsVersion());
    assertEquals(before.getApplicationMajorVersion(), after.getApplicationMajorVersion());
    assertEquals(before.getPlatformMajorVersion(), after.getPlatformMajorVersion());
  }

  // ---- @BrowserOnlyTest and the environmental conditions (gw.appserver, SmokeTestRuntime)

  @BrowserOnlyTest
  public static class BrowserSample extends TestBase {
    public void testBrowser() {
      // The conditions read the mode and app-server properties that
      // browserOnlyTestSeesTheConditionsOfItsEnvironment sets before running the class.
      assertTrue(new BrowserModeCondition().isConditionMet() && !new ServerModeCondition().isConditionMet());
    }

    public void testJBoss() {
      assertTrue(new JBossAppServerCondition().isConditionMet() && !new JettyAppServerCondition().isConditionMet());
    }
  }

  @Test
  public void browserOnlyTestSeesTheConditionsOfItsEnvironment() {
    System.setProperty(SmokeTestRuntime.MODE_PROPERTY, "Browser");
    System.setProperty("gw.appserver", "jboss7");
    try {
      assertPasses(BrowserSample.class);
    } finally {
      System.clearProperty(SmokeTestRuntime.MODE_PROPERTY);
      System.clearProperty("gw.appserver");
    }
    // With both properties cleared, the conditions report server mode and Jetty.
    assertTrue(new ServerModeCondition().isConditionMet() && new JettyAppServerCondition().isConditionMet());
  }

  // ---- the data builder's handler

  public static class BundleSample extends TestBase {
    public void testTwoBeans() {
      // A builder given no bundle creates into the default bundle, so both beans in one method
      // share it.
      EVENTS.add(new ContactTagBuilder().create().getBundle().toString());
      EVENTS.add(new ContactTagBuilder().create().getBundle().toString());
    }

    public void testOneBean() {
      EVENTS.add(new ContactTagBuilder().create().getBundle().toString());
    }
  }

  @Test
  public void eachTestMethodStartsWithAFreshDefaultBundle() {
    EVENTS.clear();
    assertPasses(BundleSample.class);
    assertEquals(3, EVENTS.size());
    // The three entries hold only two distinct bundles: one per method.
    assertEquals(2, new java.util.HashSet<String>(EVENTS).size());
  }

  // ---- @Workflow

  @Workflow
  @ChangesCurrentTime
  public static class WorkflowSample extends TestBase {
    public void testStartedWorkflowGetsTheTestHandler() {
      // The time set here becomes the workflow's TestTime once it starts.
      ChangesCurrentTimeUtil.setCurrentTime(this, 5000L);
      gw.pl.workflow.entity.Workflow workflow = (gw.pl.workflow.entity.Workflow)
          new EntityBundleImpl().newBeanInstance(gw.pl.workflow.entity.Workflow.TYPE.get());
      // Under @Workflow, starting the workflow gives it the TEST handler and records it as the
      // helper's last workflow.
      PLDependencies.getWorkflowEngine().startWorkflow(workflow);
      assertEquals(WorkflowHandler.TC_TEST.get(), workflow.getHandler());
      assertSame(workflow, WorkflowTestHelper.getLastWorkflow());
      assertEquals(new Date(5000L), ((Bean) workflow).getFieldValue("TestTime"));
    }

    public void testTestEngine() {
      assertTrue(PLDependencies.getWorkflowEngine() instanceof WorkflowTagHandler.TestWorkflowEngineImpl);
    }
  }

  @Test
  public void workflowInstallsTheTestEngineForTheClass() {
    // The test engine lasts for the class, and the original engine is back once it ends.
    WorkflowEngine original = PLDependencies.getWorkflowEngine();
    assertPasses(WorkflowSample.class);
    assertSame(original, PLDependencies.getWorkflowEngine());
  }

  // ---- the order of the handlers and their hooks

  @Retention(RetentionPolicy.RUNTIME)
  @TagHandler(SoapLocalRecorder.class)
  public @interface RecordSoapLocal {
  }

  @Retention(RetentionPolicy.RUNTIME)
  @TagHandler(NormalRecorder.class)
  public @interface RecordNormal {
  }

  /**
   * Implements every handler interface so that each hook appends one line tagged with the
   * recorder. afterClass also marks the last class of the suite.
   */
  public static class NormalRecorder
      implements EnvironmentTagHandler, EachMethodTagHandler, GWSuiteTagHandler, ServerStartupTagHandler {
    /**
     * Subclasses override only the tag and the priority, so the same log lines tell which handler
     * ran.
     */
    String tag() { return "N"; }
    public Priority getPriority() { return Priority.NORMAL; }
    public void startupGWSuite(TestBase test) { EVENTS.add("suiteStart " + tag()); }
    public void shutdownGWSuite() { EVENTS.add("suiteEnd " + tag()); }
    public void afterServerStartup(TestBase test) { EVENTS.add("serverUp " + tag()); }
    public void afterServerShutdown(TestBase test) { EVENTS.add("serverDown " + tag()); }
    public void replaceDependencies(TestBase test) { EVENTS.add("replace " + tag()); }
    public void restoreDependencies(TestBase test) { EVENTS.add("restore " + tag()); }
    public void beforeClass(TestBase test) { EVENTS.add("beforeClass " + tag()); }
    public void afterClass(TestBase test) { EVENTS.add("afterClass " + tag() + (test.isLastInGWSuite() ? " last" : "")); }
    public void beforeMethod(TestBase test) { EVENTS.add("before " + test.getName() + " " + tag()); }
    public void afterMethod(TestBase test, Throwable e) {
      EVENTS.add("after " + test.getName() + " " + tag() + (e == null ? "" : " " + e.getMessage()));
    }
  }

  /**
   * Per the expected order, NORMAL handlers run their start hooks before SOAP_LOCAL handlers and
   * their end hooks after them.
   */
  public static class SoapLocalRecorder extends NormalRecorder {
    String tag() { return "S"; }
    public Priority getPriority() { return Priority.SOAP_LOCAL; }
  }

  @RecordSoapLocal
  @RecordNormal
  @ServerTest
  public static class OrderSample extends TestBase {
    public void testFails() {
      EVENTS.add("run testFails");
      throw new IllegalStateException("boom");
    }
  }

  @Test
  public void handlersRunInPriorityOrderAroundTheClassAndEachMethod() {
    EVENTS.clear();
    Result result = JUnitCore.runClasses(OrderSample.class);
    assertEquals(1, result.getFailureCount());
    assertEquals("boom", result.getFailures().get(0).getMessage());
    // Start hooks run N then S, and end hooks run S then N. afterMethod receives the thrown
    // exception, so "boom" is appended. Because this class is the last of the suite, afterClass
    // adds "last". Server shutdown comes after suite end.
    assertEquals(Arrays.asList("suiteStart N", "suiteStart S", "serverUp N", "serverUp S", "replace N", "replace S",
        "beforeClass N", "beforeClass S", "before testFails N", "before testFails S", "run testFails",
        "after testFails S boom", "after testFails N boom", "afterClass S last", "afterClass N last", "restore S", "restore N",
        "suiteEnd S", "suiteEnd N", "serverDown S", "serverDown N"), EVENTS);
    // @ServerTest carries no handler: only the data builder's and the two recorders run
    assertEquals(3, TestBase.createHandlers(OrderSample.class).size());
  }

  // ---- class start and end under filtering and failures

  @RecordNormal
  public static class FilteredSample extends TestBase {
    public void testA() {
      EVENTS.add("run A");
    }

    public void testB() {
      EVENTS.add("run B");
    }
  }

  @Test
  public void aFilteredRunStillEndsTheClass() {
    EVENTS.clear();
    // Request.method runs only testB. The class still ends, as the final serverDown shows.
    Result result = new JUnitCore().run(Request.method(FilteredSample.class, "testB"));
    assertTrue(result.wasSuccessful());
    assertEquals(1, result.getRunCount());
    assertEquals("run B", EVENTS.get(EVENTS.indexOf("before testB N") + 1));
    assertEquals("serverDown N", EVENTS.get(EVENTS.size() - 1));
  }

  /**
   * Keeps tag "N" and NORMAL priority, so its replace runs before the SOAP_LOCAL recorder's
   * replace.
   */
  public static class FailingReplacer extends NormalRecorder {
    public void replaceDependencies(TestBase test) {
      throw new IllegalStateException("cannot replace");
    }
  }

  @Retention(RetentionPolicy.RUNTIME)
  @TagHandler(FailingReplacer.class)
  public @interface FailReplace {
  }

  /**
   * Inherits testA and testB, and pairs the failing NORMAL handler with the SOAP_LOCAL recorder.
   */
  @FailReplace
  @RecordSoapLocal
  public static class BrokenSample extends FilteredSample {
  }

  @Test
  public void aFailedReplaceFailsEveryTestAndUndoesWhatRan() {
    EVENTS.clear();
    Result result = JUnitCore.runClasses(BrokenSample.class);
    // Both inherited tests fail and neither runs. S never replaced and so is never restored, while
    // N's restore and S's suite end still run.
    assertEquals(2, result.getFailureCount());
    assertEquals("cannot replace", result.getFailures().get(1).getMessage());
    assertTrue(!EVENTS.contains("run A") && !EVENTS.contains("replace S") && !EVENTS.contains("restore S"));
    assertTrue(EVENTS.contains("suiteEnd S"));
    // N's restore is logged after S's suite start, so undoing comes after every suite start has
    // run.
    assertTrue(EVENTS.toString(), EVENTS.indexOf("restore N") > EVENTS.indexOf("suiteStart S"));
  }

  public static class FailingStarter extends NormalRecorder {
    public void beforeClass(TestBase test) {
      throw new IllegalStateException("cannot start");
    }
  }

  @Retention(RetentionPolicy.RUNTIME)
  @TagHandler(FailingStarter.class)
  public @interface FailStart {
  }

  @FailStart
  public static class UnstartedSample extends TestBase {
    public void testA() {
      EVENTS.add("run A");
    }
  }

  @Test
  public void aFailedBeforeClassIsNotFollowedByItsAfterClass() {
    EVENTS.clear();
    Result result = JUnitCore.runClasses(UnstartedSample.class);
    assertEquals("cannot start", result.getFailures().get(0).getMessage());
    // No beforeClass or afterClass line and no test run appear, yet restore, suite end and server
    // shutdown still run.
    assertEquals(Arrays.asList("suiteStart N", "serverUp N", "replace N", "restore N", "suiteEnd N", "serverDown N"), EVENTS);
  }

  @Test
  public void plainJUnit3RunEndsTheClassAfterItsLastTest() {
    EVENTS.clear();
    // A plain JUnit 3 suite also ends the class after its last test. Replace runs once for the
    // class, not once per method.
    junit.framework.TestResult result = junit.textui.TestRunner.run(new junit.framework.TestSuite(FilteredSample.class));
    assertTrue(result.wasSuccessful());
    assertEquals("serverDown N", EVENTS.get(EVENTS.size() - 1));
    assertEquals(1, java.util.Collections.frequency(EVENTS, "replace N"));
  }
}
