/*
 * Holds one message record: id, text, share count, optional image URL and category list. Every
 * constructor sets the id, text and share count. The image URL and category list stay null unless
 * the chosen constructor takes them, so callers of getUrlImagem and getCategorias must handle
 * null.
 */
package com.valrano.frasesamorosas.model;

import java.util.ArrayList;

public class Mensagem {

    private int mId;
    private String mTexto;
    private int mCompartilhamentos;
    private String mUrlImagem;
    private ArrayList<Categoria> mCategorias;

    public Mensagem(int id, String texto, int compartilhamentos, String url, ArrayList<Categoria> categorias) {
        mId = id;
        mTexto = texto;
        mCompartilhamentos = compartilhamentos;
        mUrlImagem = url;
        mCategorias = categorias;
    }

    public Mensagem(int id, String texto, int compartilhamentos, String url) {
        mId = id;
        mTexto = texto;
        mCompartilhamentos = compartilhamentos;
        mUrlImagem = url;
    }

    /**
     * With this constructor getUrlImagem returns null even when categories are supplied.
     */
    public Mensagem(int id, String texto, int compartilhamentos, ArrayList<Categoria> categorias) {
        mId = id;
        mTexto = texto;
        mCompartilhamentos = compartilhamentos;
        mCategorias = categorias;
    }

    public Mensagem(int id, String texto, int compartilhamentos) {
        mId = id;
        mTexto = texto;
        mCompartilhamentos = compartilhamentos;
    }

    public int getId() {
        return mId;
    }

    public String getTexto() {
        return mTexto;
    }

    public int getCompartilhamentos() {
        return mCompartilhamentos;
    }

    public String getUrlImagem() {
        return mUrlImagem;
    }

    /**
     * Returns the same list reference that was passed to the constructor, so changes made through
     * it alter this message's categories.
     */
    public ArrayList<Categoria> getCategorias() {
        return mCategorias;
    }

}
