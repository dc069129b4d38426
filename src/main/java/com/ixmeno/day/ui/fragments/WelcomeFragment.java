/*
 * Offers two buttons and forwards the choice to the host activity through LoginCallback: create a
 * password, or log in without one.
 */
package com.ixmeno.day.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.ixmeno.day.R;
import com.ixmeno.day.ui.LoginCallback;

/**
 * The first screen while no password is stored: create one, or go on without.
 */
public class WelcomeFragment extends Fragment implements OnClickListener {

	private LoginCallback mLoginCallback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement LoginCallback, or this cast throws ClassCastException
		// on attach.
		mLoginCallback = (LoginCallback) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.welcome_fragment, container, false);
		v.findViewById(R.id.create_password_btn).setOnClickListener(this);
		v.findViewById(R.id.login_without_password_btn).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons get this listener, so any view other than the create button is the
		// login-without-password button.
		if (v.getId() == R.id.create_password_btn) {
			mLoginCallback.onCreatePassword();
		} else {
			mLoginCallback.onLoginWithoutPassword();
		}
	}
}
