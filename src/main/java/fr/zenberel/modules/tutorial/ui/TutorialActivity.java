/*
 * Steps through the tutorial screens of the current content language, which are read once in
 * onCreate. index starts at 0, and each tap on the button moves it forward and redraws. Once index
 * passes the last screen, the activity finishes.
 */
package fr.zenberel.modules.tutorial.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.tutorial.R;
import fr.zenberel.modules.tutorial.core.TutorialManager;

import java.util.List;

/**
 * Shows the tutorial screens of the content language one after another; the last one closes it.
 */
public class TutorialActivity extends AppCompatActivity {

    private List<TutorialManager.Screen> screens;
    /**
     * Not saved across recreation, so a new activity instance starts the tutorial again at the
     * first screen.
     */
    private int index;
    private TextView title;
    private TextView text;
    private Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lp_tutorial_activity);
        title = findViewById(R.id.tutorialTitle);
        text = findViewById(R.id.tutorialText);
        next = findViewById(R.id.tutorialNext);
        screens = TutorialManager.getScreens(LanguageHelper.getLanguageISO2Value());
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index++;
                showScreen();
            }
        });
        showScreen();
    }

    private void showScreen() {
        // An empty list finishes the activity at once from onCreate, for example when the
        // configuration has no screens for the language.
        if (index >= screens.size()) {
            finish();
            return;
        }
        TutorialManager.Screen screen = screens.get(index);
        title.setText(screen.getTitle());
        text.setText(screen.getText());
        // With 3 screens, the button reads "next" at indexes 0 and 1 and "done" at index 2; one
        // more tap then finishes.
        next.setText(index == screens.size() - 1 ? R.string.lp_tutorial_done : R.string.lp_tutorial_next);
    }
}
