/*
 * Tests how the test harness swaps the PCF service and how PCF XML is loaded into the test
 * service. The first test installs stub "real" services and checks three things: dontUseRealPCFs
 * puts a TestPCFServiceImpl and a QuickjumpConfigImpl in their place, repeating that call changes
 * nothing, and useRealPCFs restores the stubs. The other tests feed init either XML bytes or file
 * resources. They then look nodes up by id through whatever service PLDependencies holds
 * afterwards.
 */
package com.elnovio.pl.web.config.service;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.web.navigator.QuickjumpConfig;
import com.elnovio.pl.web.navigator.QuickjumpConfigImpl;
import com.elnovio.pl.web.schema.current.PCFNode;
import com.elnovio.testharness.taghandlers.RealPCFsTagHandler;

import gw.fs.FileFactory;
import gw.fs.IResource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import junit.framework.TestCase;
import org.apache.commons.io.FileUtils;

public class TestPCFServiceTest extends TestCase {
  /**
   * Captured when the test instance is built, before any test changes it, and restored in
   * tearDown.
   */
  private final PCFService _original = PLDependencies.getPCFService();

  @Override
  protected void tearDown() {
    PLDependencies.setPCFService(_original);
  }

  public void testDontUseRealPCFsSwapsInATestServiceUntilUseRealPCFs() {
    PCFService real = new PCFService() {
      public PCFNode getNode(String id) {
        return null;
      }
    };
    QuickjumpConfig realQuickjump = new QuickjumpConfig() {
    };
    PLDependencies.setPCFService(real);
    PLDependencies.setQuickjumpConfig(realQuickjump);

    RealPCFsTagHandler.dontUseRealPCFs();
    PCFService test = PLDependencies.getPCFService();
    assertTrue(test instanceof TestPCFServiceImpl);
    // A freshly swapped-in test service returns null for an id it was never given.
    assertNull(test.getNode("anything"));
    assertTrue(PLDependencies.getQuickjumpConfig() instanceof QuickjumpConfigImpl);
    // A repeated call must leave the same test service in place.
    RealPCFsTagHandler.dontUseRealPCFs();
    assertSame(test, PLDependencies.getPCFService());

    RealPCFsTagHandler.useRealPCFs();
    assertSame(real, PLDependencies.getPCFService());
    assertSame(realQuickjump, PLDependencies.getQuickjumpConfig());
  }

  public void testInitParsesTheXml() {
    TestPCFServiceImpl.init("<PCF><Page id=\"A\"><Widget id=\"W\" label=\"x\"/></Page></PCF>".getBytes(StandardCharsets.UTF_8), "A.pcf");
    PCFNode page = PLDependencies.getPCFService().getNode("A");
    assertEquals("Page", page.getElementName());
    // Nested elements can be looked up by their own id, and that lookup returns the same object as
    // the page's first child.
    assertSame(PLDependencies.getPCFService().getNode("W"), page.getChildren().get(0));
    assertEquals("x", page.getChildren().get(0).getAttribute("label"));
  }

  public void testInitReadsFilesAndDirectoriesOneLevelDeep() throws Exception {
    File dir = Files.createTempDirectory("pcf").toFile();
    File sub = new File(dir, "sub");
    assertTrue(sub.mkdir());
    File single = File.createTempFile("single", ".pcf");
    try {
      Files.write(new File(dir, "B.pcf").toPath(), "<PCF><Page id=\"B\"/></PCF>".getBytes(StandardCharsets.UTF_8));
      Files.write(new File(sub, "C.pcf").toPath(), "<PCF><Page id=\"C\"/></PCF>".getBytes(StandardCharsets.UTF_8));
      Files.write(single.toPath(), "<PCF><Popup id=\"D\"/></PCF>".getBytes(StandardCharsets.UTF_8));
      // Resources can be a directory, whose direct .pcf files are read, and a single file.
      TestPCFServiceImpl.init(new IResource[]{FileFactory.instance().getIDirectory(dir), FileFactory.instance().getIFile(single)});
      PCFService service = PLDependencies.getPCFService();
      assertEquals("Page", service.getNode("B").getElementName());
      assertEquals("Popup", service.getNode("D").getElementName());
      // C.pcf sits in a subdirectory of the listed directory, so it is not read and its id is
      // unknown.
      assertNull(service.getNode("C"));
    } finally {
      FileUtils.deleteQuietly(dir);
      FileUtils.deleteQuietly(single);
    }
  }
}
