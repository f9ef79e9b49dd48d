// Stand-in for the platform's Workflow entity.
package gw.pl.workflow.entity;

import com.elnovio.commons.entity.type2.EntityTypeRef;
import gw.pl.persistence.core.entity.KeyableBean;
import gw.pl.workflow.typekey.WorkflowHandler;

public interface Workflow extends KeyableBean {
  EntityTypeRef<Workflow> TYPE = new EntityTypeRef<>(Workflow.class);

  WorkflowHandler getHandler();

  gw.pl.workflow.typekey.Workflow getSubtype();

  void setHandler(WorkflowHandler handler);
}
