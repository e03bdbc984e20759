/* Stand-in for ActiveAndroid (not served by any registry): marks a field stored in a column. */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    enum ForeignKeyAction { CASCADE, NO_ACTION }

    String name();

    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;
}
