// Stand-in for the platform's authentication settings of a web service endpoint.
package com.elnovio.pl.system.webservices.typeloader;

public class EndPointAuthentication {
  public enum AuthenticationTypes {
    None,
    WSI,
    WSI2
  }
}
