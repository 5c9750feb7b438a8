/*
 * Hosts the training section, whose bottom navigation swaps four child screens into
 * fragment_treinos. Each time the view is created it runs VerificarListaExercicios. That task
 * shows a dialog the user cannot cancel, calls verificarCriarTabelaExercicios off the main thread,
 * and then installs the YouTube screen as the default. Until the task finishes, no child screen is
 * shown, and each tab press builds a new child fragment.
 */
package fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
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

import banco.BancoController;

import br.com.telvivo.www.R;

public class FragmentMainTreino extends Fragment {

    /**
     * Assigned in onCreateView before the task starts, since doInBackground uses it.
     */
    BancoController bd;
    View retView;

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_youtube:

                    FragmentTreinosYoutube youtube = new FragmentTreinosYoutube();
                    replaceFragment(youtube);

                    return true;

                case R.id.navigation_lista_exercicios:

                    FragmentTreinosListaExercicios exercicios = new FragmentTreinosListaExercicios();
                    replaceFragment(exercicios);

                    return true;

                case R.id.navigation_meus_treinos:

                    FragmentTreinosMeusTreinos treinos = new FragmentTreinosMeusTreinos();
                    replaceFragment(treinos);

                    return true;

                case R.id.navigation_baixar_treino:

                    FragmentBaixarTreinos baixarTreinos = new FragmentBaixarTreinos();
                    replaceFragment(baixarTreinos);

                    return true;
            }
            // An unknown item id returns false, so the selection does not move.
            return false;
        }

    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        retView = inflater.inflate(R.layout.fragment_main_treino, container, false);

        BottomNavigationView navigation = (BottomNavigationView) retView.findViewById(R.id.navigation_treinos);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        bd = new BancoController(getContext());

        // Started on every view creation, so each recreation repeats the check and shows the
        // dialog again.
        new VerificarListaExercicios().execute();

        return retView;
    }

    public void onResume() {
        super.onResume();
    }

    private void setDefaultFragment(Fragment fragment) {
        replaceFragment(fragment);
    }

    @SuppressLint("ResourceType")
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Uses this fragment's own child manager, so the screens it shows are restored and
        // destroyed along with it; it must still be attached when this is called, and
        // onPostExecute checks that first. The check may end after the screen was left
        // and its state saved, so the commit allows state loss; a recreated screen checks again.
        transaction.replace(R.id.fragment_treinos, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Inner class that holds this fragment, so its callbacks can reach getActivity and
     * replaceFragment.
     */
    private class VerificarListaExercicios extends AsyncTask<Void, Void, Void> {

        ProgressDialog dialog;

        public VerificarListaExercicios() {
            // Built in the constructor with getActivity(), so the task must be created while the
            // fragment is attached; both cancel flags keep the user from closing the dialog while
            // the check runs.
            dialog = new ProgressDialog(getActivity());
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute() {

            dialog.setMessage("Atualizando lista de treinos, aguarde...");
            dialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {

            // A rotation or a closed screen may have detached the fragment during the check.
            if (getActivity() == null)
                return;

            // The default screen is installed only after the check completes, so the YouTube tab
            // opens after the table work is done.
            FragmentTreinosYoutube youtube = new FragmentTreinosYoutube();
            setDefaultFragment(youtube);

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Runs on a background thread, so the database work does not block the screen while
            // the dialog is up.
            bd.verificarCriarTabelaExercicios();

            if (dialog.isShowing())//fecha a dialog se estiver aberta
                dialog.dismiss();

            return null;

        }

    }

}
