/*
 * Base for upgrade-test handlers that hook into the server's runlevel changes and the database
 * upgrader. replaceDependencies validates the test's upgrade annotations, swaps in a mutable
 * system configuration, marks an upgrade test as running and registers this object with InitTab
 * and StandardDatabase; restoreDependencies undoes these steps in reverse order. On entering
 * SHUTDOWN it asks the subclass to restore its backup. Around an upgrade it snapshots the MaxKey
 * table into a static map keyed by lowercase table name, and it copies entries under new names
 * when tables are renamed.
 */
package com.elnovio.testharness.taghandlers;

import com.elnovio.commons.metadata.internal.properties2.MetadataPropertiesImpl;
import com.elnovio.pl.system.database.StandardDatabase;
import com.elnovio.pl.system.database.schema.UpgradeCallback;
import com.elnovio.pl.system.database.schema.UpgraderContext;
import com.elnovio.pl.system.database.schema.version.SchemaVersion;
import com.elnovio.pl.system.database.upgrade.ITableCache;
import com.elnovio.pl.system.dependency.ImInUrConfig;
import com.elnovio.pl.system.dependency.ServerDependencies;
import com.elnovio.pl.system.exception.UpgradeException;
import com.elnovio.pl.system.server.InitTab;
import com.elnovio.pl.system.server.InitTabCallback;
import com.elnovio.pl.system.server.config.manager.MutableSystemConfigurationImpl;
import com.elnovio.pl.system.server.config.manager.SystemConfiguration;
import com.elnovio.testharness.DBUpgradeHandler;
import com.elnovio.testharness.TestingFrameworkUtil;

import gw.api.database.Queries;
import gw.api.database.Query;
import gw.api.system.server.Runlevel;
import gw.lang.reflect.ReflectUtil;
import gw.lang.reflect.TypeSystem;
import gw.pl.database.entity.MaxKey;
import gw.testharness.OldUpgrade;
import gw.testharness.RunLevel;
import gw.testharness.TestBase;
import gw.testharness.Upgrade;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class UpgradeTagHandlerBase
  implements EnvironmentTagHandler, InitTabCallback, UpgradeCallback, EachMethodTagHandler, ImInUrConfig, ITableCache
{
  /**
   * Set by replaceDependencies and read by subclasses for annotation lookups; it is null before
   * that call.
   */
  protected TestBase _test = null;
  private SystemConfiguration _originalSystemConfiguration;

  public void replaceDependencies(TestBase test) {
    MetadataPropertiesImpl.init();
    boolean hasOldAnnotations = test.getTestInstanceIntrinsicType().getTypeInfo().hasAnnotation(TypeSystem.get(OldUpgrade.class));
    boolean hasNewAnnotations = test.getTestInstanceIntrinsicType().getTypeInfo().hasAnnotation(TypeSystem.get(Upgrade.class));
    // A test may carry either annotation type but not both, and at most one annotation of that
    // type.
    if (hasOldAnnotations && hasNewAnnotations) {
      throw new IllegalStateException("OldUpgrade and Upgrade annotations cannot coexist");
    }
    if (hasOldAnnotations && test.getTestInstanceIntrinsicType().getTypeInfo().getAnnotationsOfType(TypeSystem.get(OldUpgrade.class)).size() > 1) {
      throw new IllegalStateException("Cannot have multiple OldUpgrade annotations");
    }
    if (hasNewAnnotations && test.getTestInstanceIntrinsicType().getTypeInfo().getAnnotationsOfType(TypeSystem.get(Upgrade.class)).size() > 1) {
      throw new IllegalStateException("Cannot have multiple Upgrade annotations");
    }


    // The performance utility is called reflectively only when its type resolves; when the type is
    // absent, the check counts as not running.
    boolean runningGMeter = TypeSystem.getByFullNameIfValid("com.elnovio.commons.performance.gmeter.GMeterUtil") == null ?
      false :
      (Boolean) ReflectUtil.invokeStaticMethod("com.elnovio.commons.performance.gmeter.GMeterUtil", "isRunningGMeter", new Object[0]);
    if (runningGMeter) {
      throw new IllegalStateException("You cannot use @Upgrade in the PerfHarness");
    }

    // Stores the test before registering callbacks, since upgradeNotRequired and the subclass's
    // restore read it.
    _test = test;
    replaceSystemConfiguration();

    DBUpgradeHandler.getInstance().setIsRunningUpgradeTest(true);

    InitTab.addCallback(this);
    StandardDatabase.addCallback(this);
  }

  public void restoreDependencies(TestBase test) {
    // Teardown runs in reverse of setup, then drops the MaxKey snapshot and reinitialises metadata
    // properties as setup did.
    StandardDatabase.removeCallback(this);
    InitTab.removeCallback(this);
    DBUpgradeHandler.getInstance().setIsRunningUpgradeTest(false);
    resetSystemConfiguration();
    clearSnapshotOfMaxKeyTable();
    MetadataPropertiesImpl.init();
  }

  public void beforeEnterRunlevel(Runlevel runlevel) {
  }

  public void afterEnterRunlevel(Runlevel runlevel) {
    // Entering SHUTDOWN triggers the subclass's backup restore; every other runlevel is ignored.
    if (Runlevel.SHUTDOWN.equals(runlevel)) {
      restoreBackup();
    }
  }

  public void beforeLeaveRunlevel(Runlevel runlevel) {
  }

  public void afterLeaveRunlevel(Runlevel runlevel) {
  }

  public boolean beforeUpgrade(SchemaVersion currentSchemaVersion, SchemaVersion targetSchemaVersion) {
    // A database that has a schema version gets a MaxKey snapshot, and one without a version gets
    // an empty map instead.
    if(currentSchemaVersion.hasVersion()) {
      takeSnapshotOfMaxKeyTable();
    } else {
      _maxKeyTable = Collections.emptyMap();
    }
    // Installs this object as the active upgrader context's table cache until afterUpgrade clears
    // it.
    UpgraderContext.getActiveContext().setTableCache(this);
    return false;
  }

  public void afterUpgrade(SchemaVersion currentSchemaVersion) {
    UpgraderContext.getActiveContext().setTableCache(null);
  }

  public void upgradeNotRequired(SchemaVersion currentSchemaVersion) {
    RunLevel runlevelAnnotation = TestingFrameworkUtil.getAnnotation(_test, RunLevel.class);
    // A missing @RunLevel, or NODAEMONS, means an upgrade was required, so skipping it fails the
    // test; any other annotated runlevel allows it.
    if (runlevelAnnotation == null || runlevelAnnotation.value() == Runlevel.NODAEMONS) {
      throw new IllegalStateException("Upgrade test did not cause an upgrade");
    }
  }

  public void databaseStart() {
  }

  public boolean schemaError(UpgradeException ex) {
    return true;
  }

  public void afterMethod(TestBase test, Throwable possibleException) {
    //do nothing
  }

  public void beforeClass(TestBase testBase) {
    //do nothing
  }

  public void afterClass(TestBase testBase) {
    //do nothing
  }

  private void replaceSystemConfiguration() {
    // Keeps the original configuration so that resetSystemConfiguration can put it back after the
    // mutable one is installed.
    _originalSystemConfiguration = ServerDependencies.getSystemConfiguration();
    MutableSystemConfigurationImpl.init();
  }

  private void resetSystemConfiguration() {
    ServerDependencies.setSystemConfiguration(_originalSystemConfiguration);
  }

  private static void takeSnapshotOfMaxKeyTable() {
    // Replaces any earlier snapshot, mapping each MaxKey row's lowercase entity table name to its
    // max key value.
    _maxKeyTable = new HashMap<>();

    Query<MaxKey> q = Queries.createQuery(MaxKey.TYPE.get());
    for (MaxKey maxKey: q.select()) {
      _maxKeyTable.put(maxKey.getEntityTableName().toLowerCase(), maxKey.getMaxKey());
    }
  }

  private static void clearSnapshotOfMaxKeyTable() {
    _maxKeyTable = null;
  }

  public static Map<String, Long> getMaxKeyTable() {
    // Returns the shared snapshot, which is null before beforeUpgrade runs and after
    // restoreDependencies.
    return _maxKeyTable;
  }

  public void tableRenamed(String oldTableName, String newTableName) {
    // Both names are lowercased. For example, renaming Foo_Old to Foo_New copies the foo_old value
    // to foo_new and keeps foo_old. An existing foo_new is left unchanged, and if foo_old is
    // absent, foo_new maps to null.
    if(null != _maxKeyTable && ! _maxKeyTable.containsKey(newTableName.toLowerCase())) {
      _maxKeyTable.put(newTableName.toLowerCase(), _maxKeyTable.get(oldTableName.toLowerCase()));
    }
  }

  protected abstract void recreateDatabase();

  protected abstract void restoreBackup();

  /**
   * Static, so every handler instance shares it and getMaxKeyTable can expose it.
   */
  private static Map<String, Long> _maxKeyTable;

  public int compareTo(InitTabCallback o) {
    // Per Comparable, this callback ranks below any CreateDatabaseForUpgradeTestingTagHandler and
    // equal to all other callbacks.
    if (o instanceof CreateDatabaseForUpgradeTestingTagHandler) {
      return -1;
    } else {
      return 0;
    }
  }
}
