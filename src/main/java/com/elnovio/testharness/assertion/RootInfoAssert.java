package com.elnovio.testharness.assertion;

import gw.pl.extract.entity.RootInfo;

/**
 * Fluent assertions on the RootInfo of an archived graph.
 */
public class RootInfoAssert {
  private final RootInfo _actual;

  public RootInfoAssert(final RootInfo actual) {
    _actual = actual;
  }
}
