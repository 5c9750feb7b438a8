// Stand-in for com.theartofdev.edmodo.cropper.CropImageActivity (image cropper library): the user
// picks an image, which is cropped centred to the requested aspect ratio and written as a JPEG to
// the cache dir. Result: RESULT_OK with its file Uri, 204 with the error, or RESULT_CANCELED.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    private static final int ESCOLHER_IMAGEM = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), ESCOLHER_IMAGEM);
            } catch (Exception e) {
                terminar(null, e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            // BitmapFactory ignores EXIF orientation, so a rotated photo is cropped as stored, and
            // the whole image is decoded at full size; the library turns the photo upright first
            // and scales large images down.
            Bitmap imagem = BitmapFactory.decodeStream(in);
            in.close();
            if (imagem == null) throw new FileNotFoundException("Imagem inválida: " + data.getData());
            int x = getIntent().getIntExtra(CropImage.EXTRA_X, 0), y = getIntent().getIntExtra(CropImage.EXTRA_Y, 0);
            int w = imagem.getWidth(), h = imagem.getHeight();
            if (x > 0 && y > 0) {
                if ((long) w * y > (long) h * x) w = Math.max(1, h * x / y);
                else h = Math.max(1, w * y / x);
            }
            Bitmap recorte = Bitmap.createBitmap(imagem, (imagem.getWidth() - w) / 2, (imagem.getHeight() - h) / 2, w, h);
            File arquivo = new File(getCacheDir(), "cropped-" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(arquivo);
            recorte.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            terminar(Uri.fromFile(arquivo), null);
        } catch (Exception e) {
            terminar(null, e);
        }
    }

    private void terminar(Uri uri, Exception erro) {
        Intent it = new Intent().putExtra(CropImage.EXTRA_URI, uri).putExtra(CropImage.EXTRA_ERRO, erro);
        setResult(erro == null ? RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, it);
        finish();
    }
}
