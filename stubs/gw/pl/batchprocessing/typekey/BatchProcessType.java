// Stand-in for the platform's BatchProcessType typekey.
package gw.pl.batchprocessing.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

public final class BatchProcessType extends TypeKey {
  public static final TypeList<BatchProcessType> TYPE = new TypeList<>(BatchProcessType::new,
      "ActivityEsc", "Geocode", "PurgeMessageHistory", "DBStats");

  /** DBStats may only run in maintenance mode; the others can be scheduled. */
  public boolean hasCategory(BatchProcessTypeUsage category) {
    return category == ("DBStats".equals(getCode()) ? BatchProcessTypeUsage.TC_MAINTENANCEONLY.get()
        : BatchProcessTypeUsage.TC_SCHEDULABLE.get());
  }

  public static BatchProcessType getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
