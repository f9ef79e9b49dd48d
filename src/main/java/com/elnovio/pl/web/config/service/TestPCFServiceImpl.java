/*
 * Builds a page configuration service for tests whose XML comes from a TestPCFFileLoader. The
 * other collaborators come from the global type system and the dependency registry. Each init
 * overload constructs one service and passes it to configureAndRegisterAsDependency.
 */
package com.elnovio.pl.web.config.service;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.web.config.loader.PCFFileLoader;
import com.elnovio.pl.web.config.loader.TestPCFFileLoader;
import com.elnovio.pl.web.config.loader.WidgetTemplateFileLoader;
import com.elnovio.pl.web.navigation.LocationKey;

import gw.config.CommonServices;
import gw.fs.IResource;
import gw.lang.reflect.TypeSystemRefresher;

public class TestPCFServiceImpl extends PCFServiceImpl
{

  protected TestPCFServiceImpl(PCFFileLoader loader)
  {
    super(loader, WidgetTemplateFileLoader.create(), CommonServices.getTypeSystem(), TypeSystemRefresher.getInstance(),
      PLDependencies.getPCFClassMap());
  }

  public static void init(byte[] xml, String fileName)
  {
    configureAndRegisterAsDependency(new TestPCFServiceImpl(new TestPCFFileLoader(xml, fileName)));
  }

  public static void init(IResource[] resources)
  {
    configureAndRegisterAsDependency(new TestPCFServiceImpl(new TestPCFFileLoader(resources)));
  }

  protected LocationKey[] getStaticLocationKeys()
  {
    // An empty array means the service reports no static locations.
    return new LocationKey[0]; // no static locations
  }
}
