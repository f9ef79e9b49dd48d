// Stand-in for the platform's table import service: checks staged rows and loads them into the store.
package gw.api.webservice.tableImport;

import com.elnovio.pl.system.bundle.BeanStore;
import com.elnovio.pl.system.bundle.EntityBundleImpl;
import com.elnovio.pl.system.staging.StagingTables;

import gw.pl.geodata.zone.entity.Zone;
import gw.pl.persistence.core.Bean;
import gw.pl.persistence.core.Key;
import gw.pl.staging.entity.LoadError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The integrity checks write one LoadError row a problem, tagged with the load command's ID. A
 * load runs only when the checks find nothing; it creates one bean a staged row and empties
 * those rows from the staging tables.
 */
public class TableImportImpl {
  private static final AtomicInteger LOAD_COMMAND_IDS = new AtomicInteger(1);

  /**
   * populateExclusionTable is ignored in this stub, unlike the platform's service, which fills
   * exclusion tables with the staged rows that fail the integrity checks.
   */
  public TableImportResult integrityCheckStagingTableContents(Boolean clearErrorTable, Boolean populateExclusionTable,
                                                              Boolean allowRefsToExistingNonAdminRows) {
    return run(false, clearErrorTable, false, allowRefsToExistingNonAdminRows);
  }

  /**
   * updateDBStatistics is ignored in this stub, unlike the platform's service, which updates
   * database statistics after the load; populateExclusionTable is ignored here as well.
   */
  public TableImportResult integrityCheckStagingTableContentsAndLoadSourceTables(Boolean clearErrorTable, Boolean populateExclusionTable,
                                                                                 Boolean updateDBStatistics, Boolean allowRefsToExistingNonAdminRows) {
    return run(false, clearErrorTable, true, allowRefsToExistingNonAdminRows);
  }

  public TableImportResult integrityCheckZoneStagingTableContentsAndLoadZoneSourceTables(Boolean clearErrorTable, Boolean populateExclusionTable,
                                                                                         Boolean updateDBStatistics) {
    return run(true, clearErrorTable, true, false);
  }

  public void clearErrorTable() {
    EntityBundleImpl bundle = new EntityBundleImpl();
    for (BeanStore.Row row : BeanStore.rows(LoadError.TYPE.get())) {
      bundle.delete(bundle.loadBean(row.key));
    }
    bundle.commit();
  }

  private TableImportResult run(boolean zones, boolean clearErrorTable, boolean load, boolean allowExistingRefs) {
    if (clearErrorTable) {
      clearErrorTable();
    }
    int loadCommandID = LOAD_COMMAND_IDS.getAndIncrement();
    List<StagingTables.Row> rows = new ArrayList<StagingTables.Row>();
    Set<Key> staged = new HashSet<Key>();
    for (StagingTables.Row row : StagingTables.rows()) {
      if (Zone.TYPE.get().isAssignableFrom(row.type) == zones) {
        rows.add(row);
        staged.add(row.key);
      }
    }
    EntityBundleImpl errors = new EntityBundleImpl();
    int numErrors = 0;
    for (StagingTables.Row row : rows) {
      List<String> problems = zones ? checkZone(row) : check(row, staged, allowExistingRefs);
      for (String problem : problems) {
        Bean error = errors.newBeanInstance(LoadError.TYPE.get());
        error.setFieldValue("LoadCommandID", loadCommandID);
        error.setFieldValue("ErrorID", ++numErrors);
        error.setFieldValue("TableName", row.type.getRelativeName());
        error.setFieldValue("ErrorMessage", problem);
        error.setFieldValue("Query", (zones ? "zone check " : "integrity check ") + row.type.getRelativeName() + " " + row.values);
      }
    }
    errors.commit();
    if (numErrors > 0) {
      return new TableImportResult(loadCommandID, numErrors, numErrors + " integrity check error(s), see the load error table");
    }
    if (load) {
      load(rows);
    }
    return new TableImportResult(loadCommandID, 0, null);
  }

  private static List<String> check(StagingTables.Row row, Set<Key> staged, boolean allowExistingRefs) {
    List<String> problems = new ArrayList<String>();
    if (row.key != null && !row.key.isTemporary() && exists(row.key)) {
      problems.add("Row " + row.key + " already exists in the source table");
    }
    for (Map.Entry<String, Object> e : row.values.entrySet()) {
      Object ref = e.getValue();
      if (ref instanceof Key && !staged.contains(ref) && !(allowExistingRefs && exists((Key) ref))) {
        problems.add("Row " + row.key + ": " + e.getKey() + " refers to " + ref + ", which is not in the staging tables");
      }
    }
    return problems;
  }

  private static List<String> checkZone(StagingTables.Row row) {
    List<String> problems = new ArrayList<String>();
    for (String column : new String[]{"Country", "ZoneType", "Code"}) {
      Object v = row.values.get(column);
      if (v == null || v.toString().trim().isEmpty()) {
        problems.add("Zone row " + row.values + " has no " + column);
      }
    }
    return problems;
  }

  private static boolean exists(Key key) {
    return new EntityBundleImpl().loadBean(key) != null;
  }

  private static void load(List<StagingTables.Row> rows) {
    EntityBundleImpl bundle = new EntityBundleImpl();
    Map<Key, Bean> byKey = new HashMap<Key, Bean>();
    Map<StagingTables.Row, Bean> byRow = new IdentityHashMap<StagingTables.Row, Bean>();
    for (StagingTables.Row row : rows) {
      Bean bean = bundle.newBeanInstance(row.type);
      byRow.put(row, bean);
      if (row.key != null) {
        byKey.put(row.key, bean);
      }
    }
    for (StagingTables.Row row : rows) {
      for (Map.Entry<String, Object> e : row.values.entrySet()) {
        Object v = e.getValue();
        byRow.get(row).setFieldValue(e.getKey(), v instanceof Key ? resolve(bundle, byKey, (Key) v) : v);
      }
    }
    bundle.commit();
    StagingTables.delete(byRow::containsKey);
  }

  private static Object resolve(EntityBundleImpl bundle, Map<Key, Bean> byKey, Key key) {
    Bean bean = byKey.get(key);
    return bean != null ? bean : bundle.loadBean(key);
  }
}
