// Stand-in for the type system's marker that publishes a Java type to Gosu code.
package gw.lang;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PublishInGosu {
}
