package com.bralator.modules.db.supper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 结构映射
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ColumnMeta {

    // These mirror SQLite's storage classes other than NULL; TEXT is the default for an annotated
    // field. RUNTIME retention lets the mapping be read by reflection.
    public static enum Type {
        INTEGER, TEXT, REAL, BLOB
    }

    /**
     * 对应数据库字段名
     */
    String value() default "";

    /**
     * 是否主键
     *
     * @return true 是 false 否
     */
    boolean primary() default false;

    /**
     * 字段类型
     *
     * @see Type
     */
    Type type() default Type.TEXT;

    /**
     * 文本类型长度 对应 {@link #type()}
     *
     * @return 文本类型长度
     * @see #type()
     */
    int length() default 0;

    /**
     * 是否为空
     *
     * @return null or not null
     */
    boolean isNull() default true;

    /**
     * 是否自增
     */
    boolean increment() default false;

}
