/*
 * Carries a response whose result is a single plain string.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

import java.io.Serializable;

/**
 * 通用返回结果
 *
 */
public class ResultEntity extends BaseEntity implements Serializable {

    public String result;

}
