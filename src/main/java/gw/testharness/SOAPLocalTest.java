package gw.testharness;

import com.elnovio.testharness.taghandlers.SOAPLocalTestTagHandler;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used to indicate that a test makes use of Elnovio's ability to handcall a service. This is  used to make local calls to a service rather than using WebServiceProxies
 * in which case the call would go out over the wire and thus to a different instance of the
 * ContextRandomizingRunner. Once this annotation has been used, one must make use of the
 * {self}.callToService() and {self}.makeLocalCalls calls in order to create a callable service
 * and wrap a group of calls to it in the a local call group method.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Inherited
@Documented
@TagHandler(SOAPLocalTestTagHandler.class)
public @interface SOAPLocalTest {

}
