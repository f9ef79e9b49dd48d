package gw.testharness;

import com.elnovio.testharness.taghandlers.ChangesSystemConfigTagHandler;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a test as changing the system configuration.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Documented
@Inherited
@TagHandler(ChangesSystemConfigTagHandler.class)
public @interface ChangesSystemConfig {
}
