/*
 * Holds the app's custom permission name as one string constant.
 */
package com.core.carp;

public final class Manifest {
    public static final class permission {
        public static final String carp="getui.permission.GetuiService.com.core.carp";
    }
}
