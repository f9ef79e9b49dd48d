// Stand-in for the platform's sorter of beans for validation; it holds nothing here.
package com.elnovio.pl.system.database;

import com.elnovio.pl.system.dependency.Startable;

public class ValidatableBeanSorter implements Startable {
  public void start() {
  }

  public void stop() {
  }
}
