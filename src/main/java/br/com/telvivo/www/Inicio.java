package br.com.telvivo.www;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import banco.BancoController;

import classes.Parametro;

/**
 * Entry point. Reads the licence state written by bd.Ativar()/bd.expirar() and opens MainActivity
 * when the app is activated and not expired, otherwise the presentation with the plans.
 */
public class Inicio extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Parametro parametro = new BancoController(this).getParametro();
        boolean ativado = "S".equals(parametro.getSNAtivado()) && !"S".equals(parametro.getSN_expirado());

        Intent it = new Intent(this, ativado ? MainActivity.class : Apresentacao.class);
        startActivity(it);
        finish();
    }
}
