package gw.testharness;

import com.elnovio.testharness.taghandlers.ChangesSchemaTagHandler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Identifies tests that change the schema of the database as part of the test run.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Inherited
@TagHandler(ChangesSchemaTagHandler.class)
public @interface ChangesSchema {
}
