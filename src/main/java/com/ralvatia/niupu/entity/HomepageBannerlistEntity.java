/*
 * Carries home banners in result; each has an image id, a display order, and an associated type
 * and id.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

import java.util.ArrayList;

/**
 * 广告图
 *
 */
public class HomepageBannerlistEntity extends BaseEntity{

    public ArrayList<Banner> result = new ArrayList<Banner>();

    public class Banner {

        public int associate_id;
        public int d_order;
        public String image_id;
        public String associate_type;
    }

}
