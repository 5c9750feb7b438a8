/*
 * Feeds a three-page plan selection pager: positions 0, 1 and 2 each create a new plan fragment.
 * The page count and tab titles come from the title array given at construction.
 */
package adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fragments.FragmentSelecionarPlano1;
import fragments.FragmentSelecionarPlano2;
import fragments.FragmentSelecionarPlano3;

public class FragmentPageAdapterSelecionarPlano  extends FragmentPagerAdapter {

    private boolean enabled;
    private Activity activity;
    private String [] mTabTiles;

    public FragmentPageAdapterSelecionarPlano(FragmentManager fm, String[] mTabTiles, Activity activity) {

        super(fm);
        this.mTabTiles = mTabTiles;
        this.activity = activity;
        this.enabled = true;

    }

    @Override
    public Fragment getItem(int position) {


        switch (position) {
            case 0:
                return new FragmentSelecionarPlano1();
            case 1:
                return new FragmentSelecionarPlano2();
            case 2:
                return new FragmentSelecionarPlano3();
        }

        // Any other position yields null, so the title array must hold at most three entries.
        return null;
    }


    @Override
    public int getCount() {
        // The count follows the title array, so a page added here also needs a matching case in
        // getItem.
        return mTabTiles.length;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return mTabTiles[position];
    }

}
