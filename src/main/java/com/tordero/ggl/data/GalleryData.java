/*
 * Serializable holder for one carousel image: its image path, a link and a title.
 */
package com.tordero.ggl.data;

import java.io.Serializable;

/**
 * 轮播图图片封装类
 */
public class GalleryData implements Serializable {

	/**
	 * These two fields are public as well as having setters, so code can change them directly.
	 */
	public String activityImg_path;
	public String activityLink;
	private String title;

	public String getActivityImg_path() {
		return activityImg_path;
	}
	public void setActivityImg_path(String activityImg_path) {
		this.activityImg_path = activityImg_path;
	}
	public String getActivityLink() {
		return activityLink;
	}
	public void setActivityLink(String activityLink) {
		this.activityLink = activityLink;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	@Override
	public String toString() {
		// title is left out, so the text shows only the image path and the link.
		return "GalleryData [activityImg_path=" + activityImg_path + ", activityLink=" + activityLink + "]";
	}

}
