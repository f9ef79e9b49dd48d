// Stand-in for the platform's record of the workflow a test last started.
package com.elnovio.pl.system.workflow.engine;

import gw.pl.workflow.entity.Workflow;

public class WorkflowTestHelper {
  private static volatile Workflow _lastWorkflow;

  public static void setLastWorkflow(Workflow workflow) {
    _lastWorkflow = workflow;
  }

  public static Workflow getLastWorkflow() {
    return _lastWorkflow;
  }
}
