/*
 * Hosts the diet section, whose bottom navigation swaps the menu, collection and diary child
 * screens into fragment_alimentacao. The diary screen is installed whenever the view is created,
 * and the SN_AbrirDiario preference is then reset to "N". On resume, a value of "S" set elsewhere
 * clears the flag and brings the diary tab back. Every tab press builds a new child fragment, so
 * none keep state between visits.
 */
package fragments;

import Helper.Preferencias;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import br.com.telvivo.www.R;

public class FragmentMainDiario extends Fragment {

    View retView;
    private Preferencias preferencias;

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Returning true highlights the pressed item; an unknown id returns false and the
            // selection stays.
            switch (item.getItemId()) {
                case R.id.navigation_cardapio:

                    FragmentDietaCardapio cardapio = new FragmentDietaCardapio();
                    replaceFragment(cardapio);

                    return true;

                case R.id.navigation_colecao:

                    FragmentDietaColecao colecao = new FragmentDietaColecao();
                    replaceFragment(colecao);

                    return true;

                case R.id.navigation_diario:

                    FragmentDietaDario diario = new FragmentDietaDario();
                    replaceFragment(diario);

                    return true;
            }
            return false;
        }

    };

    BottomNavigationView navigation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        retView = inflater.inflate(R.layout.fragment_main_diario, container, false);

        navigation = (BottomNavigationView) retView.findViewById(R.id.navigation_alimentacao);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Installed on every view creation, so coming back to this section always starts on the
        // diary.
        setDefaultFragment(new FragmentDietaDario());

        preferencias = new Preferencias(getContext());
        // Reset after the view exists, so the onResume that follows creation does not install the
        // diary a second time.
        preferencias.setSN_AbrirDiario("N");

        return retView;
    }

    private void setDefaultFragment(Fragment fragment) {
        replaceFragment(fragment);
    }

    @SuppressLint("ResourceType")
    public void replaceFragment(Fragment fragment) {
        // Uses this fragment's own child manager, so the screens it shows are restored and
        // destroyed along with it.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_alimentacao, fragment);
        // The replacement is queued and runs after this method returns; commit throws if the host
        // state has already been saved.
        transaction.commit();
    }

    public void onResume() {
        super.onResume();

        if (preferencias.getSN_AbrirDiario().equals("S")) {
            preferencias.setSN_AbrirDiario("N");
            // Moves the highlight to the diary tab, then installs a new diary screen directly, so
            // a fresh one is shown even when that tab was already selected.
            navigation.setSelectedItemId(R.id.navigation_diario);
            setDefaultFragment(new FragmentDietaDario());
        }

    }

    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
    }

}
