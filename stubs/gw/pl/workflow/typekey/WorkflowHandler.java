// Stand-in for the platform's WorkflowHandler typekey.
package gw.pl.workflow.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

import java.util.function.Supplier;

public final class WorkflowHandler extends TypeKey {
  public static final TypeList<WorkflowHandler> TYPE = new TypeList<>(WorkflowHandler::new, "test", "standard");
  public static final Supplier<WorkflowHandler> TC_TEST = TYPE.tc("test");

  public static WorkflowHandler getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
