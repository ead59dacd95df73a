/*
 * Groups int codes as public static constants: a few colors at the top level and small option sets
 * in nested classes, each numbered from 0.
 */
package com.renvivan.robot;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings({"UnusedDeclaration", "PointlessBitwiseExpression"})
public class ColorConstants {
    public static final int WHITE            = 0;
    public static final int RED              = 1;
    public static final int GREEN            = 2;
    public static final int BLUE             = 3;

    // Source retention drops this marker at compilation, so reflection cannot see it at run time.
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceOnly {
    }

    public class ToggleState {
        public static final int OFF = 0x00;
        public static final int ON = 0x01;
    }

    // Ints repeat across groups, e.g. 0 is both Level.LOW and ToggleState.OFF, so only the group
    // gives a value its meaning.
    public class Level {
        public static final int LOW = 0x00;
        public static final int MEDIUM = 0x01;
        public static final int HIGH = 0x02;
    }

    public class Switch2 {
        public static final int DISABLED = 0x00;
        public static final int ENABLED = 0x01;
    }

    public class Priority {
        public static final int LOW = 0x00;
        public static final int NORMAL = 0x01;
        public static final int URGENT = 0x02;
    }
}
