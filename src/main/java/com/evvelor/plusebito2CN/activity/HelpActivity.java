/*
 * Shows help by inflating the dialog_about layout into the help_content container of
 * activity_help, with the shared status bar colour; the back row only closes the screen.
 */
package com.evvelor.plusebito2CN.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.application.Constant;

/**
 * Help for a recording's screen: the text of dialog_about.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        Constant.initStatusBar(this);
        ViewGroup content = (ViewGroup) findViewById(R.id.help_content);
        // attachToRoot is true, so the inflated views are added to help_content directly.
        LayoutInflater.from(this).inflate(R.layout.dialog_about, content, true);
        findViewById(R.id.lin_help_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
