/*
 * Holds a followed person's id, name and picture; the only constructor sets is_care to true, so
 * every instance built this way starts marked as followed.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

import java.io.Serializable;

/**
 * 关注Anchor
 *
 */
public class AnchorCare extends BaseEntity implements Serializable {

	public long user_id;
	public String user_name;
	public String user_pic;
    public boolean is_care;

	public AnchorCare(long user_id, String user_name, String user_pic) {
		this.is_care =true;
		this.user_id = user_id;
		this.user_name = user_name;
		this.user_pic = user_pic;
	}
}
