/*
 * Holds one image record: id, share count, URL, optional text and category list. The four
 * constructors fill different subsets of these fields. Any field a constructor skips keeps the
 * Java default, so the text and categories may be null and the share count 0, and callers of the
 * getters must allow for that.
 */
package com.valrano.frasesamorosas.model;

import java.util.ArrayList;

public class Imagem {

    private int mId;
    private int mCompartilhamentos;
    private String mUrl;
    private String mTexto;
    private ArrayList<Categoria> mCategorias;


    public Imagem(int id, int compartilhamentos, String url) {
        mId = id;
        mCompartilhamentos = compartilhamentos;
        mUrl = url;
    }

    public Imagem(int id, String texto, int compartilhamentos, String url) {
        mId = id;
        mTexto = texto;
        mCompartilhamentos = compartilhamentos;
        mUrl = url;
    }

    public Imagem(int id, String texto, int compartilhamentos, String url, ArrayList<Categoria> categorias) {
        mId = id;
        mTexto = texto;
        mCompartilhamentos = compartilhamentos;
        mUrl = url;
        mCategorias = categorias;
    }

    /**
     * Only the id and URL are set here, so getCompartilhamentos returns 0 and getTexto and
     * getCategorias return null.
     */
    public Imagem(int id, String url) {
        mId = id;
        mUrl = url;
    }

    public int getId() {
        return mId;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTexto() {
        return mTexto;
    }

    public int getCompartilhamentos() {
        return mCompartilhamentos;
    }

    public ArrayList<Categoria> getCategorias() {
        return mCategorias;
    }
}
