// Stand-in for the platform's loader of widget template files.
package com.elnovio.pl.web.config.loader;

public class WidgetTemplateFileLoader {
  public static WidgetTemplateFileLoader create() {
    return new WidgetTemplateFileLoader();
  }
}
