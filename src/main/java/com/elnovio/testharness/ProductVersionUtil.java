package com.elnovio.testharness;

import com.google.common.collect.ImmutableMap;

import gw.testharness.ProductType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Decides whether a test's version annotation covers the product version under test. Both sides
 * are first normalized to "<release name>:<version>" form. For example, AB "8.0.2" becomes
 * "endor:8.0.2", which an annotation "endor:8.0.0+" covers.
 */
public class ProductVersionUtil {
  //indexes of the application name and version, in the normalized product version string
  private static final int RELEASE_NAME = 0;
  private static final int RELEASE_VERSION = 1;
  private static final String ALL_VERSIONS = "*";

  private static final String RANGE_DELIMTER = "-";
  private static final String THIS_AND_HIGHER = "+";

  private static final String VERSION_NUMBER_REGEX = "[\\d]+\\.[\\d]+\\.[\\d]+";
  //separates the product name from the version in the normalized product version string
  private static final String NAME_VERSION_SEPARATOR = ":";
  private static final String VERSION_LIST_SEPARATOR = ";";

  //version numbers x.y.z are split into the tokens x, y and z.
  //tokens are delimited in the string by ".", and since split() takes a regex,
  //the separator is kept here in its escaped form.
  private static final String VERSION_NUMBER_SEPARATOR = "\\.";
  private static int NUMBER_VERSION_TOKENS = 3;

  /**
   * Checks if a test annotation is valid for a particular application. If the annotation indicates
   * that the test should be run for the application release, this returns true, otherwise
   * false.
   * @param supportedVersions  the version specification of the test annotation
   * @param productType  the application under test
   * @param productVersion the current version of the application under test
   *
   * @returns true if the annotation allows the test to run for the application,
   * false otherwise
   */
  public static boolean testSupportsVersion(String supportedVersions, ProductType productType,
                                            String productVersion) {
    // Stays false unless some annotated entry under the same release name matches. Every entry is
    // checked.
    boolean testSupported = false;

    productVersion = normalizeProductVersion(productType, productVersion);
    String[] remoteVersionTokens = productVersion.split(NAME_VERSION_SEPARATOR);
    Map<String, ArrayList<String>> versionByReleaseName = parseAnnotationVersion(productType, supportedVersions);
    ArrayList<String> annotatedReleaseVersions = versionByReleaseName.get(remoteVersionTokens[RELEASE_NAME]);

    //if there weren't any entries in the version list for the remote application release name,
    //then don't run the test - assume it isn't included in the version range
    if (annotatedReleaseVersions != null && !annotatedReleaseVersions.isEmpty()) {
      for (String version : annotatedReleaseVersions) {
        if (versionIncludedInRange(remoteVersionTokens[RELEASE_VERSION], version)) {
         testSupported = true;
        }
      }
    }
    return testSupported;
  }

  /**
   * Compares two versions in the format n.n.n and returns an integer value that represents the
   * ordering of the versions: positive numbers for v1>v2, negative for v1<v2, and 0 for v1=v2
   * @param v1 String version in the format n.n.n
   * @param v2 String version in the format n.n.n
   * @return the order of the versions as a number
   */
  protected static int compareVersions(String v1, String v2) {
   // Both inputs need at least three dot-separated integer parts, and parts beyond the third are
   // ignored. Only -1, 0 or 1 is returned. For example, "8.1.0" against "8.0.9" gives 1 at the
   // second part.
   int[] v1Values = splitVersionIntoValues(v1);
   int[] v2Values = splitVersionIntoValues(v2);
   for (int i = 0; i < v1Values.length; i++) {
     if (v1Values[i] < v2Values[i]) {
       return -1;
     }
     if (v1Values[i] > v2Values[i]) {
       return 1;
     }
   }
   return 0;
  }

  //normalizes the application version. Certain applications
  //might provide just a version number, or just a release name and version number.
  //Normalization is used to convert the version into a single format.
  private static String normalizeProductVersion(ProductType application,
                                                 String remoteProductVersion) {
    // There are three input forms. "name:version" passes through unchanged. "x.y.z" gets the
    // release name for its major version, so CC "7.0.3" becomes "denali:7.0.3". Anything else is
    // taken as a release name meaning all versions, so "eureka" becomes "eureka:*".
    if (!remoteProductVersion.contains(NAME_VERSION_SEPARATOR)) {
      //if the version is not in form <name>:<version>, then check if the remote application version
      //is a version number.
      if (remoteProductVersion.matches(VERSION_NUMBER_REGEX)) {
        //if so, get the canonical release name for the version, and use that.
        String[] versionTokens = remoteProductVersion.split(VERSION_NUMBER_SEPARATOR);
        if (versionTokens.length < NUMBER_VERSION_TOKENS) {
          throw new IllegalArgumentException("Invalid version number: " + remoteProductVersion);
        }
        // A major version missing from the table yields a null name here, giving "null:x.y.z",
        // which matches no annotated release name.
        remoteProductVersion = ProductVersionUtil.getReleaseCodeForVersion(application, versionTokens[0]) +
          NAME_VERSION_SEPARATOR + remoteProductVersion;
      } else {
        //if the application didn't specify a version number, assume its saying to run for
        //all versions of the application.
        remoteProductVersion += NAME_VERSION_SEPARATOR + ALL_VERSIONS;
      }
    }
    return remoteProductVersion;
  }

  //Maps application names, as specified by testharness annotations, to a map of
  //major version numbers to their corresponding release names.

  private static Map<String, Map<String, String>> _appVersionMap = ImmutableMap.of(
    ProductType.AB.name(), ImmutableMap.of("8", "endor", "7", "dakota", "6", "oahu"),
    ProductType.BC.name(), ImmutableMap.of("8", "elmo", "7", "doughnut", "3", "drake"),
    ProductType.CC.name(), ImmutableMap.of("8", "eureka", "7", "denali", "6", "hawaii"),
    ProductType.PC.name(), ImmutableMap.of("8", "excalibur", "7", "ducati", "4", "maui"));

  private static String getReleaseCodeForVersion(ProductType app, String majorVersion) {
    Map<String, String> versionMap = _appVersionMap.get(app.name());
    return versionMap.get(majorVersion);
  }

  //checks if a version is part of a range, described as <min>-<max>, <min>+, an exact version, or *
  private static boolean versionIncludedInRange(String version, String annotatedVersionRange) {
    // "*" on the annotation side matches any version, including the "*" produced for a bare
    // release name.
    if (annotatedVersionRange.equals(version) || annotatedVersionRange.equals(ALL_VERSIONS)) {
      return true;
    }

    // A range is inclusive at both ends, so "7.0.0-7.2.5" covers 7.0.0 and 7.2.5. The "-" check
    // runs before the "+" check.
    if (annotatedVersionRange.contains(RANGE_DELIMTER)) {
      String[] ranges = annotatedVersionRange.split(RANGE_DELIMTER);
      if (ranges.length != 2) {
        throw new IllegalArgumentException("test annotation range has incorrect number of " +
          "versions: " + annotatedVersionRange);
      }
      String minRange = ranges[0];
      String maxRange = ranges[1];
      if (compareVersions(version, minRange) >= 0 && compareVersions(version, maxRange) <= 0) {
        return true;
      }
    } else if (annotatedVersionRange.contains(THIS_AND_HIGHER)) {
      // The "+" must be the last character. "7.0.0+" covers 7.0.0 and everything above it.
      if (annotatedVersionRange.indexOf(THIS_AND_HIGHER) !=
        annotatedVersionRange.length() -1) {
        throw new IllegalArgumentException("version not valid:" + annotatedVersionRange);
      }
      String minVersion = annotatedVersionRange.substring(0,
        annotatedVersionRange.indexOf(THIS_AND_HIGHER));
      if (compareVersions(version, minVersion) >= 0) {
       return true;
      }
    }
   return false;
  }

  //a test annotation can contain multiple types of version specifications:
  //<release name>:*
  //<release name>:<version>
  //<release name>:<version range>
  //<release name1>:<version>;<release name2>:<version>
  //multiple entries are separated by semicolon.
  private static Map<String, ArrayList<String>> parseAnnotationVersion(ProductType app,
                                                                         String testAnnotationVersions) {
    // Entries are grouped by release name, keeping their order and any duplicates. Bare versions
    // are normalized with the same product, so for AB "8.0.0" files under "endor". An empty
    // annotation gives an empty map, and no version is supported.
    Map<String, ArrayList<String>> annotationVersionMap = new HashMap<String, ArrayList<String>>();
    StringTokenizer versionTokenizer = new StringTokenizer(testAnnotationVersions,
      VERSION_LIST_SEPARATOR);
    while (versionTokenizer.hasMoreTokens()) {
      String versionElement = versionTokenizer.nextToken();
      versionElement = normalizeProductVersion(app, versionElement);
      String[] versionComponents = versionElement.split(NAME_VERSION_SEPARATOR);

      ArrayList<String> versionList =
        annotationVersionMap.get(versionComponents[RELEASE_NAME]);
      if (versionList == null) {
        versionList = new ArrayList<String>();
        annotationVersionMap.put(versionComponents[RELEASE_NAME], versionList);
      }
      versionList.add(versionComponents[RELEASE_VERSION]);
    }
    return annotationVersionMap;
  }

  //split a .-delimited version string into an int-array of its elements
  protected static int[] splitVersionIntoValues(String version) {
    // Fewer than three parts throws ArrayIndexOutOfBoundsException. A non-numeric part throws
    // NumberFormatException.
    String[] versionTokens = version.split(VERSION_NUMBER_SEPARATOR);
    int[] values = new int[NUMBER_VERSION_TOKENS];
    for (int i = 0; i < values.length; i++) {
      values[i] = Integer.parseInt(versionTokens[i]);
    }
   return values;
  }
}
