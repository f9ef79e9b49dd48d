package gw.testharness;

import com.elnovio.testharness.taghandlers.WorkflowTagHandler;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for workflow tests. To be specified on the test class.
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
@Documented
@TagHandler(WorkflowTagHandler.class)
public @interface Workflow {
}
