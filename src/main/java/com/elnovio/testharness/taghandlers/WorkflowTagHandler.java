/*
 * Test-environment handler that swaps the global workflow engine for a test subclass and puts the
 * saved engine back afterwards. replaceDependencies first stores the engine currently held by
 * PLDependencies, then installs a TestWorkflowEngineImpl. restoreDependencies writes the stored
 * engine back, so it relies on replaceDependencies having run first. The test engine answers every
 * workflow type with the TC_TEST handler. For workflows with that handler, it stamps the
 * system-clock time and records the workflow with WorkflowTestHelper before the normal start.
 */
package com.elnovio.testharness.taghandlers;

import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.internal.InternalMethods;
import com.elnovio.pl.system.workflow.engine.WorkflowEngine;
import com.elnovio.pl.system.workflow.engine.WorkflowEngineImpl;
import com.elnovio.pl.system.workflow.engine.WorkflowTestHelper;

import gw.pl.workflow.typekey.Workflow;
import gw.pl.workflow.typekey.WorkflowHandler;
import gw.testharness.TestBase;

public class WorkflowTagHandler implements EnvironmentTagHandler {
  /**
   * Engine seen before the swap; it stays null until replaceDependencies runs, and restoring then
   * would install null.
   */
  WorkflowEngine engine = null;

  public void replaceDependencies(TestBase test) {
    // Must be read before init replaces it, or the original engine is lost.
    engine= PLDependencies.getWorkflowEngine();
    TestWorkflowEngineImpl.init();
  }

  public void restoreDependencies(TestBase test) {
    PLDependencies.setWorkflowEngine(engine);
  }

  public Priority getPriority() {
    return Priority.NORMAL;
  }

  public static class TestWorkflowEngineImpl extends WorkflowEngineImpl {
    public static void init() {
      PLDependencies.setWorkflowEngine(new TestWorkflowEngineImpl(PLConfigResourceKeys.WORKFLOW_CONFIG_DIR.getDir()));
    }

    public TestWorkflowEngineImpl(VirtualDirectory configDir) {
      super(configDir);
    }

    /**
     * Ignores its argument, so every workflow type gets the test handler.
     */
    public WorkflowHandler getWorkflowHandler(Workflow workflowEntityType) {
      return WorkflowHandler.TC_TEST.get();
    }

    public void initializeWorkflowForStart(gw.pl.workflow.entity.Workflow workflow) {
      // The null check comes first so a workflow without a handler skips the equals call.
      if (workflow.getHandler() != null && workflow.getHandler().equals(WorkflowHandler.TC_TEST.get())) {
        InternalMethods.asWorkflowInternal(workflow).setTestTime(PLDependencies.getSystemClock().getDateTime());
        WorkflowTestHelper.setLastWorkflow(workflow);
      }
      // Runs for every workflow, after any test bookkeeping.
      super.initializeWorkflowForStart(workflow);
    }

  }
}
