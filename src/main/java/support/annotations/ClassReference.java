package support.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates that the annotated class is linked to additional classes.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ClassReference {
    /**
     * Classes named by string, usable when the class cannot be referenced directly; empty when
     * none.
     */
    String[] classNameRef() default {};

    /**
     * Classes referenced directly; both arrays default to empty and are inherited by subclasses.
     */
    Class[] classRef() default {};
}
