/*
 * Navigation events a login host handles: create, restore, or log in.
 */
package com.ixmeno.day.ui;

public interface LoginCallback {
	public void onCreatePassword();

	public void onRestorePassword();

	public void onRestoreSuccess();

	public void onLoginWithoutPassword();

	public void onLoginWithPassword();
}
