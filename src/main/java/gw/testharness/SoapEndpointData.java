package gw.testharness;

import com.elnovio.pl.system.webservices.typeloader.EndPointAuthentication;

/**
 * This annotation is used to identify the data about an endpoint that needs to be setup
 * before a test is run. If you require multiple services, specify multiple SoapEndpointData annotations
 *
 * This annotation must be included as part of a group.
 *
 * <pre>
 * Example:
 *    class ExamplePluginTest {
 * &#064;Test
 * &#064;RunWith(ContextRandomizingRunner)
 * &#064;SoapEndpointGroup(
 *   name = "WebServiceTestBaseServices",
 *   wsdls = {
 *             "file:web/wsc/fake/com/elnovio/pl/systemx/testing/SoapSamplesInterface.gs"
 *          },
 *   callTimeout=30000,
 *   authType=EndPointAuthentication.AuthenticationTypes.None,
 *   userName="",
 *   password="",
 *   serverLocation=""
 * )
 * public function testExecutedOnServer() {
 * //Your code here
 * }
 * }
 *
 * NOTE:  The callTimeout and authType currently do not get used (by GW's libraries) in the SOAP call as long as you utilize the callToService() and makeLocalCall methods.  We defer to the settings found in the /main/resources/SoapClient.properties file.  Also, authentication info must be set programmattically on the Channel itself.  At some time in the future, these attributes may get used, but that is not currently the case.
 * </pre>
 */
public @interface SoapEndpointData {

  /**
   * The name of the service. This value will be copied into the JNDI name attribute for the
   * service within the Deployable
   * @return name of the service
   */
  public String name();

  /**
   * Name of the local WSDL file either in the same directory as the test class or in a subfolder
   * specified by wsdlFolder
   * @return name of the WSDL
   */
  public String wsdlLocation();

  /**
   * In milliseconds, the amount of time to wait for service calls to this service
   * @return the timeout
   */
  public int callTimeout() default 0;

  /**
   * Specifying the authentication type utilized by the endpoint.  WSI2 is currently ignored.
   * @return WSI or WSI2
   */
  public EndPointAuthentication.AuthenticationTypes authType() default EndPointAuthentication.AuthenticationTypes.None;

  /**
   * Specifying the username that will be used in the service call
   * @return username
   */
  public String userName() default "";

  /**
   * Specifying the password that will be used in the service call
   * @return password
   */
  public String password() default "";

}
