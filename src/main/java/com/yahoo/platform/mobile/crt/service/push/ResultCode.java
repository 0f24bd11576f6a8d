/*
 * Three outcomes: success, or a failure classed as hard or soft.
 */
package com.yahoo.platform.mobile.crt.service.push;

enum ResultCode {
    SUCCESS,
    HARD_FAILURE,
    SOFT_FAILURE;
}
