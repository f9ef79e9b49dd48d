package gw.testharness;

import com.elnovio.testharness.taghandlers.ChangesCurrentTimeTagHandler;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a test as changing the current system time. Required by {@link ChangesCurrentTimeUtil}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Inherited
@Documented
@TagHandler(ChangesCurrentTimeTagHandler.class)
public @interface ChangesCurrentTime {
}
