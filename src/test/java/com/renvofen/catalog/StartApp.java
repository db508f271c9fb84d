/*
 * Launches the app under Robolectric with native graphics on a 360x640dp screen, waits until the
 * first screen shows any text, and prints every shown text. It then draws the root view into an
 * ARGB bitmap and writes it as start.png into the directory named by the build.dir property, or
 * target when unset.
 */
package com.renvofen.catalog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README: mvn test -Pstart): launches the app against the replacement server, lets
 * the start-up sync finish, prints the texts the screen shows and saves a PNG of it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Replacement server: " + server.baseUrl());
        launch();
        waitFor("home screen", () -> !screenTexts().isEmpty());
        idle();
        System.out.println("Screen texts:");
        for (String text : screenTexts()) {
            System.out.println("  " + text);
        }
        View screen = root();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Filling with white first gives transparent parts of the screen a white background in the
        // PNG.
        bitmap.eraseColor(Color.WHITE);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("build.dir", "target"), "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
