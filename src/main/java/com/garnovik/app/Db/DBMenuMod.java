/*
 * Mutable holder for three string fields with no validation or defaults; any field that was never
 * set reads as null.
 */
package com.garnovik.app.Db;

/**
 * menu 表的一行
 */
public class DBMenuMod {

    private String fieldId;
    private String fieldName;
    private String fieldType;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }
}
