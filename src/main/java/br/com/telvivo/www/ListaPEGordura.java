/*
 * Reuses ListaDieta's screen and its reload on resume, replacing only the title and the adapter's
 * rows.
 */
package br.com.telvivo.www;

import adapters.CustomAdapterPEGordura;

import android.widget.ListAdapter;

/**
 * History of the body-fat calculations, on ListaDieta's screen.
 */
public class ListaPEGordura extends ListaDieta {

    @Override
    protected String titulo() {
        return "Histórico de % de gordura";
    }

    @Override
    protected ListAdapter adapter() {
        // bd is set in ListaDieta.onResume just before adapter() is called, so it is set here.
        return new CustomAdapterPEGordura(this, bd.getListaMedidasGordura());
    }
}
