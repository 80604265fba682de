/*
 * Serializable bean for three income figures, all plain Strings, filled from JSON by Jackson.
 */
package com.tordero.ggl.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * ignoreUnknown makes Jackson skip JSON properties with no matching field instead of failing, so a
 * response carrying extra figures still maps onto these three.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GglVo implements Serializable {

	private static final long serialVersionUID = -7927547845097810115L;

	private String yesterdayIncome;// 昨日收益
	
	/**
	 * Per its own comment this field also stands for total market value.
	 */
	private String balance;// 未结算收益 --总市值
	
	private String todayCommissionRate;// 当前提成比例

	public String getYesterdayIncome() {
		return yesterdayIncome;
	}

	public void setYesterdayIncome(String yesterdayIncome) {
		this.yesterdayIncome = yesterdayIncome;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getTodayCommissionRate() {
		return todayCommissionRate;
	}

	public void setTodayCommissionRate(String todayCommissionRate) {
		this.todayCommissionRate = todayCommissionRate;
	}

}
