/*
 * Shows a text field for one text overlay and hands the typed text to ActivityEditor.
 * SharedData.textMode selects the action: 0 starts from an empty field and adds a new sticker, and
 * 1 preloads SharedData.overlayText and updates the existing sticker. Pressing done writes the
 * field into SharedData.overlayText, sets ActivityEditor.hasText, calls the matching
 * ActivityEditor method and then always closes the screen.
 */
package vector.media.couplephotosuit.app.New;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import unnamed.ActivityNavigator;

import vector.media.couplephotosuit.app.R;

public class ActivityAddText extends AppCompatActivity {
    /**
     * Static reference to the resumed instance; onResume assigns it each time this screen comes to
     * the front.
     */
    public static Activity currentActivity;
    EditText textInput;

    public void initViews() {
        textInput = (EditText) findViewById(R.id.edittext_quate);
        ImageView doneButton = (ImageView) findViewById(R.id.ic_done);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityAddText.this.exitActivity();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field, or any textMode other than 0 or 1, falls through to the toast.
                // For example, mode 1 with a cleared field shows the toast and does not update the
                // sticker.
                if (SharedData.textMode == 0 && ActivityAddText.this.textInput.getText().length() != 0) {
                    ActivityAddText.this.addText();
                } else if (SharedData.textMode == 1 && ActivityAddText.this.textInput.getText().length() != 0) {
                    ActivityAddText.this.updateText();
                } else {
                    Toast.makeText(ActivityAddText.this.getApplicationContext(), "Add Text..", Toast.LENGTH_SHORT).show();
                }
                // This runs after every branch, so the screen also closes when only the toast was
                // shown.
                ActivityAddText.this.exitActivity();
            }
        });
        // Mode 0 clears the shared text so a new entry never starts from old text. Mode 1 puts the
        // cursor after the last character; for "Hi" that is selection index 2.
        if (SharedData.textMode == 0) {
            SharedData.overlayText = "";
        } else if (SharedData.textMode == 1) {
            this.textInput.setText(SharedData.overlayText);
            this.textInput.setSelection(SharedData.overlayText.length());
        }
    }

    public void addText() {
        // The shared text is stored before the call, so ActivityEditor gets the same string that
        // SharedData holds.
        SharedData.overlayText = this.textInput.getText().toString();
        ActivityEditor.hasText = true;
        ActivityEditor.addTextSticker(SharedData.overlayText, this);
    }

    public void updateText() {
        SharedData.overlayText = this.textInput.getText().toString();
        ActivityEditor.hasText = true;
        ActivityEditor.updateTextSticker(SharedData.overlayText, this);
    }

    /**
     * The activity is finished first, and ActivityNavigator.afterFinish is then called with this
     * instance.
     */
    public void exitActivity() {
        finish();
        ActivityNavigator.afterFinish(this);
    }

    @Override
    public void onBackPressed() {
        exitActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_text);
        initViews();
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            currentActivity = this;
        } catch (Exception e) {
            e.toString();
        }
    }
}
