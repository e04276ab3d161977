package lib.frame;

import java.lang.reflect.Field;

/**
 * The framework's singletons keep the first context they see; Robolectric gives each test a new
 * application, so tests start them afresh (test-only).
 */
public class Singletons {

    public static void clear(Class<?> type) {
        try {
            // Every class passed here needs a static field named exactly "instance"; otherwise the
            // test fails with an AssertionError.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // The receiver is null because the field is static.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
