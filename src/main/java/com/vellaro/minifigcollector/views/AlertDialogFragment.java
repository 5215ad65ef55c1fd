/*
 * Shows a one-button alert dialog whose title is a string resource id and whose message is plain
 * text. The static create overloads pack both into the fragment's arguments. onCreateDialog reads
 * them back into fields and builds the dialog. onSaveInstanceState writes those fields out under
 * the same keys, and onCreateDialog falls back to them only when no arguments were set.
 */
package com.vellaro.minifigcollector.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.vellaro.minifigcollector.R;

public final class AlertDialogFragment extends DialogFragment
{
    private static final String BUNDLE_TITLE = "ALERT_DIALOG_TITLE";
    private static final String BUNDLE_MESSAGE = "ALERT_DIALOG_MESSAGE";

    private Context _context;

    private int _title;
    private String _message;

    public static AlertDialogFragment create(int titleResourceId, int messageResourceId,
                                             Context context)
    {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();

        args.putInt(BUNDLE_TITLE, titleResourceId);
        // The message resource is turned into a string here with the caller's context, so both
        // overloads store the message the same way and the dialog never needs that id.
        args.putString(BUNDLE_MESSAGE, context.getResources().getString(messageResourceId));

        fragment.setArguments(args);

        return fragment;
    }

    public static AlertDialogFragment create(int titleResourceId, String message)
    {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();

        args.putInt(BUNDLE_TITLE, titleResourceId);
        args.putString(BUNDLE_MESSAGE, message);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (_context == null) {
            _context = getActivity();
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(_context);

        Bundle bundle = getArguments();
        // Saved state is read only when there are no arguments, so arguments set by create always
        // win.
        if (bundle == null) {
            bundle = savedInstanceState;
        }

        if (bundle != null) {
            _title = bundle.getInt(BUNDLE_TITLE);
            _message = bundle.getString(BUNDLE_MESSAGE);
        }

        builder.setTitle(_title);
        builder.setMessage(_message);

        // With a null listener the OK button only closes the dialog.
        builder.setPositiveButton(R.string.ok, null);

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putInt(BUNDLE_TITLE, _title);
        outState.putString(BUNDLE_MESSAGE, _message);
    }
}
