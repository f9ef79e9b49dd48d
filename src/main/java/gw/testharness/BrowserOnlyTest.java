package gw.testharness;

import com.elnovio.testharness.taghandlers.BrowserOnlyTestTagHandler;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Causes a test to be tagged as browser only.
 */
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@TagHandler(BrowserOnlyTestTagHandler.class)
public @interface BrowserOnlyTest {
}
