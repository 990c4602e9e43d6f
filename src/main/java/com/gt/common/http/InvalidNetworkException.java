/*
 * A checked exception with no fields or message of its own.
 */
package com.gt.common.http;

public class InvalidNetworkException extends Exception {
    private static final long serialVersionUID = 1L;
}
