/*
 * Static helpers used by the screens. Card actions (clipboard and text share), fire-and-forget
 * POSTs (share counts and push token registration), and the GET loader that feeds every list all
 * go through request(), which joins the api_url string with a path. Only carregar reports back,
 * and it does so on the main thread.
 */
package com.valrano.frasesamorosas.lib;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrano.frasesamorosas.R;
import com.valrano.frasesamorosas.model.Categoria;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Card actions and backend access; the backend's address is the api_url string.
 */
public class Utils {

    /**
     * Callback for carregar. A JSONException thrown while reading the list is caught and logged by
     * carregar.
     */
    public interface Resposta {
        void recebida(JSONArray json) throws JSONException;
    }

    public static void copyText(int id, String texto, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is the item's id as text. The copied content is the text itself.
        clipboard.setPrimaryClip(ClipData.newPlainText(String.valueOf(id), texto));
        Toast.makeText(context, R.string.texto_copiado, Toast.LENGTH_SHORT).show();
    }

    public static void shareText(String texto, Context context) {
        Intent it = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, texto);
        context.startActivity(Intent.createChooser(it, context.getString(R.string.compartilhar)));
    }

    public static void contaSharePost(Context context, int id, String type) {
        // The body is form-encoded: id 1 with type "text" POSTs "id=1&type=text" to api_url +
        // "share".
        enviar(context, "share", "id=" + id + "&type=" + type);
    }

    public static void requestUserRegister(Context context, String token) {
        // The token is encoded because it goes into a form body where reserved characters would
        // split it.
        enviar(context, "register", "token=" + Uri.encode(token));
    }

    /**
     * Fetches a JSON list off the main thread and hands it over on the main thread; a backend that
     * can't be reached gives an empty list.
     */
    public static void carregar(final Context context, final String caminho, final Resposta resposta) {
        new Thread(() -> {
            JSONArray json;
            try {
                // A null body makes this a GET. An HTTP error status (getInputStream throws), a
                // network failure or invalid JSON all give an empty list, so callers cannot tell a
                // failure from no results.
                json = new JSONArray(request(context, caminho, null));
            } catch (IOException | JSONException e) {
                json = new JSONArray();
            }
            final JSONArray lista = json;
            // The callback is posted to the main looper because it changes adapters and views.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    resposta.recebida(lista);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }).start();
    }

    public static RecyclerView lista(Context context, RecyclerView.Adapter<?> adapter) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    public static ArrayList<Categoria> categorias(JSONObject item) throws JSONException {
        ArrayList<Categoria> categorias = new ArrayList<>();
        JSONArray json = item.optJSONArray("categorias");
        // A missing or non-array "categorias" field gives an empty list, not an error.
        for (int i = 0; json != null && i < json.length(); i++) {
            JSONObject c = json.getJSONObject(i);
            categorias.add(new Categoria(c.getInt("id"), c.getString("nome")));
        }
        return categorias;
    }

    public static byte[] ler(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads 8 KB at a time until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void enviar(final Context context, final String caminho, final String corpo) {
        // Network calls cannot run on the main thread. Errors here are only logged, so the caller
        // never learns whether the count or registration reached the backend.
        new Thread(() -> {
            try {
                request(context, caminho, corpo);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    private static String request(Context context, String caminho, String corpo) throws IOException {
        // The path is appended to api_url as is, for example api_url + "mensagens?categoria=2".
        URL url = new URL(context.getString(R.string.api_url) + caminho);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        if (corpo != null) {
            // Enabling output switches HttpURLConnection from GET to POST.
            con.setDoOutput(true);
            con.getOutputStream().write(corpo.getBytes("UTF-8"));
        }
        // The response is decoded as UTF-8 whatever the server's headers say.
        return new String(ler(con.getInputStream()), "UTF-8");
    }
}
