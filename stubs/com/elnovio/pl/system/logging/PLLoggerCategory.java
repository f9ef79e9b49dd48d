// Stand-in for the platform's own logger categories.
package com.elnovio.pl.system.logging;

import gw.pl.logging.LoggerCategory;
import gw.pl.logging.LoggerImpl;

import org.slf4j.Logger;

public class PLLoggerCategory extends LoggerCategory {
  public static final Logger SERVER_RUNLEVEL = new LoggerImpl("Server.RunLevel");
  public static final Logger SERVER_CLUSTER = new LoggerImpl("Server.Cluster");
  public static final Logger WORK_QUEUE = new LoggerImpl("WorkQueue");
  public static final Logger DATAGEN = new LoggerImpl("Datagen");
}
