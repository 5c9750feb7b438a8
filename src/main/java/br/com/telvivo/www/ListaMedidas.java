package br.com.telvivo.www;

import adapters.CustomAdapterMedidas;

import android.widget.ListAdapter;

/**
 * History of the body measurements, on ListaDieta's screen.
 */
public class ListaMedidas extends ListaDieta {

    @Override
    protected String titulo() {
        return "Histórico de medidas";
    }

    @Override
    protected ListAdapter adapter() {
        return new CustomAdapterMedidas(this, bd.getListaMedidas());
    }
}
