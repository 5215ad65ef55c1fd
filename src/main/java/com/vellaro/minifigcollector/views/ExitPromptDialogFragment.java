/*
 * Asks the user to confirm leaving the app: OK calls AndroidUtils.exitToHome with the hosting
 * activity, and Cancel has no listener, so it only closes the dialog.
 */
package com.vellaro.minifigcollector.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.vellaro.library.android.AndroidUtils;
import com.vellaro.minifigcollector.R;

public final class ExitPromptDialogFragment extends DialogFragment
{
    private Context _context;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The activity is kept in a field because the OK listener runs later and uses it.
        if (_context == null) {
            _context = getActivity();
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(_context);

        // A question mark is added to the resource string, so the title is set as built text
        // rather than by resource id.
        builder.setTitle(getResources().getString(R.string.exit_dialog_title) + "?");
        builder.setMessage(R.string.exit_dialog_prompt);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                AndroidUtils.exitToHome(_context);
            }
        });

        builder.setNegativeButton(R.string.cancel, null);

        return builder.create();
    }
}
