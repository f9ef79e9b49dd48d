package gw.testharness;

import com.elnovio.testharness.taghandlers.EnvironmentTagHandler;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This is the annotation that an annotation must have in order for its value to be read by
 * an EnvironmentTagHandler. The value must be of the type EnvironmentTagHandler. For every
 * annotation that needs some setup and tear down performed on the testbase, it must implement this
 * annotation and a tag handler.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE})
@Documented
public @interface TagHandler {
  // The handler class is read at runtime from any annotation that carries this meta-annotation,
  // and it must extend EnvironmentTagHandler.
  Class<? extends EnvironmentTagHandler> value();
}
