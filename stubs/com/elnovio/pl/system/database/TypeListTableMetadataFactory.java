// Stand-in for the platform's factory of typelist table metadata; it holds nothing here.
package com.elnovio.pl.system.database;

import com.elnovio.pl.system.dependency.Startable;

public class TypeListTableMetadataFactory implements Startable {
  public void start() {
  }

  public void stop() {
  }
}
