/*
 * Holds a category as a fixed numeric id and name; there are no setters, so neither value changes
 * after construction.
 */
package com.valrano.frasesamorosas.model;

public class Categoria {
    private int mId;
    private String mNome;

    public Categoria(int id, String nome) {
        mId = id;
        mNome = nome;
    }

    public int getId() {
        return mId;
    }

    public String getNome() {
        return mNome;
    }
}
