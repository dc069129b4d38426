/*
 * Shows the stored secret question and compares the user's answer with the stored answer; both are
 * read once from the private preferences store in onCreateView. The restore button and the
 * keyboard Done key both call restorePassword. A match is reported to the host through
 * LoginCallback.onRestoreSuccess, and the host decides what follows.
 */
package com.ixmeno.day.ui.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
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

public class RestorePasswordFragment extends Fragment implements OnClickListener {

	private LoginCallback mLoginCallback;
	private EditText mSecretAnswerEdit;
	private String mSecretAnswer;

	/**
	 * Throws a ClassCastException naming the activity when the host lacks LoginCallback, so
	 * restorePassword can call it without a null check.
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

	/**
	 * Casts the host to ActionBarActivity to set the title, so any other host throws. The stored
	 * answer is cached in mSecretAnswer, so a later change to the store is seen only when the view
	 * is created again.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(R.string.password_recovery);
		final View v = inflater.inflate(R.layout.restore_password_fragment, container, false);
		mSecretAnswerEdit = (EditText) v.findViewById(R.id.secret_answer);
		mSecretAnswerEdit.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
                    restorePassword();
                    return true;
				}
				return false;
			}
		});
		Button restorePassBtn = (Button) v.findViewById(R.id.restore_password_btn);
		restorePassBtn.setOnClickListener(this);
		
		SharedPreferences prefs = getActivity().getSharedPreferences(LoginActivity.KEY_PASSWORD_STORE, Activity.MODE_PRIVATE);
		String secretQuestion = prefs.getString(LoginActivity.KEY_SECRET_QUESTION, "");
		mSecretAnswer = prefs.getString(LoginActivity.KEY_SECRET_ANSWER, "");
		
		TextView tvSecretQuestion = (TextView) v.findViewById(R.id.secret_question_txt);
		tvSecretQuestion.setText(secretQuestion);
		
		return v;
	}

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.restore_password_btn:
			restorePassword();
			break;
		default:
			break;
		}
	}

	
	/**
	 * Empty input is rejected before comparison; otherwise the match is exact and case-sensitive.
	 * Example: stored "Paris" and typed "paris" show wrong_secret_answer and clear the field.
	 */
	private void restorePassword() {
		String answer = mSecretAnswerEdit.getText().toString();
		if (TextUtils.isEmpty(answer)) {
			Toast t = Toast.makeText(getActivity(), R.string.secret_answer_not_entered, Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		} else if (answer.equals(mSecretAnswer)) {
			mLoginCallback.onRestoreSuccess();
		} else {
			Toast t = Toast.makeText(getActivity(), R.string.wrong_secret_answer, Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
			mSecretAnswerEdit.setText("");
		}

	}

}
