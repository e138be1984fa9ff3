package com.base.app.rest.ex;

/**
 * A request that did not bring back a reply. errorCode is the HTTP status for a reply outside
 * 2xx, or one of the negative codes below; errorMessage is the text shown to the user.
 */
public class HttpPostException extends Exception {
	/** The server could not be reached (refused, unknown host, timed out). */
	public static final int CONNECT_FAILED = -1;
	/** The reply could not be read to its end. */
	public static final int READ_FAILED = -2;

	private int errorCode;
	private String errorMessage;

	public HttpPostException(int errorCode, String errorMessage, Throwable cause) {
		super(errorMessage, cause);
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
