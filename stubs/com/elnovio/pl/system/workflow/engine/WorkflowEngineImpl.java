// Stand-in for the platform's workflow engine configured from the workflow directory.
package com.elnovio.pl.system.workflow.engine;

import com.elnovio.modules.file.VirtualDirectory;

import gw.pl.workflow.typekey.WorkflowHandler;

public class WorkflowEngineImpl implements WorkflowEngine {
  public WorkflowEngineImpl(VirtualDirectory configDir) {
  }

  /** The handler configured for the workflow type: the one of the same code. */
  public WorkflowHandler getWorkflowHandler(gw.pl.workflow.typekey.Workflow workflowEntityType) {
    return (WorkflowHandler) WorkflowHandler.getTypeKey(workflowEntityType.getCode());
  }

  public void startWorkflow(gw.pl.workflow.entity.Workflow workflow) {
    workflow.setHandler(getWorkflowHandler(workflow.getSubtype()));
    initializeWorkflowForStart(workflow);
  }

  public void initializeWorkflowForStart(gw.pl.workflow.entity.Workflow workflow) {
  }
}
