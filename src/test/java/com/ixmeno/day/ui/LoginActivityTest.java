/*
 * Drives LoginActivity through its fragments under Robolectric, with the password kept in the
 * private preferences named by KEY_PASSWORD_STORE. Each start builds a new activity, so a test can
 * change the store and start again to see the other entry screen. After every click the main
 * looper is drained before the fragment in the container is read, because fragment switches and
 * toasts come from posted work. Most checks look at the latest toast, the stored values, or which
 * activity was started next.
 */
package com.ixmeno.day.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixmeno.day.R;
import com.ixmeno.day.ui.fragments.CreatePasswordFragment;
import com.ixmeno.day.ui.fragments.LoginFragment;
import com.ixmeno.day.ui.fragments.RestorePasswordFragment;
import com.ixmeno.day.ui.fragments.WelcomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1 to 6: the login screens, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private final Context mContext = RuntimeEnvironment.getApplication();
	private final SharedPreferences mStore = mContext.getSharedPreferences(LoginActivity.KEY_PASSWORD_STORE,
			Context.MODE_PRIVATE);
	private LoginActivity mActivity;

	private Fragment start() {
		mActivity = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
		return shown();
	}

	private Fragment shown() {
		shadowOf(Looper.getMainLooper()).idle();
		return mActivity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	private void storePassword() {
		// commit writes synchronously, so the next activity built sees the password, question and
		// answer.
		mStore.edit().putString(LoginActivity.KEY_PASSWORD, "secret")
				.putString(LoginActivity.KEY_SECRET_QUESTION, "Pet?").putString(LoginActivity.KEY_SECRET_ANSWER, "Rex")
				.commit();
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	private void type(int id, String text) {
		((EditText) mActivity.findViewById(id)).setText(text);
	}

	private void click(int id) {
		mActivity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertMainStarted() {
		// Reaching main means MainActivity is the next started activity and the login activity is
		// finishing.
		assertEquals(MainActivity.class.getName(),
				shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(mActivity.isFinishing());
	}

	private void assertToast(int text) {
		assertEquals(mContext.getString(text), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startShowsWelcomeWithoutPasswordAndLoginWithOne() {
		assertTrue(start() instanceof WelcomeFragment);
		storePassword();
		assertTrue(start() instanceof LoginFragment);
	}

	@Test
	public void legacyPasswordMovesToTheStore() {
		// Values under the old keys in the default preferences must be moved into the store, the
		// answer with them, and the old password key removed.
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("private", "old")
				.putString("question", "Q").putString("answer", "A").commit();
		assertTrue(start() instanceof LoginFragment);
		assertEquals("old", mStore.getString(LoginActivity.KEY_PASSWORD, null));
		assertEquals("A", mStore.getString(LoginActivity.KEY_SECRET_ANSWER, null));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(mContext).contains("private"));
	}

	@Test
	public void welcomeOpensCreatePasswordOrMain() {
		start();
		click(R.id.create_password_btn);
		assertTrue(shown() instanceof CreatePasswordFragment);
		// Starts a fresh activity, since the create screen is showing now.
		start();
		click(R.id.login_without_password_btn);
		assertMainStarted();
	}

	@Test
	public void createPasswordStoresItAndOpensMain() {
		start();
		click(R.id.create_password_btn);
		type(R.id.password_edit_1, "pw");
		type(R.id.password_edit_2, "pw");
		type(R.id.secret_answer, "Rex");
		// The create screen's submit button has the same id as the welcome button that opened it.
		click(R.id.create_password_btn);
		assertEquals("pw", mStore.getString(LoginActivity.KEY_PASSWORD, null));
		// The spinner was not touched, so its first question is the one stored.
		assertEquals(mContext.getResources().getStringArray(R.array.default_secret_questions)[0],
				mStore.getString(LoginActivity.KEY_SECRET_QUESTION, null));
		assertMainStarted();
	}

	@Test
	public void createPasswordMistakesShowToastAndStoreNothing() {
		start();
		click(R.id.create_password_btn);
		// Checks run in a fixed order: empty password, then mismatch, then missing answer, then
		// missing custom question. Each failure only shows a toast.
		click(R.id.create_password_btn);
		assertToast(R.string.password_hint);
		type(R.id.password_edit_1, "pw");
		type(R.id.password_edit_2, "other");
		click(R.id.create_password_btn);
		assertToast(R.string.password_confirm_fail);
		type(R.id.password_edit_2, "pw");
		click(R.id.create_password_btn);
		assertToast(R.string.secret_answer_not_entered);
		Spinner questions = (Spinner) mActivity.findViewById(R.id.default_secret_questions);
		// The last spinner entry reveals a field for the user's own question, which is left empty
		// here.
		questions.setSelection(questions.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(mActivity.findViewById(R.id.secret_question).isShown());
		type(R.id.secret_answer, "Rex");
		click(R.id.create_password_btn);
		assertToast(R.string.secret_question_not_selected);
		// No failed attempt wrote anything to the store.
		assertTrue(mStore.getAll().isEmpty());
	}

	@Test
	public void signIn() {
		storePassword();
		start();
		click(R.id.sign_in_btn);
		assertToast(R.string.password_hint);
		type(R.id.password_edit, "wrong");
		click(R.id.sign_in_btn);
		assertToast(R.string.wrong_password);
		// A wrong password also clears the field.
		assertEquals("", ((EditText) mActivity.findViewById(R.id.password_edit)).getText().toString());
		type(R.id.password_edit, "secret");
		click(R.id.sign_in_btn);
		assertMainStarted();
	}

	@Test
	public void restorePasswordAndBack() {
		storePassword();
		start();
		// The restore screen's button shares its id with the login screen's, so the clicks below
		// submit the answer.
		click(R.id.restore_password_btn);
		assertTrue(shown() instanceof RestorePasswordFragment);
		assertEquals("Pet?", ((TextView) mActivity.findViewById(R.id.secret_question_txt)).getText().toString());
		click(R.id.restore_password_btn);
		assertToast(R.string.secret_answer_not_entered);
		type(R.id.secret_answer, "Cat");
		click(R.id.restore_password_btn);
		assertToast(R.string.wrong_secret_answer);

		mActivity.onBackPressed();
		assertTrue(shown() instanceof LoginFragment);
		assertFalse(mActivity.isFinishing());

		click(R.id.restore_password_btn);
		type(R.id.secret_answer, "Rex");
		click(R.id.restore_password_btn);
		// The right answer leads to the create screen, and back from there goes to the welcome
		// screen, not to login.
		assertTrue(shown() instanceof CreatePasswordFragment);
		mActivity.onBackPressed();
		assertTrue(shown() instanceof WelcomeFragment);
	}
}
