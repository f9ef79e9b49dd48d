/*
 * Checks DatagenPropHolder against the database: props come back after store, reset and load;
 * storing one name twice leaves a single Parameter row; and the configuration string array
 * round-trips while unreadable or unknown entries are skipped on load.
 */
package com.elnovio.pl.performance.props;

import com.elnovio.pl.system.bundle.EntityBundleImpl;
import com.elnovio.pl.system.dependency.PLDependencies;

import gw.pl.parameter.entity.Parameter;

import junit.framework.TestCase;

public class DatagenPropHolderTest extends TestCase {
  /**
   * A nanoTime suffix keeps each run's names apart, so rows stored by earlier runs never match.
   */
  private final String _name = "p" + System.nanoTime();

  @Override
  protected void tearDown() {
    // Clears the static holder and its loaded flag so the next test starts empty.
    DatagenPropHolder.reset();
    DatagenPropHolder._loaded_from_db.set(false);
  }

  public void testStoredPropsComeBackAfterResetAndLoad() {
    DatagenPropHolder.addProp(new Prop<Integer>(_name + "a", Integer.class, 7));
    DatagenPropHolder.addProp(new Prop<String>(_name + "b", String.class, "seven"));
    DatagenPropHolder.store(new EntityBundleImpl());

    DatagenPropHolder.reset();
    DatagenPropHolder._loaded_from_db.set(false);
    // The props are re-added with other defaults (0 and null), so 7 and "seven" can only come from
    // what store wrote.
    DatagenPropHolder.addProp(new Prop<Integer>(_name + "a", Integer.class, 0));
    DatagenPropHolder.addProp(new Prop<String>(_name + "b", String.class, null));
    DatagenPropHolder.load();
    assertEquals(7, DatagenPropHolder.getPropertyByName(_name + "a").getValue());
    assertEquals("seven", DatagenPropHolder.getPropertyByName(_name + "b").getValue());
    assertNull(DatagenPropHolder.getPropertyByName(_name + "c"));
  }

  public void testStoringAgainUpdatesTheOneParameter() {
    DatagenPropHolder.addProp(new Prop<Integer>(_name, Integer.class, 1));
    DatagenPropHolder.store(new EntityBundleImpl());
    DatagenPropHolder.addProp(new Prop<Integer>(_name, Integer.class, 2));
    DatagenPropHolder.store(new EntityBundleImpl());
    int rows = 0;
    for (Object p : PLDependencies.getCoreFinder().baseGetAllInstances(Parameter.TYPE.get())) {
      // Row names are DB_PREFIX followed by the prop name; after two stores exactly one row may
      // carry it.
      rows += (DatagenPropHolder.DB_PREFIX + _name).equals(((Parameter) p).getFieldValue("ParameterName")) ? 1 : 0;
    }
    assertEquals(1, rows);
  }

  public void testConfigurationArrayRoundTripsAndBadEntriesAreSkipped() {
    DatagenPropHolder.addProp(new Prop<Long>(_name, Long.class, 5L));
    DatagenPropHolder._loaded_from_db.set(true);
    String[] config = DatagenPropHolder.getConfigurationAsStringArray();
    assertEquals(1, config.length);
    DatagenPropHolder.addProp(new Prop<Long>(_name, Long.class, 0L));
    String unknown = new Prop<Long>(_name + "x", Long.class, 1L).serializedForRelevantTypeBase64();
    // A malformed string and a prop not registered in the holder come before the real entry; the
    // real entry must still restore 5 over the re-added 0, and the unknown name must not be added.
    DatagenPropHolder.loadProperties(new String[]{"not base64!", unknown, config[0]});
    assertEquals(5L, DatagenPropHolder.getPropertyByName(_name).getValue());
    assertNull(DatagenPropHolder.getPropertyByName(_name + "x"));
  }
}
