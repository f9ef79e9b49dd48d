// Stand-in for the platform's work queue: a writer finds targets, workers process one work item each.
package com.elnovio.pl.system.workqueue;

import com.elnovio.pl.system.workqueue.config.WorkerConfigXmlNode;

import gw.entity.IEntityType;
import gw.pl.batchprocessing.typekey.BatchProcessType;
import gw.pl.persistence.core.Key;
import gw.pl.persistence.core.entity.KeyableBean;
import gw.pl.workqueue.entity.StandardWorkItem;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

public class WorkQueue {
  private final BatchProcessType _queueType;
  private final Function<Object[], Iterable<? extends KeyableBean>> _targets;
  private final Consumer<Key> _work;
  private final List<WorkerConfigXmlNode> _workers;

  /**
   * @param targets finds the writer's target beans from its arguments
   * @param work    processes the target of one work item
   */
  public WorkQueue(BatchProcessType queueType, Function<Object[], Iterable<? extends KeyableBean>> targets,
                   Consumer<Key> work, WorkerConfigXmlNode... workers) {
    _queueType = queueType;
    _targets = targets;
    _work = work;
    _workers = Arrays.asList(workers);
  }

  public BatchProcessType getQueueType() {
    return _queueType;
  }

  public String getQueueName() {
    return _queueType.getCode();
  }

  public IEntityType getWorkItemType() {
    return StandardWorkItem.TYPE.get();
  }

  public WorkQueueTargetFinder getFinder(Object... args) {
    return new WorkQueueTargetFinder(_targets.apply(args));
  }

  public WorkItemCreator getWorkItemCreator() {
    return new WorkItemCreator(_queueType);
  }

  public List<WorkerConfigXmlNode> getWorkers() {
    return _workers;
  }

  void process(Key target) {
    _work.accept(target);
  }

  @Override
  public String toString() {
    return getQueueName();
  }
}
