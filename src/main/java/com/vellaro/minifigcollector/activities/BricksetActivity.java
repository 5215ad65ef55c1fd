/*
 * Shows the logged-in Brickset account and lets the user log out, import owned minifigure counts
 * from Brickset into the local database, or export them back. Import and export each show a
 * progress dialog and run the network call on a new Thread. That thread updates the database
 * through ServiceLocator and then posts a result code to _apiHandler, which is built in onCreate
 * and so runs its callback on the UI thread. The callback dismisses the dialog, refreshes the
 * export text through updateView and shows an alert for the outcome. A successful import or export
 * clears the database's have-changed marks, and those marks drive the export count and button
 * label.
 */
package com.vellaro.minifigcollector.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.vellaro.minifigcollector.BricksetApiResult;
import com.vellaro.minifigcollector.IBricksetApi;
import com.vellaro.minifigcollector.MinifigCollectorDatabase;
import com.vellaro.minifigcollector.MinifigCollectorTrackerTrace;
import com.vellaro.minifigcollector.R;
import com.vellaro.minifigcollector.ServiceLocator;
import com.vellaro.minifigcollector.models.Minifig;
import com.vellaro.minifigcollector.views.AlertDialogFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Brickset import settings activity
 */
public final class BricksetActivity extends AppCompatActivity {
    private static final String TAG = BricksetActivity.class.getSimpleName();

    /**
     * Message.what codes sent from the worker threads to ApiHandlerCallback; they are not Activity
     * result codes, and any other value makes the callback return false.
     */
    private static final int RESULT_IMPORT_SUCCESSFUL = 1;
    private static final int RESULT_EXPORT_SUCCESSFUL = 2;
    private static final int RESULT_EXPORT_FAILED = 3;
    private static final int RESULT_CONNECTION_FAILURE = 4;

    /**
     * Replaced on every import or export and cleared by the handler callback or onDestroy; it is
     * only touched from the UI thread.
     */
    private ProgressDialog _progressDialog;
    /**
     * Holds only the most recently started worker thread; starting another does not stop the
     * previous one, whose message still reaches the handler.
     */
    private Thread _apiThread;
    /**
     * Created once in setupHandler and must exist before either worker thread runs, because both
     * threads post their result to it.
     */
    private Handler _apiHandler;

    private Button _exportButton;
    private TextView _exportText;

    /**
     * Action string other activities put in an Intent to open this screen, as
     * BricksetLoginActivity does after a successful login.
     */
    public static final String INTENT = "com.vellaro.minifigcollector.action.BRICKSET";

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The startup trace begins before super.onCreate and is stopped at the end of onCreate, so
        // it times the whole screen setup.
        MinifigCollectorTrackerTrace step = ServiceLocator.tracker().trackScreenStartup("Brickset", this);

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.brickset);

        IBricksetApi brickset = ServiceLocator.brickset();

        TextView displayName = findViewById(R.id.brickset_your_account_details);
        // The account label is filled with the username the Brickset API object currently holds.
        displayName.setText(String.format(getResources().getString(R.string.your_account_details), brickset.getUsername()));

        Button logoutButton = findViewById(R.id.brickset_logout);
        logoutButton.setOnClickListener(_logoutButtonOnClickHandler);

        Button importButton = findViewById(R.id.brickset_import);
        importButton.setOnClickListener(_importButtonOnClickHandler);

        _exportButton = findViewById(R.id.brickset_export);
        _exportButton.setOnClickListener(_exportButtonOnClickHandler);

        _exportText = findViewById(R.id.brickset_export_text);

        //
        // Setup the API handler
        //
        setupHandler();

        // updateView writes to _exportText and _exportButton, so it must run after both are looked
        // up above.
        updateView();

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
     * Picks the export wording from how many minifigure haves have changed since the last sync.
     * With 3 changes the details string is formatted with 3 and the button reads export; with 0
     * the no-changes string is used and the button reads export_force_all, matching the export
     * thread's fallback to every have.
     */
    private void updateView() {
        MinifigCollectorDatabase db = ServiceLocator.db();
        int changed = (int)db.getMinifigHavesChangedCount();
        String exportString;
        if (changed > 0) {
            exportString = getResources().getString(R.string.export_to_brickset_details);
        } else {
            exportString = getResources().getString(R.string.export_to_brickset_details_no_changes);
        }

        _exportText.setText(String.format(exportString, changed));

        _exportButton.setText(changed > 0 ? R.string.export : R.string.export_force_all);
    }

    private final View.OnClickListener _logoutButtonOnClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            IBricksetApi brickset = ServiceLocator.brickset();
            brickset.logOut();

            BricksetActivity.this.finish();
        }
    };

    private final View.OnClickListener _importButtonOnClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ServiceLocator.tracker().startAction("Brickset Import");

            final IBricksetApi brickset = ServiceLocator.brickset();

            // A dialog left from an earlier run is cancelled so only one progress dialog shows;
            // the earlier thread keeps running.
            if (_progressDialog != null) {
                _progressDialog.cancel();
            }

            //
            // Start API calls in its own thread
            //
            _progressDialog = ProgressDialog.show(BricksetActivity.this,
                getString(R.string.please_wait),
                getString(R.string.importing_minifigures_from_brickset),
                true);

            // Cancelling the dialog only hides it; the worker thread still finishes and its result
            // alert is still shown.
            _progressDialog.setCancelable(true);

            _apiThread = new Thread() {
                @Override
                public void run() {
                    MinifigCollectorDatabase db = ServiceLocator.db();

                    Message message;
                    int minifigsFound = 0;

                    // Runs on the worker thread, so the network call and the database writes stay
                    // off the UI thread.
                    BricksetApiResult result = brickset.importMinifigures();
                    JSONObject json = result.getJson();
                    // Only a successful call with a JSON body counts as an import; anything else
                    // is reported as a connection failure.
                    if (result.successful() && json != null) {
                        //
                        // Go through each one and update values in our database
                        //
                        JSONArray minifigs = json.optJSONArray("minifigs");
                        if (minifigs != null && minifigs.length() > 0) {
                            for (int i = 0; i < minifigs.length(); i++ ) {
                                JSONObject minifigJson = minifigs.optJSONObject(i);

                                // optString and optInt return an empty string and 0 when a key is
                                // missing, so an entry without a number is skipped and one without
                                // ownedTotal sets the count to 0.
                                final String minifigNo = minifigJson.optString("minifigNumber");
                                final int quantity = minifigJson.optInt("ownedTotal");

                                if (minifigNo.equals("")) {
                                    continue;
                                }

                                // Entries are matched by number, and those with no local
                                // minifigure are ignored and not counted, so minifigsFound can be
                                // lower than the array length.
                                Minifig minifig = db.getMinifigFromBrickLink(minifigNo);
                                if (minifig != null) {
                                    minifig.haveSet(quantity);

                                    db.updateMinifigCounts(minifig);

                                    ++minifigsFound;
                                }
                            }
                        }

                        // The changed marks are cleared after any successful import, even when the
                        // array was missing or empty.
                        db.resetMinifigHaveChanged();

                        ServiceLocator.tracker().trackEvent("Actions", "BricksetImport", "Success", minifigsFound);

                        // The matched count travels in arg1; for example 12 matches give a message
                        // with what 1 and arg1 12.
                        message = Message.obtain(_apiHandler, RESULT_IMPORT_SUCCESSFUL, minifigsFound, 0);
                    }
                    else {
                        //
                        // Failed
                        //
                        message = Message.obtain(_apiHandler, RESULT_CONNECTION_FAILURE);
                    }

                    // Hands the result to the UI thread, where the callback dismisses the dialog
                    // and shows the alert.
                    _apiHandler.sendMessage(message);

                    ServiceLocator.tracker().stopAction();
                }
            };

            _apiThread.start();
        }
    };

    private final View.OnClickListener _exportButtonOnClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ServiceLocator.tracker().startAction("Brickset Export");

            final IBricksetApi brickset = ServiceLocator.brickset();

            if (_progressDialog != null) {
                _progressDialog.cancel();
            }

            //
            // Start API calls in its own thread
            //
            _progressDialog = ProgressDialog.show(BricksetActivity.this,
                    getString(R.string.please_wait),
                    getString(R.string.exporting_minifigures_to_brickset),
                    true);

            _progressDialog.setCancelable(true);

            _apiThread = new Thread() {
                @Override
                public void run() {
                    MinifigCollectorDatabase db = ServiceLocator.db();

                    boolean success;

                    // Changed haves are exported if there are any; otherwise every have is sent,
                    // which is what the export_force_all label offers.
                    ArrayList<Minifig> minifigsToExport = db.getMinifigHavesChanged();
                    if (minifigsToExport.size() == 0) {
                        minifigsToExport = db.getMinifigHaves();
                    }

                    success = brickset.exportMinifigures(minifigsToExport);
                    // The value is the number attempted, labelled with the outcome.
                    ServiceLocator.tracker().trackEvent("Actions", "BricksetExport", success ? "Success" : "Fail", minifigsToExport.size());
                    if (success) {
                        // Changed marks are cleared only on success, so a failed export leaves the
                        // same minifigures queued for the next attempt.
                        db.resetMinifigHaveChanged();
                    }

                    _apiHandler.sendEmptyMessage(success ? RESULT_EXPORT_SUCCESSFUL : RESULT_EXPORT_FAILED);

                    ServiceLocator.tracker().stopAction();
                }
            };

            _apiThread.start();
        }
    };

    /**
     * Creates the handler once; the Handler(Callback) constructor binds it to the calling thread's
     * Looper, which is the UI thread because this runs from onCreate.
     */
    private void setupHandler() {
        if (_apiHandler != null) {
            return;
        }

        _apiHandler = new Handler(new ApiHandlerCallback());
    }

    /**
     * Handles the API callbacks
     */
    class ApiHandlerCallback implements Handler.Callback {

        /*
         * (non-Javadoc)
         * @see android.os.Handler.Callback#handleMessage(android.os.Message)
         */
        @Override
        public boolean handleMessage(Message msg) {
            final BricksetActivity activity = BricksetActivity.this;
            final String importText;

            //
            // Cancel dialog
            //
            try {
                // If dismissing throws, the catch logs it and consumes the message without
                // refreshing the view or showing an alert.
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
                return true;
            }

            // The view is then refreshed before the alert, so the export text and button reflect
            // the changed marks a successful import or export just cleared.
            BricksetActivity.this.setProgressBarIndeterminateVisibility(false);

            //
            // Update view based on latest data
            //
            updateView();

            try {
                //
                // Check for message type
                //
                switch (msg.what) {
                    case RESULT_IMPORT_SUCCESSFUL:
                    {
                        int minifigsFound = msg.arg1;
                        // With 5 found, the details string is formatted with 5; with 0, a separate
                        // string without a count is used.
                        if (minifigsFound > 0) {
                            importText = String.format(getResources().getString(R.string.import_successful_details), minifigsFound);
                        } else {
                            importText = getResources().getString(R.string.import_successful_details_none);
                        }

                        AlertDialogFragment.create(R.string.import_successful, importText).show(BricksetActivity.this.getSupportFragmentManager(), "alert");

                        break;
                    }
                    case RESULT_EXPORT_SUCCESSFUL:
                    {
                        AlertDialogFragment.create(R.string.export_successful, R.string.export_successful_details, activity).show(BricksetActivity.this.getSupportFragmentManager(), "alert");

                        break;
                    }
                    case RESULT_EXPORT_FAILED:
                    {
                        AlertDialogFragment.create(R.string.export_failed, R.string.export_failed_details, activity).show(BricksetActivity.this.getSupportFragmentManager(), "alert");

                        break;
                    }
                    case RESULT_CONNECTION_FAILURE:
                    {
                        AlertDialogFragment.create(R.string.login_failed, R.string.connection_failure, activity).show(BricksetActivity.this.getSupportFragmentManager(), "alert");

                        break;
                    }
                    default:
                    {
                        // Returning false lets the Handler fall back to its own handleMessage for
                        // codes this callback does not know.
                        return false;
                    }
                }

                return true;
            }
            catch(IllegalStateException e) {
                // show commits a fragment transaction, which throws IllegalStateException once the
                // activity has saved its state; the alert is dropped and the message still counts
                // as handled.
                Log.w(TAG, e);
                return true;
            }
        }
    }
}
