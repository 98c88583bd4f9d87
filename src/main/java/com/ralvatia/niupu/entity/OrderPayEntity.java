/*
 * Carries payment data in result: money as a float and payment_id as a string.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

import java.io.Serializable;

/**
 * 订单支付
 *
 */
public class OrderPayEntity extends BaseEntity implements Serializable {

    public OrderPay result;

    public class OrderPay {
        public float money;// money
        public String payment_id;// payment_id
    }
}
