/*
 * Shows one food-table entry scaled to a quantity the user types, and saves it as a portion of a
 * meal. The description, meal id, insert flag and any portion being edited arrive as intent
 * extras. Each edit of the quantity reloads the entry from BancoController and runs it through
 * calculaDadosTaco, which scales every nutrient with calcula and shows the results with
 * exibeDadosTaco. onResume switches the unit label to ml when the stored portion says so. On save,
 * getMacroPorGrama turns the shown totals back into per-gram values, which are inserted or updated
 * depending on SN_Inserir before the screen closes.
 */
package br.com.telvivo.www;

import Helper.ParametroFecharTaco;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import banco.BancoController;

import classes.RefeicaoPorcao;
import classes.Taco;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class CadastraRefeicaoPorcao extends Activity {

	private BancoController bd;
	private Button btnAddAlimento;	
	private TextView textDesc,textCategoria,textkcal_kJ,textProteinas,textLipideos,textCarboidratos,txtMedida;
	private EditText edtQuantidade;
	private int ID_Refeicao;
	/**
	 * "S" makes save insert a new portion, and any other value updates the portion passed in.
	 * onCreate overwrites this default with the intent extra.
	 */
	private String SN_Inserir = "S";
	private String medida;
	/**
	 * Holds the portion being edited; in insert mode save discards it and builds a fresh one.
	 */
	private RefeicaoPorcao refeicaoPorcao = new RefeicaoPorcao();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                             WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.activity_cadastra_refeicao_porcao);
		
		Button btnVoltar = (Button) findViewById(R.id.btnVoltar);
        btnVoltar.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			finish();

    		}
    	});		
        
		textDesc = (TextView) findViewById(R.id.textDesc);
		textCategoria = (TextView) findViewById(R.id.textCategoria);
		textkcal_kJ = (TextView) findViewById(R.id.textkcal_kJ);
		textCarboidratos = (TextView) findViewById(R.id.textCarboidratos);
		textProteinas = (TextView) findViewById(R.id.textProteinas);
		textLipideos = (TextView) findViewById(R.id.textLipideos);
		txtMedida = (TextView) findViewById(R.id.txtMedida);
		
		bd = new BancoController(this);
		
		try {			
			
			Intent iGet = getIntent();
			final String DescricaoTaco = iGet.getStringExtra("DescricaoTaco");
			// Defaults to 0 when the extra is absent and is handed unchanged to the insert or
			// update call.
			ID_Refeicao = iGet.getIntExtra("ID_Refeicao", 0);

			SN_Inserir = iGet.getStringExtra("SN_Inserir");
			refeicaoPorcao = (RefeicaoPorcao) iGet.getSerializableExtra("refeicaoPorcao");
			
			edtQuantidade = (EditText) findViewById(R.id.edtQuantidade);
			// The entry is fetched again on every edit, so scaling always starts from the stored
			// per-100 values, never from the last shown result. Empty, zero or negative input
			// shows the values for 0. Text parseInt cannot read, such as a number beyond int
			// range, is caught and leaves the display as it was.
			edtQuantidade.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable arg0) {
					try {
						if(!edtQuantidade.getText().toString().equals("")){
							if (Integer.parseInt(edtQuantidade.getText().toString()) > 0) { 
								calculaDadosTaco(Integer.parseInt(edtQuantidade.getText().toString()), bd.getTaco(DescricaoTaco));
							}
							else {
								calculaDadosTaco(0, bd.getTaco(DescricaoTaco));
							}
						}
						else
							calculaDadosTaco(0, bd.getTaco(DescricaoTaco));
						

					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
				}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {
				}
			});
			
			// Setting the text fires the watcher above, so the values are shown once before the
			// explicit call below. Insert starts at 100, which shows the table values unchanged
			// because calcula divides by 100. If a stored quantity is not an integer, the parse
			// below throws, and the rest of this block, including the save button's listener, is
			// skipped.
			if (SN_Inserir.equals("S")) edtQuantidade.setText("100");
			else edtQuantidade.setText(refeicaoPorcao.getQuantidade());

			calculaDadosTaco(Integer.parseInt(edtQuantidade.getText().toString()), bd.getTaco(DescricaoTaco));
			
			btnAddAlimento = (Button) findViewById(R.id.btnAddAlimento);
			btnAddAlimento.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
							// Both branches fill the same fields. Only the insert branch starts
							// from a fresh object with ID_Ref 0, and the two branches call
							// different database methods.
							if (SN_Inserir.equals("S")){
								
								refeicaoPorcao = new RefeicaoPorcao();
								refeicaoPorcao.setID_Ref(0);								
								refeicaoPorcao.setDescricao(textDesc.getText().toString());
								
								// The unit comes from the label that onResume may have switched;
								// anything other than "ml" is saved as "g".
								if(txtMedida.getText().toString().equals("ml"))
									refeicaoPorcao.setMedida("ml");
								else
									refeicaoPorcao.setMedida("g");
								
								refeicaoPorcao.setQuantidade(edtQuantidade.getText().toString());
								
								// Totals shown for the typed quantity are divided back by it, e.g.
								// 18,75 of carbohydrate for 150 gives 0.125 per gram.
								refeicaoPorcao.setCarb_Grama(getMacroPorGrama(textCarboidratos.getText().toString(), edtQuantidade.getText().toString()));
								refeicaoPorcao.setProteina_Grama(getMacroPorGrama(textProteinas.getText().toString(), edtQuantidade.getText().toString()));
								refeicaoPorcao.setGordura_Grama(getMacroPorGrama(textLipideos.getText().toString(), edtQuantidade.getText().toString()));
								refeicaoPorcao.setCalorias_Grama(getMacroPorGrama(textkcal_kJ.getText().toString(), edtQuantidade.getText().toString()));
								
								bd.inserePorcaoRefeicao(refeicaoPorcao, ID_Refeicao);								
							}
							else {
								refeicaoPorcao.setDescricao(textDesc.getText().toString());
								
								if(txtMedida.getText().toString().equals("ml"))
									refeicaoPorcao.setMedida("ml");
								else
									refeicaoPorcao.setMedida("g");
								
								refeicaoPorcao.setQuantidade(edtQuantidade.getText().toString());
								
								refeicaoPorcao.setCarb_Grama(getMacroPorGrama(textCarboidratos.getText().toString(), edtQuantidade.getText().toString()));
								refeicaoPorcao.setProteina_Grama(getMacroPorGrama(textProteinas.getText().toString(), edtQuantidade.getText().toString()));
								refeicaoPorcao.setGordura_Grama(getMacroPorGrama(textLipideos.getText().toString(), edtQuantidade.getText().toString()));
								refeicaoPorcao.setCalorias_Grama(getMacroPorGrama(textkcal_kJ.getText().toString(), edtQuantidade.getText().toString()));
								
								bd.alteraPorcaoRefeicao(refeicaoPorcao, ID_Refeicao);	
							}

						// Stores the flag "S" through ParametroFecharTaco before this screen
						// finishes.
						ParametroFecharTaco param = new ParametroFecharTaco(CadastraRefeicaoPorcao.this);
						param.setSnFechar("S");
						
						finish();
					}
			});
			
			

		} catch (NumberFormatException e) {
			// Only NumberFormatException is caught here, such as the one from parsing a stored
			// quantity.
			Toast.makeText(getApplicationContext(), e.getMessage() + e.getCause() , Toast.LENGTH_SHORT).show();
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Taco taco = new Taco();
		// Looks the entry up by the description on screen, which onCreate has already filled in
		// before onResume runs.
		taco = bd.getTaco(textDesc.getText().toString());
		
		// Any failure, such as no portion for that UId or a null unit, is swallowed, and the label
		// keeps its layout text.
		try{
			medida = bd.getPorcaoPorUid(taco.getUId()).getKEY_Medida();

			if (medida.equals("ml"))
				txtMedida.setText(medida);
			
		}catch(Exception e){}
		
	}
	
	/**
	 * Parses the total with converte, so it expects a decimal comma, and divides it by the integer
	 * quantity. The result gets up to four decimals in the device's default locale. A total that
	 * cannot be parsed leaves valorMacro null, and unboxing it throws, so "-" comes back, as it
	 * does for a quantity parseInt rejects. Division is in doubles, so a quantity of 0 throws
	 * nothing.
	 */
	public String getMacroPorGrama(String Macro, String Quantidade){
		try{
			Double valorMacro = null;
			double DoValorMacro = 0;
			int ValorQuantidade;
			double DoValorQuantidade = 0;
			
			double result = 0;
			
			try {
				valorMacro = converte(Macro);
			} catch (ParseException e) {
				e.printStackTrace();

			}
			
			DoValorMacro = valorMacro;

			ValorQuantidade = Integer.parseInt(Quantidade);
			
			DoValorQuantidade = ValorQuantidade;
			
			result = DoValorMacro / DoValorQuantidade;

    		DecimalFormat decimalFormat = new DecimalFormat("0.####");
			
    		try {
				return String.valueOf(decimalFormat.format(result));
			}
			catch(Exception ex2) {
				return String.valueOf(result);
			}

		}
		catch(Exception e){
			return "-";
		}
		
	}

	/**
	 * Each nutrient is scaled in its own try, so one failure does not stop the rest. The Taco
	 * passed in is changed in place, which is why the callers fetch a fresh one each time.
	 */
	public void calculaDadosTaco(int Quantidade, Taco taco){

		
		try{
			taco.setKcal(calcula(String.valueOf(Quantidade), taco.getKcal()));			
		}
		catch(Exception ex){}
		
		try{
			taco.setkJ(calcula(String.valueOf(Quantidade), taco.getkJ()));			
		}catch(Exception ex){}
		try{
			taco.setCarboidratos(calcula(String.valueOf(Quantidade), taco.getCarboidratos()));					
		}catch(Exception ex){}
		try{
			taco.setProteinas(calcula(String.valueOf(Quantidade), taco.getProteinas()));					
		}catch(Exception ex){}
		try{
			taco.setLipideos(calcula(String.valueOf(Quantidade), taco.getLipideos()));					
		}catch(Exception ex){}
	
		exibeDadosTaco(taco);
}
	
	public double converte(String valor) throws ParseException {
		// Parsing reads a decimal comma on every device, as the food table stores its values and
		// as calcula and exibeDadosTaco show them. Parsing stops at the first character it cannot
		// read, e.g. "12abc" gives 12.
		NumberFormat nf = NumberFormat.getNumberInstance(new Locale("pt", "BR"));
		
		return nf.parse(valor).doubleValue();
	}
	
	/**
	 * Scales a per-100 value to the quantity as quantity × value / 100. For example, "150" and
	 * "12,5" give 18.75, written "18,75" with at most two decimals. Both inputs go through
	 * converte; if either cannot be parsed it stays null, unboxing throws, and the result is "-".
	 */
	public String calcula(String Quantidade, String Valor){
		
		try{
			Double ValorQuantidade = null;

			Double ValorValor = null;
			
			Double result;
			
			try {
				ValorQuantidade = converte(Quantidade);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			try {
				ValorValor = converte(Valor);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			result = (ValorQuantidade * ValorValor)/100;


    		// Fixed to pt-BR symbols so the output uses the same decimal comma that converte reads
    		// back in getMacroPorGrama.
    		DecimalFormat decimalFormat = new DecimalFormat("0.##", new DecimalFormatSymbols(new Locale("pt", "BR")));
			
    		try {
				return String.valueOf(decimalFormat.format(result));
			}
			catch(Exception ex2) {
				return String.valueOf(result);
			}
		
		}
		catch(Exception e){
			return "-";
		}
	
	}

	public void exibeDadosTaco(Taco taco){
			
		// Only the kcal value goes into textkcal_kJ, and it is this label that save divides into
		// Calorias_Grama.
		textkcal_kJ.setText(taco.getKcal());
		textDesc.setText(taco.getDesc());
		textCategoria.setText(taco.getDescCategoria());
		
		// calcula already writes a decimal comma; these three also turn a raw dot into one.
		textCarboidratos.setText(taco.getCarboidratos().replaceAll("\\.", ","));
		textProteinas.setText(taco.getProteinas().replaceAll("\\.", ","));
		textLipideos.setText(taco.getLipideos().replaceAll("\\.", ","));

	}
}
