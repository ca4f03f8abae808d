/*
 * Declares an empty class with no fields or methods.
 */
package com.zalrator.common.utils;

public class SignatureVerification {
}
