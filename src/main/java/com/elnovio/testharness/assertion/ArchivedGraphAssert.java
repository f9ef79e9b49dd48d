package com.elnovio.testharness.assertion;

import gw.pl.extract.entity.RootInfo;

/**
 * Base of the fluent assertions on the graph archived for a root; S is the concrete assertion
 * type, which the assertions return.
 */
public abstract class ArchivedGraphAssert<S extends ArchivedGraphAssert<S>> {
  private final RootInfo _rootInfo;

  protected ArchivedGraphAssert(final RootInfo rootInfo) {
    _rootInfo = rootInfo;
  }
}
