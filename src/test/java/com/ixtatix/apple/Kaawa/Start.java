/*
 * Launches the app's first screen once under Robolectric and walks its view tree depth first,
 * printing each visible text view in layout order.
 */
package com.ixtatix.apple.Kaawa;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app on its host, not a test: the backend stand-in, then the launcher's activity under Robolectric,
 * and prints what its screen shows. Run it with: mvn -q test -Dtest=Start
 */
public class Start extends AppTest {

    @Test
    public void start() {
        print(launch().getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden group is skipped along with all its children, even visible ones.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty text view prints its hint in brackets instead, so blank inputs still show
            // what they ask for.
            boolean empty = textView.getText().length() == 0;
            System.out.println(view.getClass().getSimpleName() + ": " + (empty ? "[" + textView.getHint() + "]" : textView.getText()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
