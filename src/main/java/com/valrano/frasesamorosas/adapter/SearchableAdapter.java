/*
 * Renders search results. Each Mensagem is either plain text or, when it carries an image URL, a
 * picture loaded with Picasso, and the row switches between its text and image sections to match.
 * onBindViewHolder decides the kind once and stores it as "text" or "image" in the share button's
 * tag. The share click reads that tag back to choose between sharing the text and downloading the
 * image. Image actions wrap the message id and URL in a new Imagem so the picture download helpers
 * can take it. Taps on a whole row go to a static listener common to all instances.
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
import com.valrano.frasesamorosas.model.Mensagem;

import java.util.ArrayList;

public class SearchableAdapter extends RecyclerView.Adapter<SearchableAdapter.MyViewHolder> {

    private static final String TAG = "SearchableAdapter";

    /**
     * The results list is kept by reference, and adapter positions map one-to-one onto it.
     */
    private ArrayList<Mensagem> itens;
    private Context context;

    int AD_TYPE = 0;
    int CONTENT_TYPE = 1;
    int adCountChange = 20;
    int adDivideChange = 6;

    public SearchableAdapter(Context context, ArrayList<Mensagem> itens) {
        this.context = context;
        this.itens = itens;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CONTENT_TYPE) {
            // Content rows use item_searchable, which holds both the text and image sections.
            // Other types get the banner layout.
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_searchable, parent, false);

            return new MyViewHolder(itemLayoutView);
        }
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ads, parent, false);

        return new MyViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // No ad rows are inserted, so the position indexes the list directly.
        final Mensagem mensagem = itens.get(position);

        // animacao
        final Animation anim = AnimationUtils.loadAnimation(context, R.anim.blink);

        // tipo de compartilhamento
        String shareType = "text";

        // compartilhamentos
        holder.viewLegenda.setVisibility(View.GONE);
        // Resetting the caption and then showing it only for a positive count keeps reused rows
        // from showing an old count.
        if(mensagem.getCompartilhamentos() > 0) {
            holder.viewLegenda.setVisibility(View.VISIBLE);
            holder.countShare.setText(mensagem.getCompartilhamentos()+" "+context.getString(R.string.shares));
        }

        // verifica se eh imagem ou texto
        if(mensagem.getUrlImagem() != null && !mensagem.getUrlImagem().equals("null")) {
            // An image counts as present only when the URL is non-null and is not the literal text
            // "null". In that case the kind becomes "image", which the share button later reads
            // from its tag, the text section is hidden and the image section is shown.
            shareType = "image";
            holder.viewText.setVisibility(View.GONE);
            holder.viewImage.setVisibility(View.VISIBLE);
            // The spinner stays visible until either Picasso callback hides it.
            holder.progressImagem.setVisibility(View.VISIBLE);
            Picasso.with(context)
                    .load(mensagem.getUrlImagem())
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.loading)
                    .into(holder.imagem, new Callback() {
                        @Override
                        public void onSuccess() {
                            if(holder.progressImagem != null)
                                holder.progressImagem.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            if(holder.progressImagem != null)
                                holder.progressImagem.setVisibility(View.GONE);
                        }
                    });
            holder.imagem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message id and URL are wrapped in an Imagem because
                    // DownloadImageForGallery takes that type.
                    Imagem imagem = new Imagem(mensagem.getId(), mensagem.getUrlImagem());
                    new DownloadImageForGallery().iniciar(context, imagem, holder.progressImagem);
                }
            });
        } else {
            // Text-only results hide the image section.
            holder.viewText.setVisibility(View.VISIBLE);
            holder.viewImage.setVisibility(View.GONE);
        }
        // The text is set for both kinds, so copy and edit work on image results too.
        holder.mensagem.setText(mensagem.getTexto());

        // ação copiar
        holder.viewCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copy always uses the message text, whatever the kind.
                Utils.copyText(mensagem.getId(), mensagem.getTexto(), context);
            }
        });

        // ação editar
        holder.viewEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, MensagemEditarActivity.class);
                it.putExtra("id", mensagem.getId());
                it.putExtra("texto", mensagem.getTexto());
                context.startActivity(it);
            }
        });

        // ação compartilhar
        holder.viewShare.setTag(shareType);
        // The kind is written to the view's tag on every bind and read back when clicked. For
        // example, a result with an image URL sets "image", so a click counts an "image" share and
        // starts DownloadImageForShare. A result whose URL is the text "null" sets "text" and
        // shares the message text.
        holder.viewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String t = (String) view.getTag();
                Utils.contaSharePost(context, mensagem.getId(), t);
                // t is always "text" or "image", because onBindViewHolder sets only those two
                // values.
                if(t.equals("text")) {
                    Utils.shareText(mensagem.getTexto(), context);
                } else if(t.equals("image")) {
                    // A fresh Imagem is built from id and URL for the share download, as for the
                    // gallery tap.
                    Imagem imagem = new Imagem(mensagem.getId(), mensagem.getUrlImagem());
                    new DownloadImageForShare().iniciar(context, imagem, holder.progressImagem);
                }
            }
        });

        // categorias
        holder.viewCategorias.removeAllViews();
        // Tags are cleared and the container hidden before rebuilding, so reused rows do not keep
        // old categories.
        holder.viewCategorias.setVisibility(View.GONE);
        if(mensagem.getCategorias().size() > 0){
            holder.viewCategorias.setVisibility(View.VISIBLE);
            // Each tag blinks when tapped and opens MainActivity with "categoria_id" and
            // "categoria_nome".
            for (final Categoria categoria : mensagem.getCategorias()) {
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
        // Every row is a content row.
        return CONTENT_TYPE;
    }

    @Override
    public int getItemCount() {
        return itens.size();
    }

    /**
     * The holder keeps both the text and image section views, so one layout serves both kinds.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        // banner
        public AdView adView;

        public TextView id;
        public TextView mensagem;
        public ImageView imagem;
        public RelativeLayout viewCopy;
        public RelativeLayout viewEdit;
        public RelativeLayout viewShare;
        public LinearLayout viewText;
        public RelativeLayout viewImage;
        public ProgressBar progressImagem;
        public LinearLayout viewLegenda;
        public TextView countShare;
        public LinearLayout viewCategorias;

        public MyViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.itemAdView);
            mensagem = view.findViewById(R.id.mensagem);
            imagem = view.findViewById(R.id.imagem);
            viewCopy = view.findViewById(R.id.view_copy);
            viewEdit = view.findViewById(R.id.view_edit);
            viewShare = view.findViewById(R.id.view_share);
            viewText = view.findViewById(R.id.view_text);
            viewImage = view.findViewById(R.id.view_image);
            progressImagem = view.findViewById(R.id.progress_imagem);
            viewLegenda = view.findViewById(R.id.view_legenda);
            countShare = view.findViewById(R.id.count_shares);
            viewCategorias = view.findViewById(R.id.view_categorias);
            // onClick
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position is read when the click happens.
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
     * The listener is static, so the last call on any instance applies to all of them.
     */
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        listener = clickListener;
    }

}
