package com.elnovio.testharness.scratchsample;

import junit.framework.TestCase;

/**
 * The base class of the tests ScratchSuiteUITest picks.
 */
public abstract class ScratchSampleBase extends TestCase {
}
