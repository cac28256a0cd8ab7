/*
 * Shares the MediaStore Uri that DownloadImage produced through a chooser, so the receiving app
 * reads the stored image and not the download url.
 */
package com.valrano.frasesamorosas.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valrano.frasesamorosas.R;

/**
 * Sends the downloaded image through the share sheet.
 */
public class DownloadImageForShare extends DownloadImage {

    @Override
    protected void concluir(Context context, Uri uri) {
        // The read grant lets the chosen app open the content Uri.
        Intent it = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(it, context.getString(R.string.compartilhar)));
    }
}
