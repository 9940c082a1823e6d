/*
 * Lists the .jpg and .png files of the folder given by the path extra, sorted by absolute path, in
 * a vertical RecyclerView under the title extra. The back button closes the screen.
 */
package com.example.musicscore.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.musicscore.R;
import com.example.musicscore.adapter.ListRecyclerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChoosePicsActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    List<String> pictures = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_pics);
        ((TextView) findViewById(R.id.title_pics)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.ComeBackBtn_pics).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // listFiles returns null for a path that is not a readable directory; the list then stays
        // empty and the screen shows no rows.
        File[] files = new File(getIntent().getStringExtra("path")).listFiles();
        if (files != null) {
            for (File file : files) {
                // The suffix test is case-sensitive, so a file named A.JPG is left out.
                if (file.getName().endsWith(".jpg") || file.getName().endsWith(".png")) {
                    pictures.add(file.getAbsolutePath());
                }
            }
        }
        // Sorting compares strings, so page10.jpg comes before page2.jpg.
        Collections.sort(pictures);
        recyclerView = findViewById(R.id.pics_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ListRecyclerAdapter(pictures));
    }
}
