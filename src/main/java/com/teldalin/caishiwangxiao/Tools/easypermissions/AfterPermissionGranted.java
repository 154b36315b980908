/*
 * Method annotation carrying one int, kept at runtime so reflection can find both the marker and
 * its value.
 */
package com.teldalin.caishiwangxiao.Tools.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AfterPermissionGranted {
    /**
     * There is no default, so every use must supply a value.
     */
    int value();
}
