/*
 * Form for adding a series of repetitions to the routine whose id arrives in the ID_Rotina extra.
 * Save first checks that the repetitions field is not blank. Aguardar then shows a progress dialog
 * and inserts the series through BancoController on a background thread. Afterwards it opens
 * ListaExercicios for the newest series, marked as a fresh registration.
 */
package br.com.telvivo.www;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import banco.BancoController;

public class CadastraSerie extends Activity {

	private BancoController bd;
	private Button btnSalvar;
	private EditText edtNRepeticoes, edtInformacao;
	private int ID_Rotina;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                             WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.activity_cadastra_serie);
		
		Button btnVoltar = (Button) findViewById(R.id.btnVoltar);
        btnVoltar.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			finish();
    		}
    	});
		
		// The extra is required: if it is missing or non-numeric, parseInt throws here and
		// onCreate fails.
		ID_Rotina = Integer.parseInt(getIntent().getStringExtra("ID_Rotina"));
		
		bd = new BancoController(this);
		
		edtNRepeticoes = (EditText) findViewById(R.id.edtNRepeticoes);
		edtInformacao = (EditText) findViewById(R.id.edtInformacao);		
		
		btnSalvar = (Button) findViewById(R.id.btnSalvar);
		btnSalvar.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				// Trimmed like the check in doInBackground, so whitespace-only input is refused here.
				if(edtNRepeticoes.getText().toString().trim().length() <= 0){
					Toast.makeText(getApplicationContext(), getString(R.string.NRepeticoes) + " " + getString(R.string.invalido), Toast.LENGTH_SHORT).show();
					edtNRepeticoes.requestFocus();
					return;
				}
				
				
					Aguardar task = 
				    		     new Aguardar(CadastraSerie.this);
				    		   // The thread pool is named from Honeycomb on because plain execute
				    		   // would queue this task behind others on the serial executor.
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
	 * Performs the insert in the background behind a progress dialog, using the outer bd, form
	 * fields and ID_Rotina.
	 */
	private class Aguardar extends AsyncTask<Void, Void, Void> {
	    private ProgressDialog dialog;

	    public Aguardar(CadastraSerie activity) {
	        dialog = new ProgressDialog(activity);
	    }
	 
	    @Override
	    protected void onPreExecute() {
	        dialog.setMessage(getString(R.string.Aguarde));		        
	        dialog.show();
	    }

	    @Override
	    protected void onPostExecute(Void success) {		    	
	        if (dialog.isShowing()) {
	            dialog.dismiss();

				// The id passed on is whatever bd.getUltimaSerie() reports after the insert. It is
				// sent as a string along with SN_Cadastro "S".
				Intent iPutSerie = new Intent(CadastraSerie.this, ListaExercicios.class);
				iPutSerie.putExtra("ID_Serie", String.valueOf(bd.getUltimaSerie().getID_()));
				iPutSerie.putExtra("SN_Cadastro", "S");
				
				startActivity(iPutSerie);
	        }
	    }
	 
	    @Override
	    protected Void doInBackground(Void... args) {
	    	
			try {
				// The field is checked again in the background. A failed insert is only logged,
				// and the flow still reaches onPostExecute and opens the list.
				if(edtNRepeticoes.getText().toString().trim().length() > 0){
					try {
						bd.insereSerie(ID_Rotina, edtNRepeticoes.getText().toString(), edtInformacao.getText().toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				finish();


			} catch (Exception e) {
				e.printStackTrace();
			}
	    	
	        return null;
	    }
	}
	
}
