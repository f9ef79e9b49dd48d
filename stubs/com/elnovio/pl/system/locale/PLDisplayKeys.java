// Stand-in for the platform's display keys (localized message patterns).
package com.elnovio.pl.system.locale;

import java.text.MessageFormat;

public class PLDisplayKeys {
  public static final DisplayKey Java_SampleData_XmlImport_NoDataFound = new DisplayKey("No data found in sample data file {0}");
  public static final DisplayKey Java_SampleData_XmlImport_Errors = new DisplayKey("Errors importing sample data: {0}");

  /** A message pattern; {0}, {1}... take the arguments. */
  public static class DisplayKey {
    private final String _pattern;

    DisplayKey(String pattern) {
      _pattern = pattern;
    }

    public String localize(Object... args) {
      return MessageFormat.format(_pattern, args);
    }
  }
}
