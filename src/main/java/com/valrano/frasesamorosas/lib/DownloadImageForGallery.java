package com.valrano.frasesamorosas.lib;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.valrano.frasesamorosas.R;

/**
 * Leaves the downloaded image in the device's gallery and says so in a toast.
 */
public class DownloadImageForGallery extends DownloadImage {

    @Override
    protected void concluir(Context context, Uri uri) {
        Toast.makeText(context, R.string.imagem_salva, Toast.LENGTH_SHORT).show();
    }
}
