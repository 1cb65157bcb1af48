package com.zalvanex.plus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start here (README): launches it in Robolectric against the catalogue stand-in,
 * prints the screen it comes to and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Host.startServer();
        Host host = new Host().install().launch();
        System.out.println("== screen ==\n" + host.screenText());
        System.out.println("== toasts ==\n" + String.join("\n", host.toasts()));
        host.screenshot(new File("target/start.png"));
        System.out.println("== screenshot: target/start.png ==");
    }
}
