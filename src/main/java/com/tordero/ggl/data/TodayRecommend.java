/*
 * Pairs a TodayRecommendVo with an Android Bitmap in one Serializable object, so a caller can hold
 * the record and its image together, each set and read through plain accessors.
 */
package com.tordero.ggl.data;

import android.graphics.Bitmap;

import java.io.Serializable;

public class TodayRecommend implements Serializable {
	private static final long serialVersionUID = -2223552942749196021L;
	private TodayRecommendVo todayRecommendVo;
	private Bitmap bitmap;

	public TodayRecommendVo getTodayRecommendVo() {
		return todayRecommendVo;
	}

	public void setTodayRecommendVo(TodayRecommendVo todayRecommendVo) {
		this.todayRecommendVo = todayRecommendVo;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

}
