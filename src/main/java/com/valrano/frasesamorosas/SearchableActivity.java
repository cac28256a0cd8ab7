/*
 * Shows search results for the query extra. The query becomes the title, an empty list goes on
 * screen at once, and the list is filled in place when carregar hands back the backend's JSON
 * array on the main thread.
 */
package com.valrano.frasesamorosas;

import android.app.Activity;
import android.app.SearchManager;
import android.net.Uri;
import android.os.Bundle;

import com.valrano.frasesamorosas.adapter.SearchableAdapter;
import com.valrano.frasesamorosas.lib.Utils;
import com.valrano.frasesamorosas.model.Mensagem;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Search results: phrases as text cards, images (with a url) as image cards.
 */
public class SearchableActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String query = getIntent().getStringExtra(SearchManager.QUERY);
        setTitle(query);
        final ArrayList<Mensagem> itens = new ArrayList<>();
        final SearchableAdapter adapter = new SearchableAdapter(this, itens);
        setContentView(Utils.lista(this, adapter));
        // Uri.encode escapes spaces and accents, so "BOM DIA" is requested as
        // "search?q=BOM%20DIA".
        Utils.carregar(this, "search?q=" + Uri.encode(query), json -> {
            for (int i = 0; i < json.length(); i++) {
                JSONObject o = json.getJSONObject(i);
                // optString with a null default leaves url null for text items, so text and image
                // results share this constructor.
                itens.add(new Mensagem(o.getInt("id"), o.getString("texto"), o.getInt("compartilhamentos"),
                        o.optString("url", null), Utils.categorias(o)));
            }
            // Items are added to the list the adapter already holds, so it must be told to redraw.
            adapter.notifyDataSetChanged();
        });
    }
}
