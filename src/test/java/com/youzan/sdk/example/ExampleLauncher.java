package com.youzan.sdk.example;

import com.youzan.sdk.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the example Activity under Robolectric against the stand-in and prints what it shows:
 * {@code mvn -B -q test -Dtest=ExampleLauncher -Dsurefire.failIfNoSpecifiedTests=false}
 */
public class ExampleLauncher extends StandInTest {

    @Test
    public void run() throws Exception {
        final ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        await(() -> activity.status.getText().toString().startsWith("registered "));
        System.out.println("example shows: " + activity.status.getText());
    }
}
