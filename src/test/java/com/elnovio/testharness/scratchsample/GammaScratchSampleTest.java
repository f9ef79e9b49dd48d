package com.elnovio.testharness.scratchsample;

import junit.framework.TestCase;

/**
 * A test ScratchSuiteUITest must not list: not a ScratchSampleBase.
 */
public abstract class GammaScratchSampleTest extends TestCase {
}
