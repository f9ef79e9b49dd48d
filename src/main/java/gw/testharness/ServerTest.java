package gw.testharness;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used to indicate that a test must be run with a server. For example, you
 * might be writing a webservices test that must execute on the server-side. (It doesn't make
 * sense to test webservices while the tests are running in the client side of the testharness.
 *
 * <pre>
 * Examples:
 *    class ExamplePluginTest {
 * &#064;Test
 * &#064;ServerTest
 * public function testExecutedOnServer() {
 * // ...
 * }
 * &#064;Test
 * public function testExecutedOnClient() {
 * // ...
 * }
 * }
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Inherited
@DoesNotAffectDependencies
public @interface ServerTest {

}
