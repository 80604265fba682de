/*
 * Serializable bean carrying a set of income and commission figures, all kept as Strings with
 * plain getters and setters, so no parsing or formatting happens here and callers handle it.
 */
package com.tordero.ggl.data;

import java.io.Serializable;

public class GGLData implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored instances readable as long as fields stay compatible;
	 * change it only when the layout stops being compatible.
	 */
	private static final long serialVersionUID = 5155544018601963360L;
	private String yesterdayIncome;// 昨日收益
	private String balance;// 未结算收益
	private String recentIncome;// 最近三个月收益
	/**
	 * Kept as text rather than a number, so its form is whatever the producer supplied and nothing
	 * checks it.
	 */
	private String todayCommissionRate;// 当前提成比例
	private String capital;// 冻结金额
	private String total;// 累计收益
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
	public String getRecentIncome() {
		return recentIncome;
	}
	public void setRecentIncome(String recentIncome) {
		this.recentIncome = recentIncome;
	}
	public String getTodayCommissionRate() {
		return todayCommissionRate;
	}
	public void setTodayCommissionRate(String todayCommissionRate) {
		this.todayCommissionRate = todayCommissionRate;
	}
	public String getCapital() {
		return capital;
	}
	public void setCapital(String capital) {
		this.capital = capital;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	
}
