/*
 * Holds a signed-in member's profile in result: names, contact details, a session string, member
 * id and level, and balance, experience and point figures.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

/**
 * 登录
 *
 */
public class LoginEntity extends BaseEntity {

	public Login result;

	public class Login {
		public String uname;
		public String name;
		public String email;
		public String mobile;
		public String session;
		public String member_cur;
		public long member_id;
		public float advance;
		public int experience;
		public int point;
		public int usage_point;
		public String sex;
        public int member_lv;
	}
}
