/*
 * Runs MainActivity against the stub CMS content with an app already selected and waits for the
 * dashboard. It then reports the decor view twice: once as it is, and once with the navigation
 * drawer open. report writes a PNG only when the native graphics mode is active. printTexts walks
 * the view tree depth first and passes each shown, non-empty text through print, which writes to
 * both standard output and screen.txt. The nested Runner picks the graphics mode once, when its
 * class loads.
 */
package fr.zenberel.modules.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.dashboard.DashboardFragment;
import fr.zenberel.stubs.CmsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README), not a test: runs the launcher under Robolectric against the stub
 * CMS server on the content in stubs/cms, writes PNGs of the first screen and of the menu where
 * native graphics load, and prints their visible texts (also to screen.txt). Output folder:
 * -Dstart.dir (target/start).
 */
@RunWith(StartApp.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Native graphics where Robolectric's native runtime has a library for this machine (Linux
     * x86-64 and Arm, macOS, Windows), else the default graphics mode, which draws nothing.
     */
    public static class Runner extends RobolectricTestRunner {
        static {
            // The name is lower-cased, and any name starting with linux, mac or windows is cut to
            // that word. So "Mac OS X" becomes "mac" and "Windows 10" becomes "windows"; other
            // names stay whole.
            String os = System.getProperty("os.name").toLowerCase(Locale.ROOT).replaceAll("^(linux|mac|windows).*", "$1");
            // Maps the JVM's arch names to the folder names: amd64 becomes x86_64 and arm64
            // becomes aarch64.
            String arch = System.getProperty("os.arch").replace("amd64", "x86_64").replace("arm64", "aarch64");
            // Looks for a native/<os>/<arch>/ folder on the runner's class path. If it is missing,
            // the graphics mode property is left as it was.
            if (Runner.class.getClassLoader().getResource("native/" + os + "/" + arch + "/") != null) {
                // Set in the static initialiser, which runs before the superclass constructor
                // reads the configuration.
                System.setProperty("robolectric.graphicsMode", GraphicsMode.Mode.NATIVE.name());
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    @Test
    public void start() throws Exception {
        // The output folder and its parents are created if missing.
        File dir = new File(System.getProperty("start.dir", "target/start"));
        dir.mkdirs();
        CmsServer server = new CmsServer(new File("stubs/cms")).start();
        ClientConfig.getInstance().rootUrl = server.getRootUrl();
        // an app is chosen already: no app switch screen first
        ConfigLoaderManager.setSelectedApps(Collections.singletonList(101));
        // Autoflush keeps screen.txt current line by line. The stream closes before the server
        // stops in finally.
        try (PrintStream texts = new PrintStream(new FileOutputStream(new File(dir, "screen.txt")), true, "UTF-8")) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waits up to 100 rounds for the dashboard. If it never appears, the reports still run
            // on whatever is shown.
            for (int i = 0; i < 100 && !(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DashboardFragment); i++) {
                idle();
            }
            // Ten more rounds, 500 ms of looper time, let content that loads after the dashboard
            // appears reach the screen.
            for (int i = 0; i < 10; i++) {
                idle();
            }
            View screen = activity.getWindow().getDecorView();
            report(screen, new File(dir, "screen.png"), texts);

            DrawerLayout drawer = activity.findViewById(R.id.menu_drawer);
            // false opens the drawer without animation, so a single idle settles it.
            drawer.openDrawer(GravityCompat.START, false);
            idle();
            report(screen, new File(dir, "menu.png"), texts);
        } finally {
            server.stop();
        }
    }

    private static void idle() throws InterruptedException {
        // Advances the main looper by 50 ms and sleeps 20 ms of real time, so background loading
        // can progress.
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        Thread.sleep(20);
    }

    private static void report(View screen, File png, PrintStream texts) throws Exception {
        // Reads the mode Robolectric actually applied to this run, not the system property.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            // The bitmap takes the view's laid-out size. Under the class qualifiers, xhdpi is 2 px
            // per dp, so a 360×640 dp screen is 720×1280 px. A zero width or height makes
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            print("== " + png.getPath(), texts);
        } else {
            // Without native graphics no PNG is written, but the texts are still printed.
            print("== " + png.getName() + " not drawn: no native graphics on this machine", texts);
        }
        printTexts(screen, texts);
    }

    private static void printTexts(View view, PrintStream texts) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped entirely.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, so only labels that show something are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            print(((TextView) view).getText().toString(), texts);
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, one whole subtree before the next.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void print(String line, PrintStream texts) {
        System.out.println(line);
        // Each line goes to the console and to screen.txt alike.
        texts.println(line);
    }
}
