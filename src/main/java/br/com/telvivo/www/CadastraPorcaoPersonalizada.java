/*
 * Lets the user create or edit a custom food portion: a description, calories, carbohydrates,
 * protein and fat for a typed quantity, a measure and a cropped photo. onResume picks the mode
 * from the "porcao" intent extra and, when editing, loads the stored row and shows its values
 * scaled to 100 units. The photo passes through the crop library into onActivityResult, which
 * saves a 150x150 JPEG and keeps its path. Save validates the form and starts a background task
 * that writes a food-table row and a portion row under one new UUID, files the portion by its
 * dominant macronutrient and closes the activity.
 */
package br.com.telvivo.www;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import banco.BancoController;

import classes.Porcao;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Screen state is shared between the UI callbacks and the two AsyncTasks. The tasks read the form
 * fields, spinner and image path directly instead of receiving them as parameters.
 */
public class CadastraPorcaoPersonalizada extends Activity {
    private ImageView imgCamera;
    /**
     * Holds the path of the portion image. onActivityResult sets it after writing a new crop, and
     * onResume sets it from the stored portion when editing. Both tasks call toString on it, so it
     * must be set before a save.
     */
    private Uri caminhoUri = null;
    private Button btnSalvar;
    private CircleImageView imgPorcao;
    private EditText edtDescricao;
    private EditText edtCaloria;
    private EditText edtCarboidratos;
    private EditText edtProteinas;
    private EditText edtGordura;
    private EditText edtQuantidade;
    Spinner spinMedida;
    private BancoController bd;
    /**
     * Becomes true only after a cropped image has been written to disk. onResume never sets it, so
     * in edit mode a new image must also be picked before the save button accepts the form.
     */
    private boolean img = false;
    private Porcao porcao;
    /**
     * Set in onResume to "I" for insert or "E" for edit. The save handler treats any value other
     * than "I" as an edit.
     */
    private String acao = "";
    /**
     * Guards the one-time load of an edited portion. Without it, returning from the crop screen
     * would run onResume again and overwrite values the user had already typed with the stored
     * ones.
     */
    boolean abriu = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastra_porcao_personalizada);

        Button btnVoltar = (Button) findViewById(R.id.btnVoltar);
        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A null extra means a new portion. onResume uses this value to choose the mode and, when
        // editing, replaces it with the fresh database copy.
        porcao = getIntent().getParcelableExtra("porcao");

        bd = new BancoController(this);

        edtDescricao = (EditText) findViewById(R.id.edtDescricao);
        edtCaloria = (EditText) findViewById(R.id.edtCaloria);
        edtCarboidratos = (EditText) findViewById(R.id.edtCarboidratos);
        edtProteinas = (EditText) findViewById(R.id.edtProteinas);
        edtGordura = (EditText) findViewById(R.id.edtGordura);
        edtQuantidade = (EditText) findViewById(R.id.edtQuantidade);

        imgCamera = (ImageView) findViewById(R.id.imgCamera);
        imgCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean write_external_storage = isStoragePermissionGranted();

                // The 50:50 ratio forces a square crop, so scaling to 150x150 in onActivityResult
                // does not distort the image. The result comes back with
                // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity()
                        .setAspectRatio(50, 50)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(CadastraPorcaoPersonalizada.this);
            }
        });

        imgPorcao = (CircleImageView) findViewById(R.id.imgPorcao);

        btnSalvar = (Button) findViewById(R.id.btnSalvar);
        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in form order and stop at the first empty field. A number counts
                // as filled once it holds a digit (the keyboard gives only digits and one decimal
                // mark); a quantity of zero counts as empty, since the amounts are divided by it.
                if (edtDescricao.getText().toString().length() > 0) {
                    if (edtCaloria.getText().toString().matches(".*\\d.*")) {
                        if (edtCarboidratos.getText().toString().matches(".*\\d.*")) {
                            if (edtProteinas.getText().toString().matches(".*\\d.*")) {
                                if (edtGordura.getText().toString().matches(".*\\d.*")) {
                                    if (edtQuantidade.getText().toString().matches(".*[1-9].*")) {
                                        // img also ensures that caminhoUri holds the newly written
                                        // file, because onActivityResult sets both together.
                                        if (img == true) {
                                            if (acao.equals("I")) { //A ação é inserir?
                                                try {
                                                    // The insert task runs only when this lookup or
                                                    // getDesc throws. A row whose description equals the
                                                    // typed text shows the duplicate toast. A row
                                                    // returned with a different description starts no
                                                    // task.
                                                    if (bd.getTaco(edtDescricao.getText().toString()).getDesc().equals(edtDescricao.getText().toString())) {
                                                        Toast.makeText(CadastraPorcaoPersonalizada.this, edtDescricao.getText().toString() + " já cadastrado.", Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (Exception e) {
                                                    new SalvarIndexarPorcao().execute();
                                                }
                                            } else {
                                                new EditarIndexarPorcao().execute();
                                            }
                                        } else {
                                            Toast.makeText(CadastraPorcaoPersonalizada.this, getString(R.string.InformeaImagem), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(CadastraPorcaoPersonalizada.this, getString(R.string.InformeaQuantidade), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(CadastraPorcaoPersonalizada.this, getString(R.string.InformeGorduras), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(CadastraPorcaoPersonalizada.this, getString(R.string.InformeProteinas), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(CadastraPorcaoPersonalizada.this, getString(R.string.InformeaCarboidrato), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(CadastraPorcaoPersonalizada.this, getString(R.string.InformeaCalorias), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CadastraPorcaoPersonalizada.this, getString(R.string.Informeadescrição), Toast.LENGTH_SHORT).show();
                }
            }
        });

        spinMedida = (Spinner) findViewById(R.id.spinMedida);
        // Items come from an array resource. onResume selects by position (1 for ml, 0 otherwise),
        // while the tasks map by text ("Gramas" to g, anything else to ml). The array's order and
        // wording must therefore agree with both.
        ArrayAdapter<String> medidas = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.medida_array));
        medidas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinMedida.setAdapter(medidas);
        spinMedida.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only crop results are handled here. Any other request code is ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // The crop library hands back a file Uri. Its path is decoded directly, and the
                // bitmap is then scaled to a fixed 150x150.
                Bitmap bitmap = BitmapFactory.decodeFile(result.getUri().getPath());
                Bitmap bitmapimg = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                imgPorcao.setImageBitmap(bitmapimg);

                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                File file = new File(path + "/imagens_thor");
                file.mkdirs();
                // nextInt(10000) gives names from Image-0.jpg to Image-9999.jpg. If a file with
                // the chosen name already exists, it is deleted first, so the new image replaces
                // it.
                String uniqueId = Integer.toString(new Random().nextInt(10000));
                String nome_img = "Image-" + uniqueId + ".jpg";
                File dest = new File(file, nome_img);
                if (dest.exists()) dest.delete();

                try {
                    dest.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(dest, false);
                    // Writes the scaled bitmap as a JPEG at quality 90 and overwrites the file
                    // because of append=false.
                    bitmapimg.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();

                    // The stored value is a plain file path with no scheme. onResume later passes
                    // it back to setImageURI when editing.
                    caminhoUri = Uri.parse(dest.toString());
                    // Set only after the write succeeds. A failed write shows "Save Failed" and
                    // leaves img unchanged, so the save button keeps asking for an image.
                    img = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Save Failed", Toast.LENGTH_SHORT).show();
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }

    /**
     * On API 23 and later, this returns true if write access is already granted. Otherwise it asks
     * for permission with request code 1 and returns false at once, and the user's answer arrives
     * later in onRequestPermissionsResult. Below API 23 it always returns true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // In insert mode abriu stays false, so every resume only resets acao to "I" and
            // touches no fields.
            if (abriu == false) {
                if (porcao == null) {
                    acao = "I";
                } else {
                    acao = "E";
                    String uid = porcao.getUId();
                    // The field is replaced by the database copy. That copy's uid is the one the
                    // edit task later deletes.
                    porcao = bd.getPorcaoPorUid(uid);
                    edtDescricao.setText(porcao.getKEY_Descricao());
                    try {
                        caminhoUri = Uri.parse(porcao.getKEY_Imagem());
                        if (caminhoUri != null) {
                            imgPorcao.setImageURI(caminhoUri);
                        }
                    } catch (Exception e) {
                    }

                    // Any measure other than "ml" selects position 0.
                    if (porcao.getKEY_Medida().equals("ml")) {
                        spinMedida.setSelection(1);
                    } else {
                        spinMedida.setSelection(0);
                    }

                    // Stored portions hold quantity "1" with per-unit values, so multiplying by
                    // 100 shows the figures per 100 units. For example, 5.0 kcal per unit is shown
                    // as quantity 100 and 500 kcal.
                    edtQuantidade.setText(String.valueOf(Integer.parseInt(porcao.getKEY_Quantidade()) * 100));
                    // String.format uses the default locale and may write a comma. Replacing it
                    // with a dot gives text that the save tasks' replace-then-parse reads back
                    // unchanged. Calories use 0 decimals and the other values use 1.
                    edtCaloria.setText(String.format("%.0f", Double.parseDouble(porcao.getKcal()) * 100).replace(",", "."));
                    edtCarboidratos.setText(String.format("%.1f", Double.parseDouble(porcao.getKEY_Carbo_Porcao()) * 100).replace(",", "."));
                    edtProteinas.setText(String.format("%.1f", Double.parseDouble(porcao.getKEY_Proteina_Porcao()) * 100).replace(",", "."));
                    edtGordura.setText(String.format("%.1f", Double.parseDouble(porcao.getKEY_Gordura_Porcao()) * 100).replace(",", "."));
                    abriu = true;
                }
            }
        } catch (NumberFormatException e) {
            // A stored quantity or nutrient that does not parse closes the screen instead of
            // showing a half-filled form.
            finish();
        }
    }

    /**
     * Saves an edited portion as a new one, then deletes the old portion by its uid and files the
     * new portion in a menu index. It runs only after the form has passed validation.
     */
    private class EditarIndexarPorcao extends AsyncTask<Void, Void, Void> {
        /**
         * Made non-cancelable in the constructor, so the user cannot dismiss it while the database
         * writes run.
         */
        private ProgressDialog dialog = new ProgressDialog(CadastraPorcaoPersonalizada.this);

        public EditarIndexarPorcao() {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.Aguarde__));
            dialog.show();
        }

        protected Void doInBackground(Void... params) {
            // The edited portion gets a fresh UUID instead of keeping its old uid. The food-table
            // row and the portion share one uid.
            String uid_taco = UUID.randomUUID().toString();
            String uid_porcao = uid_taco;

            Double cad_kcal = 0.0;
            Double cad_carbo = 0.0;
            Double cad_proteina = 0.0;
            Double cad_gordura = 0.0;
            // Scales the typed amount to a per-100 figure and stores it with a comma decimal in
            // the food-table row. For example, 250 kcal for quantity 50 gives 250*100/50 = 500.0,
            // stored as "500,0". The quantity text is parsed without a comma replacement.
            String caloria = String.valueOf((Double.parseDouble(edtCaloria.getText().toString().replace(",", ".")) * 100) / Double.parseDouble(edtQuantidade.getText().toString())).replace(".", ",");
            String carboidratos = String.valueOf((Double.parseDouble(edtCarboidratos.getText().toString().replace(",", ".")) * 100) / Double.parseDouble(edtQuantidade.getText().toString())).replace(".", ",");
            String proteinas = String.valueOf((Double.parseDouble(edtProteinas.getText().toString().replace(",", ".")) * 100) / Double.parseDouble(edtQuantidade.getText().toString())).replace(".", ",");
            String gorduras = String.valueOf((Double.parseDouble(edtGordura.getText().toString().replace(",", ".")) * 100) / Double.parseDouble(edtQuantidade.getText().toString())).replace(".", ",");
            bd.insereTacoPersonalizado(uid_taco, "Personalizado", edtDescricao.getText().toString(), "", caloria, "", proteinas, gorduras, "", carboidratos, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                    "", "", "");
            // These repeat the per-100 figures as doubles for the portion row, which stores them
            // divided by 100.
            cad_kcal = (Double.parseDouble(edtCaloria.getText().toString().replace(",", ".")) * 100) / Double.parseDouble(edtQuantidade.getText().toString());
            cad_carbo = (Double.parseDouble(edtCarboidratos.getText().toString().replace(",", ".")) * 100) / Double.parseDouble(edtQuantidade.getText().toString());
            cad_proteina = (Double.parseDouble(edtProteinas.getText().toString().replace(",", ".")) * 100) / Double.parseDouble(edtQuantidade.getText().toString());
            cad_gordura = (Double.parseDouble(edtGordura.getText().toString().replace(",", ".")) * 100) / Double.parseDouble(edtQuantidade.getText().toString());

            // The portion is stored as quantity "1" with per-100 values divided by 100. For
            // example, 500 kcal per 100 becomes 5.0 per unit. The measure comes from the spinner,
            // as in the insert task.
            bd.inserePorcaoPersonalizada(uid_porcao, edtDescricao.getText().toString(), spinMedida.getSelectedItem().toString().equals("Gramas") ? "g" : "ml", "1", String.valueOf((cad_kcal / 100)), String.valueOf((cad_proteina / 100)), String.valueOf((cad_carbo / 100)), String.valueOf((cad_gordura / 100)), caminhoUri.toString(), "P", "", "N", "", "");

            // Reading the portion back by uid confirms the insert. A null result skips the delete
            // and indexing and shows an error.
            Porcao p = bd.getPorcaoPorUid(uid_porcao);
            if (p != null) {
                // The old portion is deleted only once the new one has been read back, so a
                // failed parse or insert leaves it in place.
                bd.apagaPorcao(porcao.getUId());

                Double totalKcal = 0.0;
                Double totalCarbo = 0.0;
                Double totalProteinas = 0.0;
                Double totalGorduras = 0.0;

                // These are per-unit values written by String.valueOf with a dot decimal, so they
                // parse without a comma replacement. Only their order of size matters below.
                totalCarbo = Double.parseDouble(p.getKEY_Carbo_Porcao());
                totalProteinas = Double.parseDouble(p.getKEY_Proteina_Porcao());
                totalGorduras = Double.parseDouble(p.getKEY_Gordura_Porcao());

                List<Porcao> porcoes = new ArrayList<Porcao>();
                Double gramas = 100.0;

                // For any numeric values, exactly one of these three branches runs. Carbohydrates
                // win if they are at least as large as protein and larger than fat; protein wins
                // only if it is strictly the largest; otherwise fat wins. For example, 0.2, 0.2
                // and 0.1 picks carbohydrates, and three equal values pick fat.
                if (totalCarbo >= totalProteinas && totalCarbo > totalGorduras) {
                    porcoes = bd.getGramasPorcoesCarboidratos(false, gramas);
                    for (int i = 0; i < porcoes.size(); i++) {
                        // Matching is by description, not by uid. SetIndexCardapio is called once
                        // for each matching position, in list order.
                        if (porcoes.get(i).getKEY_Descricao().equals(edtDescricao.getText().toString())) {
                            bd.SetIndexCardapio("C", i);
                        }
                    }
                }
                if (totalProteinas > totalCarbo && totalProteinas > totalGorduras) {
                    porcoes = bd.getGramasPorcoesProteina(false, gramas);
                    for (int i = 0; i < porcoes.size(); i++) {
                        if (porcoes.get(i).getKEY_Descricao().equals(edtDescricao.getText().toString())) {
                            bd.SetIndexCardapio("P", i);
                        }
                    }
                }
                if (totalGorduras >= totalCarbo && totalGorduras >= totalProteinas) {
                    porcoes = bd.getGramasPorcoesGordura(false, gramas);
                    for (int i = 0; i < porcoes.size(); i++) {
                        if (porcoes.get(i).getKEY_Descricao().equals(edtDescricao.getText().toString())) {
                            bd.SetIndexCardapio("G", i);
                        }
                    }
                }

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                // On success the activity closes. On failure it stays open with the form filled,
                // so the user can try again.
                finish();
            } else {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // doInBackground runs on a worker thread, so the toast is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Erro ao salvar", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;
        }

        protected void onPostExecute(Void aVoid) {
        }
    }

    /**
     * Inserts a new portion and files it in a menu index, in the same steps as the edit task but
     * without deleting anything. The save handler starts it only when the description lookup
     * throws.
     */
    private class SalvarIndexarPorcao extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog = new ProgressDialog(CadastraPorcaoPersonalizada.this);

        public SalvarIndexarPorcao() {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.Aguarde__));
            dialog.show();
        }

        protected Void doInBackground(Void... params) {
            // The food-table row and the portion row share one UUID.
            String uid_taco = UUID.randomUUID().toString();
            String uid_porcao = uid_taco;
            // Both defaults are overwritten or kept as they are. The measure comes from the
            // spinner text, and the quantity is always "1" because the values stored below are per
            // unit.
            String str_medida = "g";
            String str_quantidade = "1";
            Double cad_kcal = 0.0;
            Double cad_carbo = 0.0;
            Double cad_proteina = 0.0;
            Double cad_gordura = 0.0;
            // Per-100 figure with a comma decimal for the food-table row. For example, 30 g of
            // carbohydrate in 60 g gives 30*100/60 = 50.0, stored as "50,0".
            String caloria = String.valueOf((Double.parseDouble(edtCaloria.getText().toString().replace(",", ".")) * 100) / Double.parseDouble(edtQuantidade.getText().toString())).replace(".", ",");
            String carboidratos = String.valueOf((Double.parseDouble(edtCarboidratos.getText().toString().replace(",", ".")) * 100) / Double.parseDouble(edtQuantidade.getText().toString())).replace(".", ",");
            String proteinas = String.valueOf((Double.parseDouble(edtProteinas.getText().toString().replace(",", ".")) * 100) / Double.parseDouble(edtQuantidade.getText().toString())).replace(".", ",");
            String gorduras = String.valueOf((Double.parseDouble(edtGordura.getText().toString().replace(",", ".")) * 100) / Double.parseDouble(edtQuantidade.getText().toString())).replace(".", ",");
            bd.insereTacoPersonalizado(uid_taco, "Personalizado", edtDescricao.getText().toString(), "", caloria, "", proteinas, gorduras, "", carboidratos, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                    "", "", "");
            cad_kcal = (Double.parseDouble(edtCaloria.getText().toString().replace(",", ".")) * 100) / Double.parseDouble(edtQuantidade.getText().toString());
            cad_carbo = (Double.parseDouble(edtCarboidratos.getText().toString().replace(",", ".")) * 100) / Double.parseDouble(edtQuantidade.getText().toString());
            cad_proteina = (Double.parseDouble(edtProteinas.getText().toString().replace(",", ".")) * 100) / Double.parseDouble(edtQuantidade.getText().toString());
            cad_gordura = (Double.parseDouble(edtGordura.getText().toString().replace(",", ".")) * 100) / Double.parseDouble(edtQuantidade.getText().toString());
            if (spinMedida.getSelectedItem().toString().equals("Gramas")) {
                str_medida = "g";
            } else {
                str_medida = "ml";
            }
            // Dividing by 100 stores per-unit values. With the example above, 50.0 per 100 becomes
            // 0.5 per unit, which onResume later shows as 50.0 again.
            bd.inserePorcaoPersonalizada(uid_porcao, edtDescricao.getText().toString(), str_medida, str_quantidade, String.valueOf((cad_kcal / 100)), String.valueOf((cad_proteina / 100)), String.valueOf((cad_carbo / 100)), String.valueOf((cad_gordura / 100)), caminhoUri.toString(), "P", "", "N", "", "");

            // A null result means the portion cannot be read back. The task then skips indexing,
            // keeps the screen open and shows the error toast.
            Porcao p = bd.getPorcaoPorUid(uid_porcao);
            if (p != null) {
                Double totalKcal = 0.0;
                Double totalCarbo = 0.0;
                Double totalProteinas = 0.0;
                Double totalGorduras = 0.0;

                totalCarbo = Double.parseDouble(p.getKEY_Carbo_Porcao());
                totalProteinas = Double.parseDouble(p.getKEY_Proteina_Porcao());
                totalGorduras = Double.parseDouble(p.getKEY_Gordura_Porcao());

                List<Porcao> porcoes = new ArrayList<Porcao>();
                Double gramas = 100.0;

                // The same dominant-macronutrient rule as in the edit task selects a single
                // category list. The portion's position in that list is then recorded under "C",
                // "P" or "G".
                if (totalCarbo >= totalProteinas && totalCarbo > totalGorduras) {
                    porcoes = bd.getGramasPorcoesCarboidratos(false, gramas);
                    for (int i = 0; i < porcoes.size(); i++) {
                        if (porcoes.get(i).getKEY_Descricao().equals(edtDescricao.getText().toString())) {
                            bd.SetIndexCardapio("C", i);
                        }
                    }
                }
                if (totalProteinas > totalCarbo && totalProteinas > totalGorduras) {
                    porcoes = bd.getGramasPorcoesProteina(false, gramas);
                    for (int i = 0; i < porcoes.size(); i++) {
                        if (porcoes.get(i).getKEY_Descricao().equals(edtDescricao.getText().toString())) {
                            bd.SetIndexCardapio("P", i);
                        }
                    }
                }
                if (totalGorduras >= totalCarbo && totalGorduras >= totalProteinas) {
                    porcoes = bd.getGramasPorcoesGordura(false, gramas);
                    for (int i = 0; i < porcoes.size(); i++) {
                        if (porcoes.get(i).getKEY_Descricao().equals(edtDescricao.getText().toString())) {
                            bd.SetIndexCardapio("G", i);
                        }
                    }
                }

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                // finish is reached only after the portion has been read back and indexed.
                finish();
            } else {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Erro ao salvar", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;
        }

        protected void onPostExecute(Void aVoid) {
        }
    }
}
