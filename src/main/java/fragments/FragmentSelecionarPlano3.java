package fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import banco.BancoController;

import br.com.telvivo.www.R;
import br.com.telvivo.www.SelecionarPlano;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Plan selection screen. The pay button starts the host's card purchase, and a Firebase database
 * reference is prepared each time the view is created.
 */
public class FragmentSelecionarPlano3 extends Fragment {
    private View dialogView;
    private BancoController bd;
    private final static String[] PRODUCT_IDS = new String[]{"p001_1m", "p002_3m", "p002_3m_desconto"};

    private ImageButton btnPagar;
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;
    private ViewPager viewPager;


    public FragmentSelecionarPlano3() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        bd = new BancoController(getContext());

        // Inflated with no parent, so layout parameters on the root of fragment_selecionar_plano3
        // are not resolved against a container. The fragment manager attaches the returned view.
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_selecionar_plano3, null);

        // Create an ArrayAdapter using the string array and a default spinner layout.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.plano_array, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        btnPagar = (ImageButton) dialogView.findViewById(R.id.btnPagar);
        btnPagar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card purchase runs in the host with the plan chosen on the previous page.
                ((SelecionarPlano) getActivity()).comprar_com_cartao();
            }
        });


        // Runs on every onCreateView, so a recreated view initializes Firebase again.
        inicializarFirebase();


        return dialogView;

    }


    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    /**
     * Needs the fragment to be attached, since getActivity() supplies the context. It keeps the
     * root reference of the default database instance.
     */
    public void inicializarFirebase() {
        FirebaseApp.initializeApp(getActivity());

        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference();
    }

}
