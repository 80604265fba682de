package com.tordero.ggl.protcal;

public class ChenNan {
	/**
	 * get orders
	 */
	public final static int ORDER=1;
    /**
     * get ggl mession
     */
	public final static int GGL=2;
	/**
	 * get account
	 */
	public final static int EXTRACTION =3;
	/**
	 * commit Account
	 */
	public final static int COMMIT =4;
	/**
	 * get list
	 */
	public final static int List =5;
}
