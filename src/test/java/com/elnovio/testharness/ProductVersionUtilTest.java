/*
 * Checks how supported-version strings are matched against a product type and version, mostly
 * product AB at 8.0.2 through supports. It also checks that malformed ranges are rejected with the
 * offending text in the message.
 */
package com.elnovio.testharness;

import gw.testharness.ProductType;

import junit.framework.TestCase;

public class ProductVersionUtilTest extends TestCase {

  public void testVersionsOfTheReleaseAreMatched() {
    assertTrue(supports("endor:8.0.0+"));
    assertTrue(supports("endor:*"));
    // A bare version with no release name must match, and so must a list separated by semicolons
    // when any of its entries matches.
    assertTrue(supports("8.0.2"));
    assertTrue(supports("dakota:*;endor:8.0.2"));
    assertTrue(supports("endor:8.0.2-8.1.0"));
    // 7.0.0-8.0.1 ends below 8.0.2 and 8.0.3+ starts above it; dakota:* does not cover AB 8.0.2,
    // and an empty string matches nothing.
    assertFalse(supports("endor:7.0.0-8.0.1"));
    assertFalse(supports("endor:8.0.3+"));
    assertFalse(supports("dakota:*"));
    assertFalse(supports(""));
    assertTrue(ProductVersionUtil.testSupportsVersion("endor:8.0.0+", ProductType.AB, "endor:8.0.2"));
    assertTrue("a bare release name stands for all its versions",
        ProductVersionUtil.testSupportsVersion("endor:*", ProductType.AB, "endor"));
    assertFalse("8.0.2 of CC is not an endor release", ProductVersionUtil.testSupportsVersion("endor:*", ProductType.CC, "8.0.2"));
  }

  public void testMalformedRangesAreRejected() {
    try {
      supports("endor:7.0.0-7.5.0-8.0.0");
      fail("a range of three versions must be rejected");
    } catch (IllegalArgumentException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("7.0.0-7.5.0-8.0.0"));
    }
    try {
      supports("endor:8.+0.0");
      fail("a + before the end must be rejected");
    } catch (IllegalArgumentException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("8.+0.0"));
    }
  }

  /**
   * Product and version are fixed at AB 8.0.2, so each assertion varies only the
   * supported-versions string.
   */
  private static boolean supports(String supportedVersions) {
    return ProductVersionUtil.testSupportsVersion(supportedVersions, ProductType.AB, "8.0.2");
  }
}
