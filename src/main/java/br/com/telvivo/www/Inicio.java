/*
 * Sends each launch on to one of three screens and then closes itself. The local parameter row is
 * checked first. When it passes, no network call is made. Otherwise Firebase is set up and a
 * single query reads the pacotesAtivados nodes whose cod_identificador equals the device serial
 * from BancoController. Every branch, including a cancelled read, ends in abrir.
 */
package br.com.telvivo.www;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import banco.BancoController;

import classes.PacoteAtivado;
import classes.Parametro;

/**
 * Entry point. Reads the licence state written by bd.Ativar()/bd.expirar() and opens MainActivity
 * when the app is activated and not expired. Otherwise it reads the device's packages once: an
 * approved package in date activates the app, other packages lead to the plans without the free
 * trial, and no package to the presentation.
 */
public class Inicio extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Declared final because the listener below still calls Ativar on it after onCreate has
        // returned.
        final BancoController bd = new BancoController(this);
        Parametro parametro = bd.getParametro();
        // Only the exact text "S" counts. A null or any other value in either flag falls through
        // to the online check, and the literal-first equals never throws on a null flag.
        if ("S".equals(parametro.getSNAtivado()) && !"S".equals(parametro.getSN_expirado())) {
            abrir(new Intent(this, MainActivity.class));
            return;
        }

        // This has to run before FirebaseDatabase.getInstance(). The activated path above returns
        // without it.
        FirebaseApp.initializeApp(this);
        // The filter on cod_identificador is done by the query. A single-value listener delivers
        // one snapshot and then detaches, so later changes to the node do not open screens again.
        FirebaseDatabase.getInstance().getReference().child("pacotesAtivados").orderByChild("cod_identificador").equalTo(bd.getSerialNumber()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.exists()) {
                    abrir(new Intent(Inicio.this, Apresentacao.class));
                    return;
                }
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                for (DataSnapshot dados : dataSnapshot.getChildren()) {
                    PacoteAtivado u = dados.getValue(PacoteAtivado.class);
                    try {
                        // Formatting and then parsing drops the time of day. A launch at 14:30
                        // compares as 00:00 of the same day, so the check below is by calendar
                        // day.
                        Date hoje = format.parse(format.format(new Date()));
                        // The check is strict: a dt_final equal to today is not after midnight
                        // today, so a package ending today does not activate. The first approved,
                        // in-date child wins and the rest are not read.
                        if ("Aprovado".equals(u.getStatusPagamento()) && format.parse(u.getDt_final()).after(hoje)) {
                            bd.Ativar();
                            abrir(new Intent(Inicio.this, MainActivity.class));
                            return;
                        }
                    } catch (ParseException e) {
                        // An unparsable dt_final only skips that child, and the loop goes on to
                        // the next one.
                        e.printStackTrace();
                    }
                }
                Intent it = new Intent(Inicio.this, SelecionarPlano.class);
                it.putExtra("esconderPacoteFree", "S");
                // This counts every child returned, whether expired or not approved, and is sent
                // as text.
                it.putExtra("quantidade", String.valueOf(dataSnapshot.getChildrenCount()));
                abrir(it);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A failed or refused read is handled like having no package.
                abrir(new Intent(Inicio.this, Apresentacao.class));
            }
        });
    }

    /**
     * Every exit goes through here. The finish call means that going back from the next screen
     * does not land on this routing screen again.
     */
    private void abrir(Intent it) {
        startActivity(it);
        finish();
    }
}
