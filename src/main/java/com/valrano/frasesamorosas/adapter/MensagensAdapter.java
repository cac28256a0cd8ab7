/*
 * Shows a list of Mensagem texts in RecyclerView rows, with a share count, copy, edit and share
 * actions, and tappable category tags. MyViewHolder caches the row's views when item_mensagem is
 * inflated. onBindViewHolder writes the text and replaces all listeners each time a reused holder
 * is given a new position. Taps on a whole row reach a static OnItemClickListener that all
 * instances of this adapter share.
 */
package com.valrano.frasesamorosas.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.valrano.frasesamorosas.MainActivity;
import com.valrano.frasesamorosas.MensagemEditarActivity;
import com.valrano.frasesamorosas.R;
import com.valrano.frasesamorosas.lib.Utils;
import com.valrano.frasesamorosas.model.Categoria;
import com.valrano.frasesamorosas.model.Mensagem;

import java.util.ArrayList;

public class MensagensAdapter extends RecyclerView.Adapter<MensagensAdapter.MyViewHolder> {

    private static final String TAG = "MensagensAdapter";

    /**
     * The list is held by reference from the constructor. Positions map one-to-one onto it.
     */
    private ArrayList<Mensagem> itens;
    private Context context;
    private FragmentManager fragmentManager;
    private String tokenUser;

    int AD_TYPE = 0;
    int CONTENT_TYPE = 1;
    int adCountChange = 20;
    int adDivideChange = 6;

    public MensagensAdapter(Context context, ArrayList<Mensagem> itens) {
        this.context = context;
        this.itens = itens;
    }

    @Override
    public MensagensAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only CONTENT_TYPE leads to item_mensagem; any other value inflates the banner layout.
        if (viewType == CONTENT_TYPE) {
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mensagem, parent, false);

            return new MyViewHolder(itemLayoutView);
        }
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ads, parent, false);

        return new MyViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The position indexes itens directly, because no ad rows are placed between the messages.
        final Mensagem mensagem = itens.get(position);

        // animacao
        final Animation anim = AnimationUtils.loadAnimation(context, R.anim.blink);

        // The text is set on every bind so that a reused row shows the current message.
        holder.mensagem.setText(mensagem.getTexto());

        // compartilhamentos
        holder.viewLegenda.setVisibility(View.GONE);
        // The caption is hidden first and shown only for a count above zero, which resets rows
        // reused from items that had shares.
        if(mensagem.getCompartilhamentos() > 0) {
            holder.viewLegenda.setVisibility(View.VISIBLE);
            holder.countShare.setText(mensagem.getCompartilhamentos()+" "+context.getString(R.string.shares));
        }

        // ação copiar
        holder.viewCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The copy action captures this bind's mensagem, so a reused row copies the
                // message it shows now.
                Utils.copyText(mensagem.getId(), mensagem.getTexto(), context);
            }
        });

        // ação editar
        holder.viewEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MensagemEditarActivity receives the id and text under the keys "id" and "texto".
                Intent it = new Intent(context, MensagemEditarActivity.class);
                it.putExtra("id", mensagem.getId());
                it.putExtra("texto", mensagem.getTexto());
                context.startActivity(it);
            }
        });

        // ação compartilhar
        holder.viewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share is counted with type "text", then the text itself is shared with no
                // download step.
                Utils.contaSharePost(context, mensagem.getId(), "text");
                Utils.shareText(mensagem.getTexto(), context);
            }
        });

        // categorias
        holder.viewCategorias.removeAllViews();
        // Clearing and hiding before the loop keeps tags from piling up on reused rows. A message
        // with no categories leaves the container hidden.
        holder.viewCategorias.setVisibility(View.GONE);
        if(mensagem.getCategorias().size() > 0){
            holder.viewCategorias.setVisibility(View.VISIBLE);
            for (final Categoria categoria : mensagem.getCategorias()) {
                TextView tv = new TextView(context);
                tv.setText(categoria.getNome());
                tv.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                tv.setBackgroundResource(R.drawable.bg_rounded_categoria);

                // click na categoria
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All of this row's tags share one animation object. Each tap opens
                        // MainActivity with the category's id and name.
                        v.startAnimation(anim);
                        Intent it = new Intent(context, MainActivity.class);
                        it.putExtra("categoria_id", categoria.getId());
                        it.putExtra("categoria_nome", categoria.getNome());
                        context.startActivity(it);
                    }
                });
                holder.viewCategorias.addView(tv);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is a content row.
        return CONTENT_TYPE;
    }

    @Override
    public int getItemCount() {
        return itens.size();
    }

    /**
     * Each field is looked up once, when the holder is built. Ids missing from the inflated layout
     * leave their fields null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        // banner
        public AdView adView;

        public TextView id;
        public TextView mensagem;
        public RelativeLayout viewEdit;
        public RelativeLayout viewCopy;
        public RelativeLayout viewShare;
        public LinearLayout viewLegenda;
        public TextView countShare;
        public LinearLayout viewCategorias;

        public MyViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.itemAdView);
            mensagem = view.findViewById(R.id.mensagem);
            viewEdit = view.findViewById(R.id.view_edit);
            viewCopy = view.findViewById(R.id.view_copy);
            viewShare = view.findViewById(R.id.view_share);
            viewLegenda = view.findViewById(R.id.view_legenda);
            countShare = view.findViewById(R.id.count_shares);
            viewCategorias = view.findViewById(R.id.view_categorias);
            // onClick
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, through getLayoutPosition.
                    if (listener != null) {
                        listener.onItemClick(itemView, getLayoutPosition());
                    }
                }
            });
        }
    }

    // callbacks
    private static OnItemClickListener listener;
    public interface OnItemClickListener {
        void onItemClick(View view , int position);
    }
    /**
     * This assigns the static field, so a later call from any instance replaces the listener for
     * all of them.
     */
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        listener = clickListener;
    }

}
