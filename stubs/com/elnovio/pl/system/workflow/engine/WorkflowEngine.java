// Stand-in for the platform's workflow engine.
package com.elnovio.pl.system.workflow.engine;

import gw.pl.workflow.entity.Workflow;

public interface WorkflowEngine {
  /** Gives the workflow the handler of its type and prepares it to run. */
  void startWorkflow(Workflow workflow);
}
