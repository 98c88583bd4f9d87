/*
 * Groups up to four Anchor entries under a title in a fixed array.
 */
package com.ralvatia.niupu.entity;

import java.io.Serializable;

/**
 * Anchor的组
 */
public class AnchorList implements Serializable {
	public Anchor[] anchors;
	public String title;

	public AnchorList() {
		anchors = new Anchor[4];
	}

	public void addAnchor(Anchor anchor, int index) {
		anchors[index] = anchor;
	}

	/**
	 * Returns the first empty slot, or -1 when all four slots are filled; addAnchor with an index
	 * outside 0..3 throws.
	 */
	public int getNullIndex() {
		int index = -1;
		for (int i = 0; i < 4; i++) {
			if (anchors[i] == null) {
				index = i;
				break;
			}
		}
		return index;
	}
}
