// Stand-in for the platform's Workflow typekey.
package gw.pl.workflow.typekey;

import gw.entity.TypeKey;
import gw.entity.TypeList;

public final class Workflow extends TypeKey {
  public static final TypeList<Workflow> TYPE = new TypeList<>(Workflow::new, "TestWorkflow");

  public static Workflow getTypeKey(String code) {
    return TYPE.getTypeKey(code);
  }
}
