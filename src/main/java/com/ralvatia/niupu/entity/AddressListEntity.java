/*
 * Carries a list of shipping addresses in result, which starts empty rather than null; each
 * Address holds one entry's id, recipient, phone, region and default flag.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 收货地址
 *
 */
public class AddressListEntity extends BaseEntity implements Serializable {

    public ArrayList<Address> result = new ArrayList<Address>();

	public class Address implements Serializable {
		public long addr_id;
		public String name;
		public String addr;
		public String zip;
		public String mobile;
        public int region_id;
        public String addr_name;
        public int def_addr;
	}
}
