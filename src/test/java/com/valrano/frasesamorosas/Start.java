/*
 * Runs the app as a test: it starts a Backend on 8089, opens MainActivity from the package's
 * launch intent, and waits for both tabs with AppTest's helpers. It then prints the title, the tab
 * titles and each laid-out card's visible texts, and draws the window into a PNG. Native graphics
 * mode makes the drawing produce real pixels, and the phone-size screen makes the picture look
 * like a device.
 */
package com.valrano.frasesamorosas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.Backend;

/**
 * Starts the app: runs the backend stand-in, opens the main screen as a launcher does, prints what
 * it shows and writes the screen to target/tela.png. Run with mvn -q test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void iniciar() throws Exception {
        Backend backend = new Backend(8089);
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent has no category extras, so the unfiltered home screen opens.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        System.out.println("Título: " + activity.getTitle());
        System.out.println("Abas: " + AppTest.textos(((ViewGroup) activity.findViewById(R.id.viewpager)).getChildAt(0)));
        // lista waits for 4 phrases and 3 images, but on this shorter screen imprimir prints only
        // the cards actually laid out, which can be fewer.
        imprimir("Mensagens", AppTest.lista(activity, 0, 4));
        imprimir("Imagens", AppTest.lista(activity, 1, 3));
        gravar(activity);
        backend.stop();
    }

    private static void imprimir(String aba, ViewGroup lista) {
        for (int i = 0; i < lista.getChildCount(); i++) {
            System.out.println(aba + " " + (i + 1) + ": " + AppTest.textos(lista.getChildAt(i)));
        }
    }

    private static void gravar(Activity activity) throws Exception {
        View tela = activity.getWindow().getDecorView();
        // The bitmap is sized to the decor view that setup already measured.
        Bitmap bitmap = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
        tela.draw(new Canvas(bitmap));
        // The target directory must already exist, as it does after a Maven build.
        try (FileOutputStream out = new FileOutputStream("target/tela.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Tela gravada em target/tela.png");
    }
}
