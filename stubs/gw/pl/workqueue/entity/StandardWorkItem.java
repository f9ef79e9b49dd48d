// Stand-in for the platform's StandardWorkItem entity.
package gw.pl.workqueue.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import com.elnovio.commons.entity.type2.PropRef;
import gw.pl.batchprocessing.typekey.BatchProcessType;
import gw.pl.persistence.core.Key;
import gw.pl.persistence.core.entity.KeyableBean;

public interface StandardWorkItem extends KeyableBean {
  EntityTypeRef<StandardWorkItem> TYPE = new EntityTypeRef<>(StandardWorkItem.class);
  PropRef QUEUETYPE_PROP = TYPE.prop("QueueType", BatchProcessType.class);

  /**
   * Only setters are declared here, while the platform entity also has the matching getters.
   */
  void setQueueType(BatchProcessType queueType);

  void setTarget(Key target);
}
