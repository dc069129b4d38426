/*
 * Runs the password gate shown before MainActivity by swapping the welcome, login, restore and
 * create-password fragments inside one container. On creation it moves any password, secret
 * question and answer kept under older keys in the default preferences into a private store. It
 * then shows the welcome screen if no password exists, otherwise the login screen. The
 * LoginCallback methods it implements move between screens, and both login outcomes start
 * MainActivity and close this activity. Fragment tags let the back button tell which screen is
 * showing.
 */
package com.ixmeno.day.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.ixmeno.day.R;
import com.ixmeno.day.ui.fragments.CreatePasswordFragment;
import com.ixmeno.day.ui.fragments.LoginFragment;
import com.ixmeno.day.ui.fragments.RestorePasswordFragment;
import com.ixmeno.day.ui.fragments.WelcomeFragment;

public class LoginActivity extends ActionBarActivity implements LoginCallback
{
    /**
     * Each screen is added under its own tag so onBackPressed can find out which one currently
     * fills the container.
     */
    private static final String WELCOME_FRAG_TAG = "welcome_frag_tag";
    private static final String LOGIN_FRAG_TAG = "login_frag_tag";
    private static final String RESTORE_PASS_FRAG_TAG = "restore_pass_frag_tag";
    private static final String CREATE_PASS_FRAG_TAG = "create_pass_frag_tag";

    /**
     * Name of the private preferences file; the three keys below index the password and the secret
     * question and answer inside it.
     */
    public static final String KEY_PASSWORD_STORE = "com.ixmeno.day.LoginActivity.PWST";
    public static final String KEY_PASSWORD = "com.ixmeno.day.LoginActivity.KPW";
    public static final String KEY_SECRET_QUESTION = "com.ixmeno.day.LoginActivity.PWSQ";
    public static final String KEY_SECRET_ANSWER = "com.ixmeno.day.LoginActivity.PWSA";

    /**
     * Keys that hold the same values in the default shared preferences; resaveOldPass copies them
     * to the private file, then deletes them.
     */
    private static final String KEY_OLD_SECRET_ANSWER = "answer";
    private static final String KEY_OLD_SECRET_QUESTION = "question";
    private static final String KEY_OLD_PASSWORD = "private";

    @Override
    public void onStart()
    {
        super.onStart();
        // Paired with reportActivityStop in onStop so the analytics session covers only the
        // visible period.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.login_activity);
        // Replaces the action bar icon with a transparent drawable, so no icon shows.
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        // Migration runs before the check, so a password kept only under the old key, e.g. "1234",
        // is moved, returned, and leads to the login screen.
        String password = resaveOldPass();
        if(TextUtils.isEmpty(password))
            showWelcomeFrag();
        else
            showLoginFrag();
    }

    /**
     * Для старых пользователей что бы не вводили пароль заново
     */
    private String resaveOldPass()
    {
        SharedPreferences prefOld = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences pref = getSharedPreferences(KEY_PASSWORD_STORE, MODE_PRIVATE);

        String password = prefOld.getString(KEY_OLD_PASSWORD, "");
        // A non-empty old password triggers migration; otherwise the password is read from the
        // private file.
        if(!password.equals(""))
        {
            Log.d("LoginFragm", "пересохраняем старые настройки");
            Editor editor = pref.edit();
            editor.putString(KEY_PASSWORD, password);
            String question = prefOld.getString(KEY_OLD_SECRET_QUESTION, "");
            // The question and answer are copied only when a question exists; the answer is copied
            // even if it is empty.
            if(!question.equals(""))
            {
                editor.putString(KEY_SECRET_QUESTION, question);
                String answer = prefOld.getString(KEY_OLD_SECRET_ANSWER, "");
                editor.putString(KEY_SECRET_ANSWER, answer);
            }
            // commit writes synchronously, so the private file holds the values before the old
            // keys are removed.
            editor.commit();
            Editor editorOld = prefOld.edit();
            editorOld.remove(KEY_OLD_PASSWORD);
            editorOld.remove(KEY_OLD_SECRET_ANSWER);
            editorOld.remove(KEY_OLD_SECRET_QUESTION);
            editorOld.commit();
        }
        else
            password = pref.getString(KEY_PASSWORD, "");
        // Empty string when neither store has a password, which sends onCreate to the welcome
        // screen.
        return password;
    }

    @Override
    public void onCreatePassword()
    {
        showCreateFrag();
    }

    @Override
    public void onRestoreSuccess()
    {
        // After a successful restore the user goes straight on to creating a new password.
        onCreatePassword();
    }

    @Override
    public void onRestorePassword()
    {
        showRestoreFrag();
    }

    @Override
    public void onLoginWithPassword()
    {
        //если все ок то переходим в Мейн
        Intent goToNextActivity = new Intent(this, MainActivity.class);
        startActivity(goToNextActivity);
        // Finishing removes this activity, so going back from MainActivity does not return to the
        // login screens.
        finish();
    }

    @Override
    public void onLoginWithoutPassword()
    {
        Intent goToNextActivity = new Intent(this, MainActivity.class);
        startActivity(goToNextActivity);
        finish();
    }

    @Override
    public void onBackPressed()
    {
        FragmentManager fm = getSupportFragmentManager();
        // instanceof is also false when no fragment has the tag, so only the screen now shown
        // matches.
        if(fm.findFragmentByTag(CREATE_PASS_FRAG_TAG) instanceof CreatePasswordFragment)
        {
            fm.executePendingTransactions();

            WelcomeFragment welcomeFrag = new WelcomeFragment();
            // Going back uses right-side animations, the mirror of the left-side ones used when
            // moving forward.
            fm.beginTransaction().setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out).replace(R.id.container, welcomeFrag, WELCOME_FRAG_TAG).commit();
        }
        else if(fm.findFragmentByTag(RESTORE_PASS_FRAG_TAG) instanceof RestorePasswordFragment)
        {
            fm.executePendingTransactions();
            LoginFragment loginFrag = new LoginFragment();
            fm.beginTransaction()
                    .setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out)
                    .replace(R.id.container, loginFrag, LOGIN_FRAG_TAG)
                    .commit();
        }
        else
            super.onBackPressed();
    }

    private void showLoginFrag()
    {
        FragmentManager fm = getSupportFragmentManager();
        // Applies any queued transactions first so this replacement works on the current container
        // contents; the other show methods follow the same pattern.
        fm.executePendingTransactions();

        LoginFragment loginFrag = new LoginFragment();
        fm.beginTransaction()
                .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out)
                .replace(R.id.container, loginFrag, LOGIN_FRAG_TAG)
                .commit();
    }

    private void showRestoreFrag()
    {
        FragmentManager fm = getSupportFragmentManager();
        fm.executePendingTransactions();

        RestorePasswordFragment restoreFrag = new RestorePasswordFragment();
        fm.beginTransaction()
                .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out)
                .replace(R.id.container, restoreFrag, RESTORE_PASS_FRAG_TAG)
                .commit();
    }

    private void showCreateFrag()
    {
        FragmentManager fm = getSupportFragmentManager();
        fm.executePendingTransactions();

        CreatePasswordFragment createFrag = new CreatePasswordFragment();
        fm.beginTransaction()
                .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out)
                .replace(R.id.container, createFrag, CREATE_PASS_FRAG_TAG)
                .commit();
    }

    private void showWelcomeFrag()
    {
        FragmentManager fm = getSupportFragmentManager();
        fm.executePendingTransactions();

        WelcomeFragment welcomeFrag = new WelcomeFragment();
        fm.beginTransaction().setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out).replace(R.id.container, welcomeFrag, WELCOME_FRAG_TAG).commit();
    }
}
