/*
 * Loads the outbound SOAP registry's WSDL definitions when a tagged test's dependencies are
 * replaced, and clears the whole registry when they are restored.
 */
package com.elnovio.testharness.taghandlers;

import com.elnovio.pl.system.dependency.ImInUrConfig;
import com.elnovio.pl.system.webservices.typeloader.SOAPOutboundRegistry;

import gw.testharness.TestBase;

public class SOAPLocalTestTagHandler
    implements EnvironmentTagHandler, ImInUrConfig
{
  public void replaceDependencies(TestBase test) {
    replaceDependenciesImpl();
  }

  public void restoreDependencies(TestBase test) {
    restoreDependenciesImpl();
  }

  public static void replaceDependenciesImpl() {
    SOAPOutboundRegistry.getInstance().loadWSDL();
  }

  public static void restoreDependenciesImpl() {
    SOAPOutboundRegistry.getInstance().clearAll();
  }


  @Override
  public Priority getPriority() {
    // Reports its own SOAP_LOCAL priority rather than the NORMAL priority the other handlers here
    // use.
    return Priority.SOAP_LOCAL;
  }
}
