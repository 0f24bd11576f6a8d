package com.yahoo.uda.yi13n;

/**
 * Represent a collection of error codes used by YI13N module.
 */
public enum ErrorCode {
	ERR_NETWORK ("network not available"),
	ERR_YI13N_NOT_INITIALIZED ("yi13n not initialized"),
	ERR_BC_INVALID_FORMAT ("bcookie not valid"),
	ERR_BC_MATCH_NOTFOUND ("bcookie doesn't match the bcookie we have cached"),
	ERR_BC_NOT_AVAILABLE ("bcookie can not be retrieved from YQL"),
	ERR_UNKNOWN ("unknown error");

	private String message;
	/**
	 * Each constant holds a fixed human-readable description, assigned once here and never changed
	 * afterward.
	 */
	ErrorCode (String message) {
		this.message = message;
	}
	
}
