/*
 * Hosts the community section. A bottom navigation bar swaps the content of
 * R.id.fragment_comunidade between a new feed, my-profile or notifications fragment, one per item.
 * onCreate attaches the listener and then shows the feed first.
 */
package br.com.telvivo.www;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import fragments.FragmentComunidadeFeed;
import fragments.FragmentComunidadeMeuPerfil;
import fragments.FragmentComunidadeNotificacoes;

/**
 * Community: bottom bar with the feed, my profile and the notifications swapped in
 * R.id.fragment_comunidade. Opened by the btnComunidade button of FragmentMainPerfil.
 */
public class Comunidade extends AppCompatActivity {

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Returning true marks the tapped item as selected; an unknown ID falls through to
            // false and the selection stays as it was.
            switch (item.getItemId()) {
                case R.id.navigation_feed:
                    replaceFragment(new FragmentComunidadeFeed());
                    return true;

                case R.id.navigation_meu_perfil:
                    replaceFragment(new FragmentComunidadeMeuPerfil());
                    return true;

                case R.id.navigation_notificacoes:
                    replaceFragment(new FragmentComunidadeNotificacoes());
                    return true;
            }
            return false;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comunidade);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation_comunidade);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // O feed é mostrado ao abrir.
        replaceFragment(new FragmentComunidadeFeed());
    }

    /**
     * No back stack entry is added, so Back leaves the activity instead of going to the previous
     * tab. Each tap passes in a new fragment, so its content is loaded again.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_comunidade, fragment);
        transaction.commit();
    }
}
