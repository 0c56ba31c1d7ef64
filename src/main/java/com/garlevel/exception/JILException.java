package com.garlevel.exception;

/**This class is used to give JIL Exception Messages
 */

public final class JILException extends RuntimeException{
	private static final long serialVersionUID = 1L;
	private ErrorCodes exDetail;

	/**
	 * A null exDetail throws NullPointerException while the super message is built, before the
	 * field is set. The text is "Exception Code: " with the numeric code, then the message.
	 */
	public JILException(ErrorCodes exDetail) {
		super("Exception Code: "+exDetail.getExceptionCode()+" "+exDetail.getMessage());
		this.exDetail	= exDetail;
	}


	/**
	 * Returns the raw message without the "Exception Code: " prefix that getMessage() adds.
	 */
	public String getExceptionMessage() {
		return exDetail.getMessage();

	}
}
