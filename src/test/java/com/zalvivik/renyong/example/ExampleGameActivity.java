/*
 * Main screen that the splash starts: it sets a plain text view as content, then asks the library
 * for its feedback icon, its cancellation-authorization icon and the age hint.
 */
package com.zalvivik.renyong.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zalvivik.renyong.util.AgeHint;
import com.zalvivik.renyong.view.CancellationAuth;
import com.zalvivik.renyong.view.FeedBackGame;

/**
 * The example game's screen, with the library's feedback and cancellation icons and age hint.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView game = new TextView(this);
        game.setText("游戏中");
        setContentView(game);
        FeedBackGame.postShowFeedBackIcon(this);
        CancellationAuth.postShowCancellationAuthIcon(this, 3000);
        // The age hint is added 1000 ms later, the same delay AgeHintTest checks.
        AgeHint.showAgeHint(this, 1000);
    }
}
