// Stand-in for the generated client of the application's PerfAPI web service.
package soap.PerfAPIService.api;

import com.elnovio.pl.system.webservices.typeloader.SOAPOutboundRegistry;

import gw.api.soap.GWAuthenticationHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;

/** Calls the IPerfAPI endpoint the SOAP outbound registry names. */
public class IPerfAPI {

  private static final String API_NAME = "IPerfAPI";

  private final List<GWAuthenticationHandler> _handlers = new ArrayList<GWAuthenticationHandler>();

  public void addHandler(GWAuthenticationHandler handler) {
    _handlers.add(handler);
  }

  /** Runs the program in the application and returns its result as text. */
  public String runGosuProgram(String program) throws Exception {
    String url = SOAPOutboundRegistry.getInstance().getEndpointURL(API_NAME);
    if (url == null) {
      throw new IllegalStateException("No endpoint for " + API_NAME + " in the SOAP outbound registry");
    }
    PostMethod call = new PostMethod(url + "/runGosuProgram");
    call.setRequestEntity(new StringRequestEntity(program, "text/plain", "UTF-8"));
    for (GWAuthenticationHandler handler : _handlers) {
      handler.handle(call);
    }
    try {
      int status = new HttpClient().executeMethod(call);
      if (status != 200) {
        throw new IllegalStateException(API_NAME + " at " + url + " answered HTTP " + status + ": " + call.getResponseBodyAsString());
      }
      return call.getResponseBodyAsString();
    } finally {
      call.releaseConnection();
    }
  }
}
