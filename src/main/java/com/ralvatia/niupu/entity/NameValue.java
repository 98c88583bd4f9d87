/*
 * Holds one name and value string pair, as used for product attributes.
 */
package com.ralvatia.niupu.entity;

/**
 * 公用实体
 *
 */
public class NameValue {
    public String name;
    public String value;
}
