/*
 * Holds the settings of one mapped field, either copied from its ColumnMeta annotation or passed
 * in directly. When the annotation's value is left at its empty default, the column name becomes
 * the Java field name converted by StringUtil.toUnderline; the type, length, nullability,
 * primary-key and auto-increment flags are copied unchanged.
 */
package com.bralator.modules.db.supper.annotation;

import com.bralator.utils.StringUtil;

public class Column {

    private String value;
    private ColumnMeta.Type type;
    private int length;
    private boolean isNull;
    private boolean primary;
    private boolean increment;

    public Column(String fieldName, ColumnMeta meta) {
        this.value = getFieldValue(fieldName, meta.value());
        this.type = meta.type();
        this.length = meta.length();
        this.isNull = meta.isNull();
        this.primary = meta.primary();
        this.increment = meta.increment();
    }

    public Column(String value, ColumnMeta.Type type, int length, boolean isNull, boolean primary, boolean increment) {
        this.value = value;
        this.type = type;
        this.length = length;
        this.isNull = isNull;
        this.primary = primary;
        this.increment = increment;
    }

    private String getFieldValue(String fieldName, String metaValue) {
        // Any non-empty annotation value is used exactly as written, with no underscore
        // conversion, so it must already be a valid column name.
        return ("".equals(metaValue)) ? StringUtil.toUnderline(fieldName) : metaValue;
    }

    public String getValue() {
        return value;
    }

    public ColumnMeta.Type getType() {
        return type;
    }

    public int getLength() {
        return length;
    }

    public boolean isNull() {
        return isNull;
    }

    public boolean isPrimary() {
        return primary;
    }

    public boolean isIncrement() {
        return increment;
    }
}
