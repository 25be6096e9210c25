/*
 * Dialog fragment with one free-text field; OK posts a CommandEvent carrying the typed text, which
 * may be empty, on the default EventBus, and Cancel just closes. What happens to the text is up to
 * whoever subscribes to CommandEvent.
 */
package com.evvelor.plusebito2CN.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.eventBusEvent.CommandEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Takes a note for the recording shown; OK posts it as a CommandEvent.
 */
public class CommandDialog extends DialogFragment {
    private EditText editText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept in a field because the OK handler reads whatever this field holds at the moment of
        // the click.
        editText = new EditText(getActivity());
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.note)
                .setView(editText)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new CommandEvent(editText.getText().toString()));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
