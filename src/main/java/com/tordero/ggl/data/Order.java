/*
 * Serializable pair of a payment request string and an order number, both plain Strings with
 * getters and setters.
 */
package com.tordero.ggl.data;

import java.io.Serializable;

public class Order implements Serializable {

	private static final long serialVersionUID = 1L;

	private String redirectStr;// 支付请求串

	private String orderNum;// 订单编号

	public String getRedirectStr() {
		return redirectStr;
	}

	public void setRedirectStr(String redirectStr) {
		this.redirectStr = redirectStr;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

}
