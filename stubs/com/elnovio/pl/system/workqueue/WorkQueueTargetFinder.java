// Stand-in for the platform's finder of a work queue writer's targets.
package com.elnovio.pl.system.workqueue;

import gw.pl.persistence.core.entity.KeyableBean;

public class WorkQueueTargetFinder {
  private final Iterable<? extends KeyableBean> _targets;

  public WorkQueueTargetFinder(Iterable<? extends KeyableBean> targets) {
    _targets = targets;
  }

  public Iterable<? extends KeyableBean> findTargets() {
    return _targets;
  }
}
