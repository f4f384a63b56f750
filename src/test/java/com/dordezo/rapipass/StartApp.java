/*
 * Runs as a single test that loads the cards listed in BalanceServer's default data file into the
 * app. It then refreshes them from a local server that serves the same file and renders the home
 * screen to a PNG. The cards are saved through c.init and c.instance before HomeActivity starts,
 * and pull-to-refresh is triggered by calling the SwipeRefreshLayout listener. Drawing uses native
 * graphics at a fixed 360x720 dp xhdpi size, and the server is stopped in finally even when a step
 * throws.
 */
package com.dordezo.rapipass;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordezo.models.Tarjetas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Properties;
import java.util.TreeSet;

import android.support.v4.media.c;
import app.appset.ApiCallTask;
import balanceserver.BalanceServer;

/**
 * The start: mvn -B test -Dtest=StartApp. Serves the cards of the balance server stand-in's data
 * file, saves them as the user's cards, launches HomeActivity as the launcher does, refreshes
 * every balance from the server and saves the screen as home.png in the build directory.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The same file feeds both the server and the list of cards saved below, so every saved
        // card has an answer.
        BalanceServer server = BalanceServer.fromFile(Paths.get(BalanceServer.DEFAULT_DATA));
        System.setProperty(ApiCallTask.SERVER_PROPERTY, server.start(0));
        try {
            Properties data = new Properties();
            try (Reader in = Files.newBufferedReader(Paths.get(BalanceServer.DEFAULT_DATA))) {
                data.load(in);
            }
            c.init(RuntimeEnvironment.getApplication());
            // A TreeSet sorts the keys, so the cards are saved in the same order on every run.
            for (String key : new TreeSet<>(data.stringPropertyNames())) {
                Tarjetas card = new Tarjetas();
                // A key such as 1.10000001 gives type 1 from its first character and number
                // 10000001 from index 2 onward. Any type other than 1 is named Panapass.
                card.setTipo(Integer.parseInt(key.substring(0, 1)));
                card.setIdTarjeta(key.substring(2));
                card.setNombre((card.getTipo() == 1 ? "Metro " : "Panapass ") + card.getIdTarjeta());
                // Saved as 0.00, so the balances in the picture are the ones that came from the
                // server.
                card.setSaldo("0.00");
                card.setFecha(new Date());
                c.instance.saveTarjeta(card);
            }

            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, main).setup().get();
            MainLooper.idle();
            // Pull-to-refresh: every card is queried.
            SwipeRefreshLayout swipe = home.findViewById(R.id.swiperefresh);
            swipe.setRefreshing(true);
            // mListener is private, so it is reached by reflection, as in HomeActivityTest.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            MainLooper.waitUntil(() -> !swipe.isRefreshing());

            View screen = home.getWindow().getDecorView();
            // setup has measured and laid out the decor view, so its width and height follow the
            // qualifiers in @Config.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The build directory, as the build wrote it into Robolectric's configuration.
            Properties config = new Properties();
            try (InputStream in = StartApp.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
                config.load(in);
            }
            // If the properties resource is missing, the stream is null and load throws before any
            // file is written.
            File buildDir = new File(config.getProperty("android_resource_apk")).getParentFile();
            File png = new File(buildDir, "home.png");
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Pantalla guardada en " + png);
        } finally {
            server.stop();
        }
    }
}
