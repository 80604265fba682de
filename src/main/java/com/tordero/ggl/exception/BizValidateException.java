/*
 * Subclass of BizException that adds no state: three constructors pass a message, a cause or both
 * to BizException, and the no-arg one relies on its implicit super().
 */
package com.tordero.ggl.exception;

/**
 * 业务参数验证异常
 * 
 */
public class BizValidateException extends BizException {

	private static final long serialVersionUID = 1L;

	public BizValidateException() {

	}

	public BizValidateException(String message, Throwable cause) {
		super(message, cause);

	}

	public BizValidateException(String error) {
		super(error);

	}

	public BizValidateException(Throwable cause) {
		super(cause);

	}

}
