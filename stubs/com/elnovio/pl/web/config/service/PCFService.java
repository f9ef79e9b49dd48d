// Stand-in for the platform's service that holds the parsed PCF pages.
package com.elnovio.pl.web.config.service;

import com.elnovio.pl.web.schema.current.PCFNode;

public interface PCFService {
  /** The node of the given id, or null. */
  PCFNode getNode(String id);
}
