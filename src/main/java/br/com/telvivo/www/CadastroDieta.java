/*
 * Builds a tabbed diet registration screen. A ViewPager gets its pages from
 * FragmentPageAdapterCadastroDieta, using tab titles from the titles_tabs_Cadastro_Dieta string
 * array, and a TabLayout is bound to it so that tabs and swipes stay in step. The pager starts on
 * the first page. Each time the activity is created, it calls apagaDietaVazia on a new
 * BancoController.
 */
package br.com.telvivo.www;

import adapters.FragmentPageAdapterCadastroDieta;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import banco.BancoController;

public class CadastroDieta extends AppCompatActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private BancoController bd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        setContentView(R.layout.activity_cadastro_dieta);

        bd = new BancoController(this);

        mTabLayout = (TabLayout) findViewById(R.id.tab_dieta);
        mViewPager = (ViewPager) findViewById(R.id.view_pager_dieta);

        mViewPager.setAdapter(new FragmentPageAdapterCadastroDieta(getSupportFragmentManager(), getResources().getStringArray(R.array.titles_tabs_Cadastro_Dieta), this));

        // setupWithViewPager builds its tabs from the adapter's page titles, so it has to run
        // after setAdapter; the indicator and text colors set next apply to those tabs.
        mTabLayout.setupWithViewPager(mViewPager);
        // muda a cor do indicadores de página
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.transparente));
        mTabLayout.setTabTextColors(getResources().getColor(R.color.transparente), getResources().getColor(R.color.transparente));
        mViewPager.setCurrentItem(0);
        mTabLayout.setSelected(false);

        //Definindo o fragmento atual

        mViewPager.setCurrentItem(0);
        mTabLayout.setSelected(false);

        // Remove as dietas vazias
        bd.apagaDietaVazia();

    }
}
