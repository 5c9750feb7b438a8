/*
 * Form for adding a routine to a training, or for opening one for change when an ID_Rotina extra
 * is present. Both ids arrive as strings in the intent and are parsed here, and the title text
 * shows which mode applies. Pressing save hides the keyboard and runs Aguardar. Aguardar shows a
 * progress dialog and inserts the routine through BancoController on a background thread, but only
 * when the description is not blank and no routine id was given. It then closes the screen.
 */
package br.com.telvivo.www;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import banco.BancoController;

public class CadastraRotina extends Activity {

	private BancoController db;
	private Button btnSalvar;
	private EditText edtDescricao, edtGrupoMuscular;
	private int ID_Treino;
	private int ID_Rotina;
	/**
	 * The raw extra is kept because null marks add mode; ID_Rotina gets a parsed value only in
	 * change mode.
	 */
	private String ID_RotinaS;
	private TextView txtAcaoCadastro;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                             WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.activity_cadastra_rotina);
		
		Button btnVoltar = (Button) findViewById(R.id.btnVoltar);
        btnVoltar.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			finish();
    		}
    	});
		
		Intent iGet = getIntent();
		ID_RotinaS = iGet.getStringExtra("ID_Rotina");
		String idTreino = iGet.getStringExtra("ID_Treino");
		// Without the extra, ID_Treino stays 0; a non-numeric value throws NumberFormatException
		// uncaught from onCreate.
		if (idTreino != null) ID_Treino = Integer.parseInt(idTreino);
			
		txtAcaoCadastro = (TextView) findViewById(R.id.txtAcaoCadastro);
		if (ID_RotinaS != null){
			ID_Rotina = Integer.parseInt(ID_RotinaS);
			txtAcaoCadastro.setText(getString(R.string.AlterarRotina));
		}
		else{
			txtAcaoCadastro.setText(getString(R.string.AdicionarRotina));
		}
		
		db = new BancoController(getApplicationContext());
		
		btnSalvar = (Button) findViewById(R.id.btnSalvar);
		
		edtDescricao = (EditText) findViewById(R.id.edtDescricao);
		edtDescricao.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Text of 22 characters or more drops to size 15 so long descriptions fit, and
				// shorter text goes back to 22.
				if(arg0.length() >= 22){
					edtDescricao.setTextSize(15);
				}
				else if(arg0.length() < 22){
					edtDescricao.setTextSize(22);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		
		edtDescricao.setSelection(0);
		
		edtGrupoMuscular = (EditText) findViewById(R.id.edtGrupoMuscular);		
		
		// Uses the same 22-character threshold and sizes as the description field.
		edtGrupoMuscular.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if(arg0.length() >= 22){
					edtGrupoMuscular.setTextSize(15);
				}
				else if(arg0.length() < 22){
					edtGrupoMuscular.setTextSize(22);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		
		edtGrupoMuscular.setSelection(0);
		
		btnSalvar.setOnClickListener(new View.OnClickListener() {
			public Context getContext() {
				return getContext();
			}

			@Override
			public void onClick(View v) {
					
					//ocultar teclado
				    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				    
				    Aguardar task = 
				  	       new Aguardar(CadastraRotina.this);
				  	     // From Honeycomb on, execute runs tasks one at a time on a shared serial
				  	     // executor, so the thread pool is named here to let this task run
				  	     // alongside others.
				  	     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				    	 task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				    }
				    else
				    {
				    	 task.execute();
				    }
			}
		});
				
	}

	/**
	 * Runs the save off the UI thread while a progress dialog is shown. It reads the outer form
	 * fields and db directly, so it only works as an inner task of this activity.
	 */
	private class Aguardar extends AsyncTask<Void, Void, Void> {
		    private ProgressDialog dialog;

		    public Aguardar(CadastraRotina activity) {
		        dialog = new ProgressDialog(activity);
		    }
		 
		    @Override
		    protected void onPreExecute() {
		        dialog.setMessage(getString(R.string.Aguarde));		        
		        dialog.show();
		    }
		 
		    @Override
		    protected void onPostExecute(Void success) {		    	
		        // Dismisses and finishes only while the dialog is still showing.
		        if (dialog.isShowing()) {
		            dialog.dismiss();
		            finish();
		        }
		    }
		 
		    @Override
		    protected Void doInBackground(Void... args) {
		    	
				try {

					// Change mode (ID_RotinaS non-null) and blank or whitespace-only descriptions
					// fall through, so nothing is written and the task just ends.
					if(!edtDescricao.getText().toString().trim().equals("") && ID_RotinaS == null){
						try {
							// An empty muscle-group field is saved as "" rather than left out.
							if(edtGrupoMuscular.getText().toString().length() > 0)
								db.insereRotina(ID_Treino, edtDescricao.getText().toString(),
										edtGrupoMuscular.getText().toString());
							else
								db.insereRotina(ID_Treino, edtDescricao.getText().toString(), "");
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
		    	
		        return null;
		    }
		}
	
}
