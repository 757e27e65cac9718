// Stand-in for the Facebook SDK (no sign-in service here): an error of the sign-in dialog.
package com.facebook.android;

/**
 * Carries no message here, unlike the SDK's DialogError.
 */
public class DialogError extends Throwable {
}
