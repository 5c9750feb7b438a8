/*
 * Shows the plan choices in a radio group and writes each choice into the public fields of the
 * host SelecionarPlano activity (descricaoPlano, valorPlano, cupomPlano, ID_PRODUTO), which the
 * activity's comprar() and the free-package task read later. The coupon option reveals a text
 * field that is checked against the "parceiros" node of the Firebase Realtime Database. A match
 * sets a fixed discounted price and shows the pay button, and any later edit clears that state
 * again. The seven-day option instead writes a PacoteAtivado record under "pacotesAtivados", marks
 * activation locally through BancoController and opens Inicio.
 */
package fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import banco.BancoController;

import br.com.telvivo.www.Inicio;
import br.com.telvivo.www.R;
import br.com.telvivo.www.SelecionarPlano;

import classes.PacoteAtivado;
import classes.Parceiro;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class FragmentSelecionarPlano2 extends Fragment {

    private DatabaseReference databaseReference;
    private FirebaseDatabase firebaseDatabase;

    private View dialogView;
    private ViewPager viewPager;
    private TextView txtValor, txtTextoValorPagar;
    private RadioGroup rgPlano;
    private RadioButton rbPacoteUmMes, rbPacote7DiasGratis;
    private Button btnVerificaCupom, btnPagamento;

    private LinearLayout layouCupom;
    private EditText edtCupom;
    private BancoController bd;
    private int opPlano;
    /**
     * Static, so one value is shared by every instance of this fragment. It is filled from the
     * matched partner record and then copied into the activity.
     */
    private static String ID_PRODUTO = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {

        dialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_selecionar_plano2, null);
        // Used only by the free-package task, whose successful write calls bd.Ativar().
        bd = new BancoController(getActivity());

        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.plano_array, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        rgPlano = (RadioGroup) dialogView.findViewById(R.id.rgPlano);
        opPlano = rgPlano.getCheckedRadioButtonId();

        // This listener is registered before txtValor, layouCupom and btnPagamento are looked up
        // below. That works because it fires only on a change of selection, and the first one made
        // in code (setChecked in the try/catch further down) comes after those lookups. Moving
        // that setChecked above the findViewById calls would run the callback against null fields.
        rgPlano.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The branches use the checked button's position among the group's children, not
                // its id, so the child order in the layout decides the mapping: 0 one month, 1
                // three months, 2 coupon, 3 seven days free. A cleared selection (id -1) finds no
                // view, gives index -1, and matches no branch.
                int rdiBtnId = group.indexOfChild(group.findViewById(checkedId));

                //1 mês
                if (rdiBtnId == 0) {
                    // Each branch writes the price text and all four activity fields together, so
                    // a product id or coupon from a previous choice never survives a switch of
                    // plan.
                    txtValor.setText(getString(R.string.valor1Mes));
                    txtTextoValorPagar.setText(getString(R.string.ValordoPacote));

                    ((SelecionarPlano) getActivity()).descricaoPlano = getString(R.string.Pacotede1Mês);
                    ((SelecionarPlano) getActivity()).valorPlano = 39.99;
                    ((SelecionarPlano) getActivity()).cupomPlano = "";
                    ((SelecionarPlano) getActivity()).ID_PRODUTO = "p001_1m";

                    layouCupom.setVisibility(View.GONE);
                    btnPagamento.setVisibility(View.VISIBLE);
                    btnPagamento.setText("comprar agora");
                }//3 meses
                else if (rdiBtnId == 1) {
                    txtValor.setText(getString(R.string.valor3Meses));
                    txtTextoValorPagar.setText(getString(R.string.ValordoPacote));

                    ((SelecionarPlano) getActivity()).descricaoPlano = getString(R.string.Pacotede3Meses);
                    ((SelecionarPlano) getActivity()).valorPlano = 99.99;
                    ((SelecionarPlano) getActivity()).cupomPlano = "";
                    ((SelecionarPlano) getActivity()).ID_PRODUTO = "p002_3m";


                    layouCupom.setVisibility(View.GONE);
                    btnPagamento.setVisibility(View.VISIBLE);
                    btnPagamento.setText("comprar agora");

                }//cupom de desconto
                else if (rdiBtnId == 2) {
                    // Coupon mode starts at price 0 with an empty product id and a hidden pay
                    // button. The button appears only after getCupomDesconto finds a matching
                    // partner.
                    layouCupom.setVisibility(View.VISIBLE);

                    ((SelecionarPlano) getActivity()).descricaoPlano = getString(R.string.Pacote3MesesCupomdeDesconto);
                    ((SelecionarPlano) getActivity()).valorPlano = 0.00;
                    ((SelecionarPlano) getActivity()).cupomPlano = "";
                    ((SelecionarPlano) getActivity()).ID_PRODUTO = "";


                    txtValor.setText("");
                    txtTextoValorPagar.setText("");
                    // INVISIBLE rather than GONE keeps the button's space in the layout, so the
                    // screen does not shift when it reappears.
                    btnPagamento.setVisibility(View.INVISIBLE);
                    btnPagamento.setText("comprar agora");

                }//7 DIAS GRATIS
                else if (rdiBtnId == 3) {
                    // The free option stores "FREE" as the coupon and leaves ID_PRODUTO empty. The
                    // button label set below is what the click handler compares to choose
                    // CadastraPacoteFree over comprar().
                    txtValor.setText(getString(R.string.Grátis));
                    txtTextoValorPagar.setText(getString(R.string.ValordoPacote));

                    ((SelecionarPlano) getActivity()).descricaoPlano = getString(R.string.Pacote7DiasGratis);
                    ((SelecionarPlano) getActivity()).valorPlano = 0.00;
                    ((SelecionarPlano) getActivity()).cupomPlano = "FREE";
                    ((SelecionarPlano) getActivity()).ID_PRODUTO = "";

                    layouCupom.setVisibility(View.GONE);
                    btnPagamento.setVisibility(View.VISIBLE);
                    btnPagamento.setText(getString(R.string.USAR7DÍASGRÁTIS));
                }
            }
        });

        txtValor = (TextView) dialogView.findViewById(R.id.txtValor);
        txtTextoValorPagar = (TextView) dialogView.findViewById(R.id.txtTextoValorPagar);

        layouCupom = (LinearLayout) dialogView.findViewById(R.id.layouCupom);
        edtCupom = (EditText) dialogView.findViewById(R.id.edtCupom);
        // AllCaps upper-cases whatever is typed, so the exact-match query in getCupomDesconto
        // always searches with upper-case text.
        edtCupom.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        edtCupom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An edit that leaves non-empty text different from the accepted coupon
                // (cupomPlano) resets the coupon state and hides payment, which forces a new
                // check. Example: once "ABC" is accepted, deleting the C leaves "AB", which
                // differs from "ABC", so valorPlano goes back to 0 and the button hides. Retyping
                // "ABC" keeps the accepted state.
                try {
                    if (!edtCupom.getText().toString().equals("")) {
                        if (!edtCupom.getText().toString().equals(((SelecionarPlano) getActivity()).cupomPlano)) {

                            ((SelecionarPlano) getActivity()).descricaoPlano = getString(R.string.Pacote3MesesCupomdeDesconto);
                            ((SelecionarPlano) getActivity()).valorPlano = 0.00;
                            ((SelecionarPlano) getActivity()).cupomPlano = "";
                            ((SelecionarPlano) getActivity()).ID_PRODUTO = "";

                            txtValor.setText("");
                            txtTextoValorPagar.setText("");
                            btnPagamento.setVisibility(View.INVISIBLE);
                        }
                    } else {

                        ((SelecionarPlano) getActivity()).descricaoPlano = getString(R.string.Pacote3MesesCupomdeDesconto);
                        ((SelecionarPlano) getActivity()).valorPlano = 0.00;
                        ((SelecionarPlano) getActivity()).cupomPlano = "";
                        ((SelecionarPlano) getActivity()).ID_PRODUTO = "";

                        // An emptied field always resets, whether or not a coupon had been
                        // accepted.
                        txtValor.setText("");
                        txtTextoValorPagar.setText("");
                        btnPagamento.setVisibility(View.INVISIBLE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        });

        btnVerificaCupom = (Button) dialogView.findViewById(R.id.btnVerificaCupom);
        btnVerificaCupom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is created on each click because one AsyncTask instance can be
                // executed only once.
                new getCupomDesconto().execute();
            }
        });

        btnPagamento = (Button) dialogView.findViewById(R.id.btnPagamento);
        btnPagamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice rests on the button's text. Only the seven-day branch sets it to the
                // USAR7DÍASGRÁTIS string, and every other path sets "comprar agora", which leads
                // to the activity's purchase flow.
                if (btnPagamento.getText().equals(getString(R.string.USAR7DÍASGRÁTIS))) {
                    new CadastraPacoteFree().execute();
                } else {
                    ((SelecionarPlano) getActivity()).comprar();
                }
            }
        });

        //Esconde o plano grátis de 7 dias quando a tela pedir
        try {
            rbPacoteUmMes = (RadioButton) dialogView.findViewById(R.id.rbPacoteUmMes);
            rbPacote7DiasGratis = (RadioButton) dialogView.findViewById(R.id.rbPacote7DiasGratis);

            // When esconderPacoteFree is "S", the free option is hidden and one month is
            // preselected. setChecked also fires the index-0 branch of the listener, so the values
            // below repeat what that branch writes. A null esconderPacoteFree throws here, and the
            // catch applies the same one-month defaults but leaves the free option visible.
            if (((SelecionarPlano) getActivity()).esconderPacoteFree.equals("S")) {

                rbPacote7DiasGratis.setVisibility(View.GONE);
                rbPacoteUmMes.setChecked(true);

                txtValor.setText(getString(R.string.valor1Mes));
                txtTextoValorPagar.setText(getString(R.string.ValordoPacote));


                ((SelecionarPlano) getActivity()).descricaoPlano = getString(R.string.Pacotede1Mês);
                ((SelecionarPlano) getActivity()).valorPlano = 39.99;
                ((SelecionarPlano) getActivity()).cupomPlano = "";
                ((SelecionarPlano) getActivity()).ID_PRODUTO = "p001_1m";

                layouCupom.setVisibility(View.GONE);
                btnPagamento.setVisibility(View.VISIBLE);
                btnPagamento.setText("comprar agora");
            }

        } catch (Exception e) {
            rbPacoteUmMes.setChecked(true);

            txtValor.setText(getString(R.string.valor1Mes));
            txtTextoValorPagar.setText(getString(R.string.ValordoPacote));


            ((SelecionarPlano) getActivity()).descricaoPlano = getString(R.string.Pacotede1Mês);
            ((SelecionarPlano) getActivity()).valorPlano = 39.99;
            ((SelecionarPlano) getActivity()).cupomPlano = "";
            ((SelecionarPlano) getActivity()).ID_PRODUTO = "p001_1m";

            layouCupom.setVisibility(View.GONE);
            btnPagamento.setVisibility(View.VISIBLE);
            btnPagamento.setText("comprar agora");
        }

        // This must run before either task starts, because both use databaseReference.
        inicializarFirebase();

        return dialogView;
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void inicializarFirebase() {
        // The default FirebaseApp is initialised with the activity's context, and the reference
        // points at the database root, which both tasks build child paths from.
        FirebaseApp.initializeApp(getActivity());
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference();
    }


    /**
     * Reads hidden system properties through reflection on android.os.SystemProperties, trying
     * each key in turn while the result is still empty, then Build.SERIAL. The result "unknown"
     * falls back to the Wi-Fi MAC address with colons turned into dashes. Returns null if every
     * source is empty or if any step throws (for example a null value reaching equals), because
     * the catch only logs. The free-package task stores the result as cod_identificador.
     */
    public String getSerialNumber() {
        String serialNumber = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String value = (String) get.invoke(c, "gsm.sn1");
            if (value.equals(""))
                value = (String) get.invoke(c, "ril.serialnumber");
            if (value.equals(""))
                value = (String) get.invoke(c, "ro.serialno");
            if (value.equals(""))
                value = (String) get.invoke(c, "sys.serialnumber");
            if (value.equals(""))
                value = Build.SERIAL;
            // Fall back to the Wi-Fi MAC address
            if (value.equals("unknown"))
                value = ((WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                        .getConnectionInfo().getMacAddress().replaceAll(":", "-");
            // Only this exact string leads to the ANDROID_ID lookup. Any other MAC value is kept
            // as the identifier.
            if (value.equals("02-00-00-00-00-00"))
                value = Settings.Secure.getString(getActivity().getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            // Keep the value only if one of the methods above found one
            if (!value.equals(""))
                serialNumber = value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serialNumber;
    }

    /**
     * doInBackground only registers a Firebase listener and returns at once, so onPostExecute runs
     * almost immediately. The progress dialog stays up until onDataChange dismisses it in either
     * of its branches.
     */
    private class getCupomDesconto extends AsyncTask<Void, Void, Void> {

        /**
         * Built when the task is constructed on the UI thread in the click handler, using the
         * current activity.
         */
        private ProgressDialog dialog = new ProgressDialog(getActivity());
        private boolean permitir = false, naoPossuiNenhumaAtivacao = false;

        public getCupomDesconto() {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.AguardeLocalizandoCupomDesconto));
            dialog.show();
        }

        @Override
        @SuppressLint("WrongThread")
        protected Void doInBackground(Void... params) {

            // Selects "parceiros" children whose cupom equals the typed text exactly. The search
            // value is fixed when the listener is registered, but the callback reads edtCupom
            // again when it stores cupomPlano. addValueEventListener stays attached, so later
            // changes to matching records call onDataChange again.
            databaseReference.child("parceiros").orderByChild("cupom").equalTo(edtCupom.getText().toString()).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {

                        Parceiro parceiro = null;
                        // When several partners share the code, the last child wins, because each
                        // pass overwrites parceiro.
                        for (DataSnapshot objSnapshot : dataSnapshot.getChildren()) {
                            parceiro = objSnapshot.getValue(Parceiro.class);
                        }

                        // The amount charged is the constant 79.99, formatted with the pt-BR
                        // currency format as "R$ 79,99". The partner's desconto percentage appears
                        // only in the label text and does not change that amount.
                        Double valor = 99.90;
                        Double valorComDesconto = 79.99;
                        String valorBonito = NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(valorComDesconto);

                        // The partner's own product id goes into the static field and then into
                        // the activity, so comprar() buys the product tied to that coupon.
                        ID_PRODUTO = parceiro.getId_produto();
                        txtValor.setText(valorBonito);
                        txtTextoValorPagar.setText(getString(R.string.ValordoPacote) + "\n\n" + "Cupom: " + (parceiro.getNome()) + " " + (parceiro.getDesconto()) + "% de desconto");

                        ((SelecionarPlano) getActivity()).descricaoPlano = getString(R.string.Pacote3MesesCupomdeDesconto);
                        ((SelecionarPlano) getActivity()).valorPlano = valorComDesconto;
                        ((SelecionarPlano) getActivity()).cupomPlano = edtCupom.getText().toString();
                        ((SelecionarPlano) getActivity()).ID_PRODUTO = ID_PRODUTO;

                        btnPagamento.setVisibility(View.VISIBLE);

                        // Closes the keyboard so the result and the pay button are not hidden
                        // behind it.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edtCupom.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        dialog.dismiss();

                    } else {
                        ((SelecionarPlano) getActivity()).descricaoPlano = getString(R.string.Pacote3MesesCupomdeDesconto);
                        ((SelecionarPlano) getActivity()).valorPlano = 0.00;
                        ((SelecionarPlano) getActivity()).cupomPlano = "";
                        ((SelecionarPlano) getActivity()).ID_PRODUTO = "";

                        // With no match, the invalid-coupon message goes into the price field and
                        // all four activity values are reset, so payment cannot go ahead with a
                        // coupon accepted earlier.
                        txtValor.setText(getString(R.string.CupomdeDescontoinválido));
                        txtTextoValorPagar.setText("");
                        btnPagamento.setVisibility(View.INVISIBLE);

                        //Caso nenhum cupom seja localizado, oculta o botão de pagamento e o teclado.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edtCupom.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        dialog.dismiss();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Builds a PacoteAtivado record that runs from now for seven days and writes it to
     * pacotesAtivados/<random uid>. On success the local activation flag is set and Inicio is
     * started.
     */
    private class CadastraPacoteFree extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog = new ProgressDialog(getActivity());

        public CadastraPacoteFree() {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.Aguardeativandopacote));
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            Date currentTime = Calendar.getInstance().getTime();
            // Every date in the record is stored as a string in this pattern, using the device's
            // default locale and time zone.
            SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

            //Defino a data inicio agora
            Date dtInicio;
            //Pego a data final
            Date dtFinal;
            dtInicio = Calendar.getInstance().getTime();

            Calendar c = Calendar.getInstance();
            //Coloco aqui 7 dias plano grátis
            c.add(Calendar.DATE, 7);
            dtFinal = c.getTime();

            PacoteAtivado pacotesAtivados = new PacoteAtivado();

            pacotesAtivados.setContador(1);
            // A random UUID serves as both the record's uid and its database key, so each
            // activation creates a new record and never overwrites an earlier one.
            pacotesAtivados.setUid(UUID.randomUUID().toString());
            // getSerialNumber can return null, in which case the record carries no identifier.
            pacotesAtivados.setCod_identificador(getSerialNumber());
            pacotesAtivados.setDt_cadastro(formato.format(currentTime));
            pacotesAtivados.setDt_inicio(formato.format(dtInicio));
            pacotesAtivados.setDt_final(formato.format(dtFinal));
            pacotesAtivados.setDescricao(((SelecionarPlano) getActivity()).descricaoPlano);
            pacotesAtivados.setDuracao("7 Dias");
            // For the seven-day choice, valorPlano is 0.00, so String.valueOf stores "0.0".
            // cupomPlano below is "FREE".
            pacotesAtivados.setValor(String.valueOf(((SelecionarPlano) getActivity()).valorPlano));
            pacotesAtivados.setCupom(String.valueOf(((SelecionarPlano) getActivity()).cupomPlano));
            pacotesAtivados.setStatusPagamento(getString(R.string.Aprovado));
            pacotesAtivados.setSN_Contabilizado("");
            pacotesAtivados.setDT_Contabilizado("");
            pacotesAtivados.setToken("");


            //Mostra erro, se ocorrer o insert
            databaseReference.child("pacotesAtivados").child(pacotesAtivados.getUid()).setValue(pacotesAtivados).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {

                    // Local activation happens only after the remote write succeeds, so a failed
                    // write leaves the device inactive and only shows the network error toast.
                    if (task.isSuccessful()) {

                        //Então faço como sucesso sendo assim FREE.
                        bd.Ativar();
                        //Se cadastrar ele chama a tela inicial
                        databaseReference.onDisconnect();
                        Intent myIntent = new Intent(getActivity(), Inicio.class);
                        // CLEAR_TOP finishes any activities above an existing Inicio in the task,
                        // and NEW_TASK lets the start work from the context used here.
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(myIntent);
                        Toast.makeText(getContext(), "Pacote cadastrado com sucesso", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(getContext(), getString(R.string.ErroaocadastrarverifiqueseuacessoaInternet), Toast.LENGTH_SHORT).show();
                    }
                }
            });


            // This check runs right after the write is queued, so the dialog closes before
            // onComplete reports success or failure.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }
    }

}
