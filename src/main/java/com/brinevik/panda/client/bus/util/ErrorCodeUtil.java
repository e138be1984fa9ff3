/*
 * Declares a public class with no fields or methods.
 */
package com.brinevik.panda.client.bus.util;

public class ErrorCodeUtil {
}
