/*
 * Carries version data in result: a version number string, app type, record id and an address
 * string.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

import java.io.Serializable;

/**
 * 版本升级
 *
 */
public class UpDataEntity extends BaseEntity implements Serializable {

    public UpData result;


    public class UpData {

        public String address;
        public long id;
        public String version_num;
        public String app_type;
    }
}
