package fr.zenberel.modules.settings.ui;

import android.support.v7.app.AppCompatActivity;

import fr.zenberel.modules.settings.R;

import org.androidannotations.annotations.EActivity;

/**
 * Shows the app's help text, opened from the help entry of the settings screen.
 */
@EActivity(R.layout.lp_settings_help)
public class HelpActivity extends AppCompatActivity {
}
