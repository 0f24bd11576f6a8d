package com.yahoo.platform.mobile.crt;

/**
 *
 * Component environment
 *
 */
public interface Environment
{
}
