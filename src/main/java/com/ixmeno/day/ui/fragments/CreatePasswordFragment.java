/*
 * Collects a new password, its confirmation, a secret question and an answer, and writes them to
 * the private preferences store named by LoginActivity.KEY_PASSWORD_STORE. After that it opens
 * MainActivity and finishes the host activity. Both the create button and the keyboard Done action
 * on the answer field lead to createPassword, which checks the input in a fixed order and shows a
 * centred toast at the first failing check. The last entry of the question spinner is the choice
 * for a user-typed question. onItemSelected shows the question field and its divider only for that
 * entry, and createPassword reads the field only then.
 */
package com.ixmeno.day.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.ixmeno.day.R;
import com.ixmeno.day.ui.LoginActivity;
import com.ixmeno.day.ui.MainActivity;

public class CreatePasswordFragment extends Fragment implements OnClickListener, OnItemSelectedListener {
	
	private EditText mEditPassword1;
	private EditText mEditPassword2;
	private EditText mEditSecretQuestion;
	private EditText mEditSecretAnswer;
	/**
	 * Set to the host activity in onCreateView and used for the toasts, the spinner adapter and
	 * the preferences lookup.
	 */
	private Context mContext;
	private View mSecretQuestionDivider;
	private Spinner mQuestionSpinner;
	/**
	 * Filled from the default_secret_questions array; its last element is the entry that lets the
	 * user type a question of their own.
	 */
	private String[] mQuestions;

	
	/**
	 * Casts the host to ActionBarActivity to set the title, so any other host throws
	 * ClassCastException here. The answer field's Done key and the create button are both wired to
	 * createPassword.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(R.string.create_password);
		mContext = getActivity();
		final View v = inflater.inflate(R.layout.create_password_fragment, container, false);
		mEditPassword1 = (EditText) v.findViewById(R.id.password_edit_1);
		mEditPassword2 = (EditText) v.findViewById(R.id.password_edit_2);
		mEditSecretQuestion = (EditText) v.findViewById(R.id.secret_question);
		mEditSecretAnswer = (EditText) v.findViewById(R.id.secret_answer);
		mEditSecretAnswer.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true only for Done consumes that action; any other action returns
				// false and gets default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
                    createPassword();
                    return true;
				}
				return false;
			}
		});

		mSecretQuestionDivider = v.findViewById(R.id.secret_question_divider);
		
		Button createPassBtn = (Button) v.findViewById(R.id.create_password_btn);
		createPassBtn.setOnClickListener(this);
		
		mQuestionSpinner = (Spinner) v.findViewById(R.id.default_secret_questions);
		mQuestions = getResources().getStringArray(R.array.default_secret_questions);
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line, mQuestions);
		mQuestionSpinner.setAdapter(spinnerAdapter);
		mQuestionSpinner.setPromptId(R.string.secret_question);
		mQuestionSpinner.setOnItemSelectedListener(this);
		
		return v;
	}
	
	
	/**
	 * Checks run in this order: a non-empty first password, a matching confirmation, a question
	 * (the typed text if the last spinner entry is chosen), then a non-empty answer. Each early
	 * return skips commit, so values already put into the editor are not stored. Example: matching
	 * passwords with an empty answer put the password and question into the editor, show
	 * secret_answer_not_entered and return without saving anything.
	 */
	private void createPassword() {
		String pass1 = mEditPassword1.getText().toString();
        if (TextUtils.isEmpty(pass1)) {
        		Toast t = Toast.makeText(mContext, R.string.password_hint, Toast.LENGTH_LONG);
        		t.setGravity(Gravity.CENTER, 0, 0);
        		t.show();
        } else {
        		String pass2 = mEditPassword2.getText().toString();
        		// Only equality is tested for the confirmation; an empty second field cannot pass
        		// because the first field is already known to be non-empty.
        		if (pass1.equals(pass2)) {
        			SharedPreferences prefs = mContext.getSharedPreferences(LoginActivity.KEY_PASSWORD_STORE, Activity.MODE_PRIVATE);
        			SharedPreferences.Editor editor = prefs.edit();
        			editor.putString(LoginActivity.KEY_PASSWORD, pass1);
        			
        			// The selection is matched by string value against the last array entry, which
        			// marks the typed-question choice.
        			String ownQuestion = mQuestions[mQuestions.length - 1];
        			String selectedQuestion = (String)mQuestionSpinner.getSelectedItem();
        			String resultQuestion;
        			if (selectedQuestion.equals(ownQuestion)) {
        				String secretQuestion = mEditSecretQuestion.getText().toString();
        				if (!TextUtils.isEmpty(secretQuestion)) {
        					resultQuestion = secretQuestion;
        				} else {
        					Toast t = Toast.makeText(mContext, R.string.secret_question_not_selected, Toast.LENGTH_LONG);
            				t.setGravity(Gravity.CENTER, 0, 0);
            				t.show();
            				return;
        				}
        			} else {
        				resultQuestion = selectedQuestion;
        			}
        			editor.putString(LoginActivity.KEY_SECRET_QUESTION, resultQuestion);
        			
        			if (!TextUtils.isEmpty(mEditSecretAnswer.getText().toString())) {
        				String secretAnswer = mEditSecretAnswer.getText().toString();
        				editor.putString(LoginActivity.KEY_SECRET_ANSWER, secretAnswer);
        			} else {
        				Toast t = Toast.makeText(mContext, R.string.secret_answer_not_entered, Toast.LENGTH_LONG);
        				t.setGravity(Gravity.CENTER, 0, 0);
        				t.show();
        				return;
        			}
        			// commit writes synchronously, so the stored values are in place before
        			// MainActivity starts.
        			editor.commit();
        			
        			Intent intent = new Intent(mContext, MainActivity.class);
        			startActivity(intent);
        			// Finishing the host takes it off the back stack, so Back from MainActivity
        			// does not return to this form.
        			getActivity().finish();
        		} else {
        			Toast t = Toast.makeText(mContext, R.string.password_confirm_fail, Toast.LENGTH_LONG);
        			t.setGravity(Gravity.CENTER, 0, 0);
        			t.show();
        		}
        }
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.create_password_btn:
			createPassword();
			break;
		
		default:
			break;
		}
		
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The last entry reveals the typed-question field and its divider. Any other entry clears
		// the field and hides both, so leftover typed text is never used as the question.
		String question = (String)mQuestionSpinner.getItemAtPosition(position);
		if (question.equals(mQuestions[mQuestions.length - 1])) {
			mEditSecretQuestion.setVisibility(View.VISIBLE);
			mSecretQuestionDivider.setVisibility(View.VISIBLE);
		} else {
			mEditSecretQuestion.setText("");
			mEditSecretQuestion.setVisibility(View.GONE);
			mSecretQuestionDivider.setVisibility(View.GONE);
		}
	}


	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString("pass1", mEditPassword1.getText().toString());
		outState.putString("pass2", mEditPassword2.getText().toString());
		outState.putString("secretQuestion", mEditSecretQuestion.getText().toString());
		outState.putString("answer", mEditSecretAnswer.getText().toString());
		outState.putInt("question", mQuestionSpinner.getSelectedItemPosition());
	}
}
