/*
 * Field annotation kept at runtime so reflection can read a view id to bind (default 0) and a
 * click flag (default false).
 */
package lib.frame.module.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 运行时注解，用于绑定控件的 id，对编写代码过程中必要的控件使用该注解，
 * 方便绑定view
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindView {
    int id() default 0;

    boolean click() default false;
}
