/*
 * Shows a title and body text from string resources on a shared layout, with a back button that
 * closes the screen.
 */
package com.example.musicscore.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.example.musicscore.R;

public class HelpActivity extends AppCompatActivity {
    /**
     * Subclasses overwrite these in instance initializers, which run before onCreate reads them,
     * so each subclass shows its own strings.
     */
    protected int titleRes = R.string.help_title;
    protected int textRes = R.string.help_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        ((TextView) findViewById(R.id.title_textpage)).setText(titleRes);
        ((TextView) findViewById(R.id.content_textpage)).setText(textRes);
        findViewById(R.id.ComeBackBtn_textpage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
