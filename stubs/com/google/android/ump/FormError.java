/*
 * Plain stand-in for Google's User Messaging Platform (consent service; not served by any registry
 * here): a consent request or form that failed.
 */
package com.google.android.ump;

public class FormError {
}
