// Stand-in for the Facebook SDK (no sign-in service here): an error reported by the service.
package com.facebook.android;

/**
 * Carries no message, type or code here, unlike the SDK's FacebookError.
 */
public class FacebookError extends RuntimeException {
}
