// Stand-in for the platform's BatchProcessTypeUsage typekey.
package gw.pl.batchprocessing.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

import java.util.function.Supplier;

public final class BatchProcessTypeUsage extends TypeKey {
  public static final TypeList<BatchProcessTypeUsage> TYPE = new TypeList<>(BatchProcessTypeUsage::new, "MaintenanceOnly", "Schedulable", "APIRunnable");
  public static final Supplier<BatchProcessTypeUsage> TC_MAINTENANCEONLY = TYPE.tc("MaintenanceOnly");
  public static final Supplier<BatchProcessTypeUsage> TC_SCHEDULABLE = TYPE.tc("Schedulable");

  public static BatchProcessTypeUsage getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
