/*
 * Runs version-action tests that are marked BeforeUpgradeVersionActionTest. The upgrade trigger
 * context is set from the annotation's applicableTo and majorVersion values. The database's
 * upgrade key generator is switched on after the base setup and back to the default before the
 * base teardown. The database must be a StandardDatabase, or the casts fail.
 */
package com.elnovio.testharness.taghandlers;

import com.elnovio.pl.system.database.DatabaseDependencies;
import com.elnovio.pl.system.database.StandardDatabase;
import com.elnovio.pl.system.database.schema.UpgraderContextTestUtil;
import com.elnovio.testharness.TestingFrameworkUtil;

import gw.testharness.BeforeUpgradeVersionActionTest;
import gw.testharness.TestBase;

public class BeforeUpgradeVersionActionTestTagHandler extends VersionActionTestTagHandlerBase
{
  @Override
  protected void setContextForUpgradeTriggerTesting(TestBase test )
  {
    BeforeUpgradeVersionActionTest annotation = TestingFrameworkUtil.getAnnotation(test, BeforeUpgradeVersionActionTest.class);
    // The assert only runs when assertions are enabled; otherwise a missing annotation fails at
    // the next line with a null dereference.
    assert (annotation != null );
    UpgraderContextTestUtil.setContextForUpgradeTriggerTesting(annotation.applicableTo(), annotation.majorVersion());
  }

  public void beforeMethod( final TestBase test) throws Exception
  {
    super.beforeMethod(test);
    ((StandardDatabase)(DatabaseDependencies.getDatabase())).setUpgradeKeyGenerator();
  }

  public void afterMethod( final TestBase test, Throwable possibleException )
  {
    ((StandardDatabase)(DatabaseDependencies.getDatabase())).setDefaultKeyGenerator();
    super.afterMethod(test, possibleException);
  }
}
