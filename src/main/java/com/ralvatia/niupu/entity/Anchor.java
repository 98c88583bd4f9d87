/*
 * Describes a person by id, name, picture and an index initial, and orders people by that initial.
 */
package com.ralvatia.niupu.entity;

import java.io.Serializable;

/**
 * 牛人Anchor
 *
 */
public class Anchor implements Serializable, Comparable<Anchor> {

	public long user_id;
	public String user_name;
	public String user_pic;

	public String initial;

	public Anchor() {
	}

	public Anchor(long user_id, String user_name, String user_pic, String initial) {
		this.user_id = user_id;
		this.user_name = user_name;
		this.user_pic = user_pic;
		this.initial = initial;
	}

	/**
	 * Entries with initial "#" sort after all others and tie with each other; for example, "A"
	 * against "#" gives -1. A null initial on either side throws NullPointerException.
	 */
	@Override
	public int compareTo(Anchor another) {
		if (another.initial.equals("#")) {
			return initial.equals("#") ? 0 : -1;
		}
		if (initial.equals("#")) {
			return 1;
		}
		return initial.compareTo(another.initial);
	}
}
