package com.elnovio.testharness.scratchsample;

/**
 * A test ScratchSuiteUITest lists.
 */
public abstract class BetaScratchSampleTest extends ScratchSampleBase {
}
