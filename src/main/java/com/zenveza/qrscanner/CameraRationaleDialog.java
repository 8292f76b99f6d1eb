/*
 * Shows a rationale dialog before the camera permission request and reports the user's choice to
 * the hosting activity. onAttach binds the listener by casting the host, so any activity that
 * shows this dialog must implement the nested interface. "Give permission" notifies the listener
 * and then closes the dialog. The Back key closes it and then notifies. "No thanks" only closes
 * it, without any callback.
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

import androidx.fragment.app.DialogFragment;

import java.util.Objects;

public class CameraRationaleDialog extends DialogFragment {

    private CameraRationaleDialogListener cameraRationaleDialogListener;

    /**
     * The host implements both methods: one runs when the user agrees, and the other runs after
     * Back has closed the dialog.
     */
    public interface CameraRationaleDialogListener {
        void onGivePermissionClicked();

        void onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.camera_permission_rationale, container, false);
        Button noThanksButton = dialogView.findViewById(R.id.btnNoThanks);
        Button givePermissionButton = dialogView.findViewById(R.id.btnGivePermission);

        // Declining does not reach the listener, so the host learns nothing from this path.
        noThanksButton.setOnClickListener(v -> dismiss());
        givePermissionButton.setOnClickListener(v -> {
            cameraRationaleDialogListener.onGivePermissionClicked();
            dismiss();
        });

        return dialogView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Only the key-up of Back is handled, which gives one dismiss and one callback per press.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                dialog.dismiss();
                cameraRationaleDialogListener.onBackPressed();
                return true;
            }
            return false;
        });
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here at attach time with a
            // descriptive message, before any button can be pressed.
            cameraRationaleDialogListener = (CameraRationaleDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CameraRationaleDialogListener");
        }
    }
}
