/*
 * Collects a Brickset username and password, logs in on a worker thread and, on success, opens the
 * Brickset import/export screen and closes itself. login checks that both fields are non-empty,
 * shows a progress dialog and starts a Thread that calls the API and sends a result code to
 * _loginHandler. A result of -1 means the login returned a non-empty hash, which is stored through
 * setLoggedIn. Any other code makes LoginHandlerCallback show an alert. The handler is created in
 * onCreate, so its callbacks run on the UI thread.
 */
package com.vellaro.minifigcollector.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.vellaro.minifigcollector.BricksetApiResult;
import com.vellaro.minifigcollector.IBricksetApi;
import com.vellaro.minifigcollector.MinifigCollectorTrackerTrace;
import com.vellaro.minifigcollector.R;
import com.vellaro.minifigcollector.ServiceLocator;
import com.vellaro.minifigcollector.views.AlertDialogFragment;

import org.json.JSONObject;

/**
 * Login prompt/setup activity
 * 
 */
public final class BricksetLoginActivity extends AppCompatActivity {
    private static final String TAG = BricksetLoginActivity.class.getSimpleName();

    /**
     * Message.what codes for failures; success is sent as -1, which falls into the callback's
     * default branch.
     */
    private static final int RESULT_INCORRECT_PASSWORD = 1;
    private static final int RESULT_CONNECTION_FAILURE = 2;

    private EditText _username;
    private EditText _password;

    private Button _loginButton;

    /**
     * Replaced on each login attempt and cleared by the handler callback or onDestroy.
     */
    private ProgressDialog _progressDialog;

    /**
     * Holds the latest login thread; a second tap starts another without stopping the first.
     */
    private Thread _threadLogin;
    private Handler _loginHandler;

    /**
     * Action string MainActivity uses to open this screen when the API reports no login.
     */
    public static final String INTENT = "com.vellaro.minifigcollector.action.BRICKSET_LOGIN";

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate and stops at the end of onCreate, timing the
        // whole setup.
        MinifigCollectorTrackerTrace step = ServiceLocator.tracker().trackScreenStartup("BricksetLogin", this);

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.brickset_login);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //
        // Inflate layouts
        //
        _username = findViewById(R.id.brickset_username);
        _password = findViewById(R.id.brickset_password);
        _loginButton = findViewById(R.id.brickset_login);

        //
        // Setup handlers
        //
        _loginButton.setOnClickListener(_loginButtonOnClickHandler);

        // The handler must exist before a login thread can start, because the thread posts its
        // result to it.
        setupHandler();

        step.stop();
    }

    @Override
    protected void onDestroy() {
        // the dialog's window goes with the activity
        if (_progressDialog != null) {
            _progressDialog.dismiss();
            _progressDialog = null;
        }

        super.onDestroy();
    }

    /**
     * Login button event handler
     */
    private final View.OnClickListener _loginButtonOnClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            login();
        }
    };

    /**
     * Starts the login thread
     */
    private void login() {
        // The tracked action starts before validation, so an empty-field rejection returns without
        // reaching the worker thread's stopAction.
        ServiceLocator.tracker().startAction("Brickset Login");

        /*
         * Check if they entered a username and password
         */
        if (_username.getText().length() == 0 || _password.getText().length() == 0) {
            // If either field is empty, an alert is shown and no thread is started; this length
            // check runs on the untrimmed text.
            AlertDialogFragment.create(R.string.login_failed, R.string.please_enter_a_username_and_password, this).show(BricksetLoginActivity.this.getSupportFragmentManager(),
                "alert");

            return;
        }

        //
        // Cancel dialog, if necessary
        //
        if (_progressDialog != null) {
            // Cancels a dialog left from an earlier attempt so only one is shown.
            _progressDialog.cancel();
        }

        // Give the user some visual feedback
        setProgressBarIndeterminateVisibility(true);

        _progressDialog = ProgressDialog.show(BricksetLoginActivity.this,
                getString(R.string.please_wait),
                getString(R.string.logging_in),
                true);

        // Cancelling hides the dialog but does not stop the thread; its result is still handled.
        _progressDialog.setCancelable(true);

        //
        // Create the login thread
        //
        _threadLogin = new Thread() {
            @Override
            public void run() {
                IBricksetApi brickset = ServiceLocator.brickset();

                // Both values are trimmed before being sent to the API.
                final String username = _username.getText().toString().trim();
                final String password = _password.getText().toString().trim();

                // -1 stands for success; the handler's default branch treats it as a completed
                // login.
                int result = -1;

                BricksetApiResult loginResult = brickset.logIn(username, password);
                if (!loginResult.successful()) {
                    ServiceLocator.tracker().trackEvent("Actions", "BricksetLogin", "Fail", 0L);

                    // connection failure or bad credentials
                    result = loginResult.hadConnectionFailure() ? RESULT_CONNECTION_FAILURE : RESULT_INCORRECT_PASSWORD;
                } else {
                    ServiceLocator.tracker().trackEvent("Actions", "BricksetLogin", "Success", 0L);

                    JSONObject json = loginResult.getJson();
                    // A successful call still counts as a bad login unless the JSON carries a
                    // non-empty hash; a body without a hash yields RESULT_INCORRECT_PASSWORD.
                    String hash = json.optString("hash");
                    if (hash != null && hash.length() != 0) {
                        result = -1;
                    }
                    else {
                        //
                        // No hash
                        //  might just be an invalid login
                        //
                        result = RESULT_INCORRECT_PASSWORD;
                    }

                    //
                    // Success, actually log in
                    //
                    if (result == -1) {
                        // The username and hash are stored on the API object only when the hash
                        // check passed, so the next screen sees a logged-in account.
                        brickset.setLoggedIn(username, hash);
                    }
                }

                ServiceLocator.tracker().stopAction();

                // The code reaches the UI thread; -1 opens BricksetActivity, and 1 or 2 shows an
                // alert.
                _loginHandler.sendEmptyMessage(result);
            }
        };

        // Ready, set, go
        _threadLogin.start();
    }

    /**
     * Sets up the login handler
     */
    private void setupHandler() {
        // Creates the handler once; since this runs from onCreate, the handler is bound to the UI
        // thread's Looper.
        if (_loginHandler != null) {
            return;
        }

        _loginHandler = new Handler(new LoginHandlerCallback());
    }

    /**
     * Handles the login callbacks
     */
    class LoginHandlerCallback implements Handler.Callback {

        /*
         * (non-Javadoc)
         * @see android.os.Handler.Callback#handleMessage(android.os.Message)
         */
        @Override
        public boolean handleMessage(Message msg) {
            final BricksetLoginActivity activity = BricksetLoginActivity.this;

            //
            // Cancel dialog
            //
            try {
                // If dismissing throws, the exception is logged and handling continues, unlike
                // BricksetActivity's callback, which returns early.
                if (_progressDialog != null) {
                    _progressDialog.dismiss();
                    _progressDialog = null;
                }
            }
            catch(Exception e) {
                //
                // Ignore
                //
                Log.w(TAG, e);
            }

            BricksetLoginActivity.this.setProgressBarIndeterminateVisibility(false);

            try {
                //
                // Check for message type (did they enter their info correctly?)
                //
                switch (msg.what) {
                    case RESULT_INCORRECT_PASSWORD:
                        AlertDialogFragment.create(R.string.login_failed, R.string.incorrect_password, activity).show(BricksetLoginActivity.this.getSupportFragmentManager(),
                            "alert");
                        break;

                    case RESULT_CONNECTION_FAILURE:
                        AlertDialogFragment.create(R.string.login_failed, R.string.connection_failure, activity).show(BricksetLoginActivity.this.getSupportFragmentManager(),
                            "alert");
                        break;

                    default:
                        // The default branch covers -1: the Brickset screen is opened by its
                        // action string within this app's package, and the login screen finishes
                        // so Back does not return to it.
                        Intent intent = new Intent(BricksetActivity.INTENT);
                        intent.setPackage("com.vellaro.minifigcollector");
                        BricksetLoginActivity.this.startActivity(intent);
                        BricksetLoginActivity.this.finish();
                        break;
                }

                return true;
            }
            catch(IllegalStateException e) {
                // show commits a fragment transaction, which throws IllegalStateException after
                // the activity has saved its state; the alert is dropped and the message is still
                // treated as handled.
                Log.w(TAG, e);
                return true;
            }
        }
    }

}
