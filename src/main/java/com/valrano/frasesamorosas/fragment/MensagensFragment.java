/*
 * Builds the phrases tab. It returns a RecyclerView bound to an empty list at once, then fills
 * that list when the asynchronous fetch of "mensagens" plus the host's category filter calls back
 * on the main thread.
 */
package com.valrano.frasesamorosas.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.valrano.frasesamorosas.MainActivity;
import com.valrano.frasesamorosas.adapter.MensagensAdapter;
import com.valrano.frasesamorosas.lib.Utils;
import com.valrano.frasesamorosas.model.Mensagem;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The phrases tab, of the screen's category if it has one.
 */
public class MensagensFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ArrayList<Mensagem> itens = new ArrayList<>();
        final MensagensAdapter adapter = new MensagensAdapter(getContext(), itens);
        // With category 2 the path is "mensagens?categoria=2". An unreachable backend yields an
        // empty array and an empty tab.
        Utils.carregar(getContext(), "mensagens" + ((MainActivity) getActivity()).filtro(), json -> {
            for (int i = 0; i < json.length(); i++) {
                JSONObject o = json.getJSONObject(i);
                // This constructor takes no url, so phrases never become image cards.
                itens.add(new Mensagem(o.getInt("id"), o.getString("texto"), o.getInt("compartilhamentos"),
                        Utils.categorias(o)));
            }
            // The adapter holds this same list, so only a notification is needed to show the new
            // items.
            adapter.notifyDataSetChanged();
        });
        return Utils.lista(getContext(), adapter);
    }
}
