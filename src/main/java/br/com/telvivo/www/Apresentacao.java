/*
 * Drives an introductory pager whose tab strip serves only as a page indicator, and passes page
 * changes on to a check image. The adapter gets the title array and this activity, so it has
 * access to atualizaCheck. That method maps positions 1 to 4 to the four check images and leaves
 * the image unchanged for any other value.
 */
package br.com.telvivo.www;

import adapters.FragmentPageAdapterApresentacao;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Presentation screen. It has a pager whose pages are titled from apresentacao_array, a check
 * image updated by atualizaCheck, and a button leading to SelecionarPlano.
 */
public class Apresentacao extends AppCompatActivity {

    private Button btnVerPlanos;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private int[] checks = {R.mipmap.check_01, R.mipmap.check_02, R.mipmap.check_03, R.mipmap.check_04};
    /**
     * Static and assigned in onCreate, so atualizaCheck can only work after onCreate has run.
     */
    private static ImageView imgCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_apresentacao);

        imgCheck = (ImageView) findViewById(R.id.imgCheck);

        mTabLayout = (TabLayout) findViewById(R.id.tab_apresentacao);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        // Passing this gives the adapter access to this activity's public atualizaCheck.
        mViewPager.setAdapter(new FragmentPageAdapterApresentacao(getSupportFragmentManager(), getResources().getStringArray(R.array.apresentacao_array), this));

        mTabLayout.setupWithViewPager(mViewPager);

        // Both the indicator and the label colors are set to transparente, which hides the tabs
        // while keeping them bound to the pager.
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.transparente));
        mTabLayout.setTabTextColors(getResources().getColor(R.color.transparente), getResources().getColor(R.color.transparente));

        mViewPager.setCurrentItem(0);

        mTabLayout.setSelected(false);

        mViewPager.setCurrentItem(0);

        mTabLayout.setSelected(false);


        btnVerPlanos = (Button) findViewById(R.id.btnVerPlanos);
        btnVerPlanos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(Apresentacao.this, SelecionarPlano.class);
                startActivity(it);
            }
        });
    }

    /**
     * Positions are one-based here: for example 2 shows check_02, while 0 or 5 matches no branch
     * and leaves the current image in place.
     */
    public void atualizaCheck(int posicao){
        if (posicao == 1){
            imgCheck.setImageResource(R.mipmap.check_01);
        }else if(posicao == 2) {
            imgCheck.setImageResource(R.mipmap.check_02);
        }else if(posicao == 3) {
            imgCheck.setImageResource(R.mipmap.check_03);
        }else if(posicao == 4) {
            imgCheck.setImageResource(R.mipmap.check_04);
        }
    }
}
