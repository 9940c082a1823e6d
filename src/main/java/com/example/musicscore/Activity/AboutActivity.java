/*
 * Help screen reused with the about title and text instead.
 */
package com.example.musicscore.Activity;

import com.example.musicscore.R;

public class AboutActivity extends HelpActivity {
    {
        titleRes = R.string.about_title;
        textRes = R.string.about_text;
    }
}
