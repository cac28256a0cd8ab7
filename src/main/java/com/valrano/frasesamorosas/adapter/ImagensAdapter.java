/*
 * Binds a list of Imagem objects to RecyclerView rows. Each row shows a remote picture loaded by
 * Picasso, an optional share count, copy, edit and share actions, and a row of tappable category
 * tags. onCreateViewHolder inflates the row, and MyViewHolder looks up its child views once.
 * onBindViewHolder then fills those views and replaces every click listener for the item at that
 * position, because holders are reused for other items. A tap on a whole row goes to one static
 * OnItemClickListener, set through setOnItemClickListener and shared by every instance of this
 * adapter.
 */
package com.valrano.frasesamorosas.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valrano.frasesamorosas.MainActivity;
import com.valrano.frasesamorosas.MensagemEditarActivity;
import com.valrano.frasesamorosas.R;
import com.valrano.frasesamorosas.lib.DownloadImageForGallery;
import com.valrano.frasesamorosas.lib.DownloadImageForShare;
import com.valrano.frasesamorosas.lib.Utils;
import com.valrano.frasesamorosas.model.Categoria;
import com.valrano.frasesamorosas.model.Imagem;

import java.util.ArrayList;

public class ImagensAdapter extends RecyclerView.Adapter<ImagensAdapter.MyViewHolder> {

    private static final String TAG = "ImagensAdapter";

    /**
     * The constructor stores the caller's list itself, not a copy. getItemCount and
     * onBindViewHolder read it directly, so the caller's changes show up once the adapter is
     * notified.
     */
    private ArrayList<Imagem> itens;
    private Context context;
    private FragmentManager fragmentManager;
    private String tokenUser;

    /**
     * These view type codes are compared in onCreateViewHolder. getItemViewType below only ever
     * returns CONTENT_TYPE.
     */
    int AD_TYPE = 0;
    int CONTENT_TYPE = 1;
    int adCountChange = 20;
    int adDivideChange = 6;

    /**
     * The context is kept for the life of the adapter. It loads strings, colours and the
     * animation, and starts activities from the click handlers.
     */
    public ImagensAdapter(Context context, ArrayList<Imagem> itens) {
        this.context = context;
        this.itens = itens;
    }

    @Override
    public ImagensAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Content rows use item_imagem and any other type uses item_banner_ads. Both go through
        // the same holder, so fields whose ids a layout lacks are left null by findViewById.
        if (viewType == CONTENT_TYPE) {
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_imagem, parent, false);

            return new MyViewHolder(itemLayoutView);
        }
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ads, parent, false);

        return new MyViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The position indexes itens directly, because no ad rows are inserted and each adapter
        // position is a list position.
        final Imagem imagem = itens.get(position);

        // The blink animation is loaded once per bind and shared by all category tags of this row.
        final Animation anim = AnimationUtils.loadAnimation(context, R.anim.blink);

        // compartilhamentos
        holder.viewLegenda.setVisibility(View.GONE);
        // The caption is hidden first and shown only for a count above zero, so a reused row never
        // keeps the previous item's count. For 3 shares the text is "3", a space, then the shares
        // string.
        if(imagem.getCompartilhamentos() > 0) {
            holder.viewLegenda.setVisibility(View.VISIBLE);
            holder.countShare.setText(imagem.getCompartilhamentos()+" "+context.getString(R.string.shares));
        }

        // ação copiar
        holder.viewCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like the other listeners here, this captures the imagem of the current bind.
                // Rebinding the holder replaces it, so a click always acts on the item now shown.
                Utils.copyText(imagem.getId(), imagem.getTexto(), context);
            }
        });

        // ação editar
        holder.viewEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The editor receives the image's id and text under the extras "id" and "texto".
                Intent it = new Intent(context, MensagemEditarActivity.class);
                it.putExtra("id", imagem.getId());
                it.putExtra("texto", imagem.getTexto());
                context.startActivity(it);
            }
        });

        // ação compartilhar
        holder.viewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share is counted with type "image" before the download starts. The row's
                // progress bar is passed along to the download helper.
                Utils.contaSharePost(context, imagem.getId(), "image");
                new DownloadImageForShare().iniciar(context, imagem, holder.progressImagem);
            }
        });

        // ação no clique da imagem
        holder.imagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the picture itself starts a gallery download rather than a share.
                new DownloadImageForGallery().iniciar(context, imagem, holder.progressImagem);
            }
        });

        // imagem
        holder.progressImagem.setVisibility(View.VISIBLE);
        // The spinner is shown before each load and hidden in both Picasso callbacks, so it goes
        // away whether the URL loads or fails. The loading drawable serves as both placeholder and
        // error image.
        Picasso.with(context)
                .load(imagem.getUrl())
                .placeholder(R.drawable.loading)
                .error(R.drawable.loading)
                .into(holder.imagem, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The null check covers a holder whose layout has no progress_imagem view.
                        if(holder.progressImagem != null)
                            holder.progressImagem.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        if(holder.progressImagem != null)
                            holder.progressImagem.setVisibility(View.GONE);
                    }
                });

        // categorias
        holder.viewCategorias.removeAllViews();
        // Old tags are removed before new ones are added, otherwise a reused row would build up
        // the previous item's categories. The container stays hidden when the list is empty.
        holder.viewCategorias.setVisibility(View.GONE);
        if(imagem.getCategorias().size() > 0){
            holder.viewCategorias.setVisibility(View.VISIBLE);
            // Each category becomes a TextView built in code. A tap on it blinks the tag and opens
            // MainActivity with "categoria_id" and "categoria_nome" as extras.
            for (final Categoria categoria : imagem.getCategorias()) {
                TextView tv = new TextView(context);
                tv.setText(categoria.getNome());
                tv.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                tv.setBackgroundResource(R.drawable.bg_rounded_categoria);

                // click na categoria
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
        // Every position reports CONTENT_TYPE, so onCreateViewHolder always inflates item_imagem.
        return CONTENT_TYPE;
    }

    @Override
    public int getItemCount() {
        return itens.size();
    }

    /**
     * Child views are found once, when a row is inflated, and reused across binds.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        // banner
        public AdView adView;

        public ImageView imagem;
        public TextView id;
        public TextView mensagem;
        public RelativeLayout viewEdit;
        public RelativeLayout viewCopy;
        public RelativeLayout viewShare;
        public ProgressBar progressImagem;
        public LinearLayout viewLegenda;
        public TextView countShare;
        public LinearLayout viewCategorias;

        public MyViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.itemAdView);
            imagem = view.findViewById(R.id.imagem);
            viewEdit = view.findViewById(R.id.view_edit);
            viewCopy = view.findViewById(R.id.view_copy);
            viewShare = view.findViewById(R.id.view_share);
            progressImagem = view.findViewById(R.id.progress_imagem);
            viewLegenda = view.findViewById(R.id.view_legenda);
            countShare = view.findViewById(R.id.count_shares);
            viewCategorias = view.findViewById(R.id.view_categorias);
            // onClick
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition is read when the click happens, so the reported position
                    // is the row's current place, not the one it had when the holder was created.
                    if (listener != null) {
                        listener.onItemClick(itemView, getLayoutPosition());
                    }
                }
            });
        }
    }

    // callbacks
    private static OnItemClickListener listener;
    /**
     * This is the callback for taps on a whole row. It receives the holder's itemView and layout
     * position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view , int position);
    }
    /**
     * The listener is stored in a static field, so the last call on any ImagensAdapter applies to
     * the rows of every instance.
     */
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        listener = clickListener;
    }

}
