// Stand-in for the platform's web-service fault.
package gw.api.webservice.exception;

import java.rmi.RemoteException;

public class SOAPException extends RemoteException {
  public SOAPException(String message) {
    super(message);
  }
}
