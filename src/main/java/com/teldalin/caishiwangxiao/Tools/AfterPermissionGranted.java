/*
 * Declares an annotation kept at runtime and allowed only on methods, so reflection can read its
 * int request code from a method.
 */
package com.teldalin.caishiwangxiao.Tools;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于标注那个方法在请求那个权限获取成功后调用
 * <p></p>
 * 标记在需要申请权限的方法上@AfterPermissionGranted(value=请求码)
 * @Target（ElementType.METHOD）注解目标是方法
 * @Retention（RetentionPolicy.RUNTIME）注解保留到运行时
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    /**
     * The request code; it has no default, so each use must supply it.
     */
    int value();
}
