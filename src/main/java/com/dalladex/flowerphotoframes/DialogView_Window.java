/*
 * Builds and shows an AlertDialog whose EditText starts with the current text of the item given by
 * setUpdateText, writing the edited text back to that item on Done.
 */
package com.dalladex.flowerphotoframes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * The dialog that edits the text of one text item. The item is set before each show.
 */
public class DialogView_Window {

    private FhotoFrameLayout activity;
    private StickerTextView updateText;

    public DialogView_Window(FhotoFrameLayout activity) {
        this.activity = activity;
    }

    public void setUpdateText(StickerTextView updateText) {
        this.updateText = updateText;
    }

    public void show() {
        // Captured so an open dialog keeps editing this item if setUpdateText is called again; it
        // must be set before show, since its text is read at once.
        final StickerTextView item = updateText;
        final EditText editText = new EditText(activity);
        editText.setText(item.getText());
        // Puts the cursor after the existing text.
        editText.setSelection(editText.getText().length());

        new AlertDialog.Builder(activity)
                .setTitle("Edit text")
                .setView(editText)
                .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        item.setText(editText.getText().toString());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
