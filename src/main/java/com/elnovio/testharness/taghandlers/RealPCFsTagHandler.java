/*
 * Switches the platform between the real page-configuration and quickjump services and test
 * versions of them. dontUseRealPCFs saves the live pair once and installs test implementations
 * built from no files. useRealPCFs puts the saved pair back and clears the saved state. The tag's
 * replace step therefore turns the real services on, and its restore step turns them off again.
 */
package com.elnovio.testharness.taghandlers;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.web.config.service.PCFService;
import com.elnovio.pl.web.config.service.TestPCFServiceImpl;
import com.elnovio.pl.web.navigator.QuickjumpConfig;
import com.elnovio.pl.web.navigator.QuickjumpConfigImpl;

import gw.fs.IFile;
import gw.testharness.TestBase;

public class RealPCFsTagHandler implements EnvironmentTagHandler {
  /**
   * Holds the saved real service. It is non-null only while the test implementations are
   * installed, and that null check keeps a second save from overwriting it.
   */
  private static PCFService _pcfService = null;
  private static QuickjumpConfig _quickjumpConfig = null;

  public void replaceDependencies(TestBase test) {
    useRealPCFs();
  }

  public void restoreDependencies(TestBase test) {
    dontUseRealPCFs();
  }

  public static void dontUseRealPCFs() {
    if (_pcfService == null) {
      _pcfService = PLDependencies.getPCFService();

      assert !(_pcfService instanceof TestPCFServiceImpl);

      _quickjumpConfig = PLDependencies.getQuickjumpConfig();
      TestPCFServiceImpl.init(new IFile[0]);
      QuickjumpConfigImpl.init(false);
    }
  }

  public static void useRealPCFs() {
    if (_pcfService != null) {
      PLDependencies.setPCFService(_pcfService);
      PLDependencies.setQuickjumpConfig(_quickjumpConfig);
    }

    _pcfService = null;
    _quickjumpConfig = null;
  }


  @Override
  public Priority getPriority() {
    return Priority.NORMAL;
  }
}
