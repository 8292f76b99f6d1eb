/*
 * Shows a frameless dialog that tells the user the scan could not be used and offers a scan-again
 * button. Both that button and the back key dismiss the dialog and report to the host through
 * NotUrlDialogListener, which onAttach requires the host to implement.
 */
package com.zenveza.qrscanner;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Objects;

public class NotUrlDialog extends DialogFragment {

    private NotUrlDialogListener notUrlDialogListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.not_url, container, false);

        Button scanAgainButton = v.findViewById(R.id.scanAgain);
        // The host is told first so it can restart the preview, then the dialog closes.
        scanAgainButton.setOnClickListener(view -> {
            notUrlDialogListener.scanAgain();
            dismiss();
        });

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only the key-up of the back key is handled, so one press triggers this once; returning
        // true consumes it, and the host's onBackPressed then runs as if the activity itself got
        // the key.
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {

                dialog.dismiss();
                notUrlDialogListener.onBackPressed();

                return true;
            } else return false;
        });
        // A transparent window background leaves only the inflated layout visible, without the
        // default dialog frame.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails here at once, with its own name in
            // the message.
            notUrlDialogListener = (NotUrlDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement NotUrlDialogListener");
        }
    }

    public interface NotUrlDialogListener {
        void scanAgain();

        void onBackPressed();
    }
}
