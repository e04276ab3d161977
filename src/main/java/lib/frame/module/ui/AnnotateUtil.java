/*
 * Fills @BindView fields by reflection. It walks from the target's class up through its
 * superclasses and stops at the first class whose name starts with android., so fields declared in
 * app base classes are bound but framework classes are not scanned.
 */
package lib.frame.module.ui;

import android.view.View;

import java.lang.reflect.Field;

/**
 * 按 @BindView 注解绑定控件：从 root 中按 id 找到控件赋给字段，
 * click = true 时把 target（须实现 View.OnClickListener）设为点击监听。
 */
public class AnnotateUtil {

    public static void initBindView(Object target, View root) {
        for (Class<?> clazz = target.getClass(); clazz != null && !clazz.getName().startsWith("android."); clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                BindView bind = field.getAnnotation(BindView.class);
                if (bind == null || bind.id() == 0) {
                    continue;
                }
                // findViewById returns null when root has no view with this id; the field is then
                // set to null and no listener is attached.
                View view = root.findViewById(bind.id());
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (bind.click() && view != null && target instanceof View.OnClickListener) {
                    view.setOnClickListener((View.OnClickListener) target);
                }
            }
        }
    }
}
