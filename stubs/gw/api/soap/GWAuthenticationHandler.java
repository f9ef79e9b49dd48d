// Stand-in for the platform's SOAP client handler that authenticates calls as a user.
package gw.api.soap;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.BasicScheme;

/** Adds the user's credentials to each call of the client it is added to. */
public class GWAuthenticationHandler {

  private final String _username;
  private final String _password;

  public GWAuthenticationHandler(String username, String password) {
    _username = username;
    _password = password;
  }

  public void handle(HttpMethod call) {
    call.setRequestHeader("Authorization",
        BasicScheme.authenticate(new UsernamePasswordCredentials(_username, _password), "UTF-8"));
  }
}
