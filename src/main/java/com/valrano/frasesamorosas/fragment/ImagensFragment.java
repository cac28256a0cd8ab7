/*
 * Builds the images tab. It returns a RecyclerView bound to an empty list at once, then fills that
 * list in the main-thread callback of an asynchronous fetch of "imagens" plus the host's category
 * filter.
 */
package com.valrano.frasesamorosas.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.valrano.frasesamorosas.MainActivity;
import com.valrano.frasesamorosas.adapter.ImagensAdapter;
import com.valrano.frasesamorosas.lib.Utils;
import com.valrano.frasesamorosas.model.Imagem;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The images tab, of the screen's category if it has one.
 */
public class ImagensFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ArrayList<Imagem> itens = new ArrayList<>();
        final ImagensAdapter adapter = new ImagensAdapter(getContext(), itens);
        // With category 2 the path is "imagens?categoria=2". Without a category it is plain
        // "imagens".
        Utils.carregar(getContext(), "imagens" + ((MainActivity) getActivity()).filtro(), json -> {
            for (int i = 0; i < json.length(); i++) {
                JSONObject o = json.getJSONObject(i);
                // getString("url") makes the url required here, unlike in search results, where it
                // is optional.
                itens.add(new Imagem(o.getInt("id"), o.getString("texto"), o.getInt("compartilhamentos"),
                        o.getString("url"), Utils.categorias(o)));
            }
            // Runs once per fetch, after every item is added.
            adapter.notifyDataSetChanged();
        });
        return Utils.lista(getContext(), adapter);
    }
}
