package com.valrano.frasesamorosas.lib;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valrano.frasesamorosas.R;
import com.valrano.frasesamorosas.model.Imagem;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the image off the main thread while the progress bar shows, and stores it in the
 * device's images (MediaStore), where other apps can read it; the subclass decides what follows. A
 * failure hides the bar and says so in a toast.
 */
public abstract class DownloadImage {

    public void iniciar(final Context context, final Imagem imagem, final ProgressBar progress) {
        progress.setVisibility(View.VISIBLE);
        new Thread(() -> {
            byte[] bytes = null;
            try {
                bytes = Utils.ler(new URL(imagem.getUrl()).openStream());
            } catch (IOException e) {
                e.printStackTrace();
            }
            final byte[] baixados = bytes;
            new Handler(Looper.getMainLooper()).post(() -> {
                progress.setVisibility(View.GONE);
                try {
                    if (baixados == null) throw new IOException(imagem.getUrl());
                    concluir(context, salvar(context, imagem, baixados));
                } catch (IOException e) {
                    Toast.makeText(context, R.string.erro_download, Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }

    private static Uri salvar(Context context, Imagem imagem, byte[] bytes) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "imagem_" + imagem.getId() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
        }
        return uri;
    }

    protected abstract void concluir(Context context, Uri uri);
}
