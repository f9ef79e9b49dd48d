package gw.testharness;

import com.elnovio.pl.system.webservices.typeloader.EndPointAuthentication;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used to set up the deployment environment for a test that makes use of Elnovio's ability to handcall a service. Handcalling a service makes a local call to the service being tested, rather than using WebServiceProxies, which would make a call out over the wire and thus to a different instance of the
 * ContextRandomizingRunner(An instance that had no knowledge that you are running a test).
 * This annotation should always be paired with a @SOAPLocalTest or @SoapRemoteTest annotation that indicates
 * that your test does remote Soap calls.
 *
 * <pre>
 * Example:
 *    class ExamplePluginTest {
 * &#064;Test
 * &#064;ServerTest
 * &#064;SOAPLocalTest
 * &#064;SoapEndpointGroup(name = "WebServiceTestBaseServices", wsdls= {"file:web/wsc/fake/com/elnovio/pl/systemx/testing/SoapSamplesInterface.gs"})
 * public function testExecutedOnServer() {
 * //Your code here
 * }
 * }
 * </pre>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Documented
public @interface SoapEndpointGroup {

  /**
   * The name of the service group. This value will be used as a directory for the service within the
   * Deployable's Web External folder.
   * @return name of the service
   */
  public String name();

  /**
   * The location of the server used by a service.  This will be set in deployable.xml
   * The most likely use of this attribute will be to set the attribute to "PolicyCenter" if the
   * test will call another Elnovio application
   * @return location of the server
   */
  public String serverLocation() default "";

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

  /**
   * Name of the local WSDL file either in the same directory as the test class or in a subfolder
   * specified by wsdlFolder. Multiple WSDLs can be specified.
   * @return Name of the WSDL
   */

  public String[] wsdls();


}
