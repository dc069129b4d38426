/*
 * Checks an entered password against the one stored under LoginActivity.KEY_PASSWORD in the
 * private store. On a match it starts MainActivity and finishes the host. The sign-in button and
 * the keyboard Done action both call signIn. The restore button hands control to the host through
 * LoginCallback.onRestorePassword.
 */
package com.ixmeno.day.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.ixmeno.day.R;
import com.ixmeno.day.ui.LoginActivity;
import com.ixmeno.day.ui.LoginCallback;
import com.ixmeno.day.ui.MainActivity;

public class LoginFragment extends Fragment implements OnClickListener {

	private LoginCallback mLoginCallback;
	private EditText mEditPassword;

	/**
	 * Fails at attach time with a ClassCastException naming the activity if the host does not
	 * implement LoginCallback, so onClick can use the callback without a null check.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        try {
    	           mLoginCallback = (LoginCallback) activity;
        } catch (ClassCastException e) {
        		throw new ClassCastException(activity.toString() + " must implement LoginCallback");
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.login_fragment, container, false);
		mEditPassword = (EditText) v.findViewById(R.id.password_edit);
				
		mEditPassword.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
                    signIn();
                    return true;
				}
				return false;
			}
		});
		Button loginBtn = (Button) v.findViewById(R.id.sign_in_btn);
		loginBtn.setOnClickListener(this);

		Button restoreBtn = (Button) v.findViewById(R.id.restore_password_btn);
		restoreBtn.setOnClickListener(this);
		
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_in_btn:
			signIn();
			break;
		
		case R.id.restore_password_btn:
			mLoginCallback.onRestorePassword();
			break;
			
		default:
			break;
		}
	}
	
	
	/**
	 * An empty entry is rejected before any comparison. Otherwise the entry must equal the stored
	 * string exactly. A wrong entry shows wrong_password and clears the field for another try.
	 * Example: stored "abc" and entered "abd" show the toast and leave the field empty.
	 */
	private void signIn() {
		SharedPreferences sharedPrefs = getActivity().getSharedPreferences(LoginActivity.KEY_PASSWORD_STORE, Context.MODE_PRIVATE);
		String password = sharedPrefs.getString(LoginActivity.KEY_PASSWORD, "");
		String enteredPass = mEditPassword.getText().toString();
		if (TextUtils.isEmpty(enteredPass)) {
			Toast toast = Toast.makeText(getActivity(), R.string.password_hint, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (enteredPass.equals(password)) {
			Activity a = getActivity();
			a.startActivity(new Intent(a, MainActivity.class));
			a.finish();
		} else {
			Toast t = Toast.makeText(getActivity(), R.string.wrong_password, Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
			mEditPassword.setText("");
		}
	}

}
