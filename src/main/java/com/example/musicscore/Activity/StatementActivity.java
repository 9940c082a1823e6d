/*
 * Help screen reused with the statement title and text instead.
 */
package com.example.musicscore.Activity;

import com.example.musicscore.R;

public class StatementActivity extends HelpActivity {
    {
        titleRes = R.string.statement_title;
        textRes = R.string.statement_text;
    }
}
