// Stand-in for the platform's PCF service, which loads its pages through a PCF file loader.
package com.elnovio.pl.web.config.service;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.web.config.PCFClassMap;
import com.elnovio.pl.web.config.loader.PCFFileLoader;
import com.elnovio.pl.web.config.loader.PCFNodeMap;
import com.elnovio.pl.web.config.loader.WidgetTemplateFileLoader;
import com.elnovio.pl.web.schema.current.PCFNode;

import gw.lang.reflect.ITypeSystem;
import gw.lang.reflect.TypeSystemRefresher;

public class PCFServiceImpl implements PCFService {
  private final PCFFileLoader _loader;
  private PCFNodeMap _nodes;

  public PCFServiceImpl(PCFFileLoader loader, WidgetTemplateFileLoader widgetTemplateLoader, ITypeSystem typeSystem,
                        TypeSystemRefresher refresher, PCFClassMap classMap) {
    _loader = loader;
  }

  /** Loads the pages, then installs the service in PLDependencies. */
  protected static void configureAndRegisterAsDependency(PCFServiceImpl service) {
    service._nodes = service._loader.loadNodes();
    PLDependencies.setPCFService(service);
  }

  public PCFNode getNode(String id) {
    return _nodes.get(id);
  }
}
