/*
 * Builds a TextWatcher that rewrites an EditText on each change. Input characters go into the #
 * slots of the pattern, and the pattern's other characters are added between them. The text is
 * first stripped of . - / ( ) and compared with the previous stripped text to tell typing from
 * deleting.
 */
package utilitarios;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

//classe que insere máscara em determinado tipo textEdit, o # representa cada caractere vindo da variável
public abstract class Mask {
    public static TextWatcher insert(final String mask, final EditText et) {
        return new TextWatcher() {
            // Makes the callback triggered by setText below only store the stripped text as
            // oldTxt, instead of formatting again.
            boolean isUpdating;
            String oldTxt = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = Mask.unmask(s.toString());
                String mascara = "";

                if (isUpdating) {
                    oldTxt = str;
                    isUpdating = false;
                    return;
                }

                int i = 0;

                char [] vetorMascara = mask.toCharArray();

                for (char m : vetorMascara) {
                    // Literals are added only while the text grows; on deletion, input characters
                    // fill those slots too. With mask ###.###-## and input 1234, the result is
                    // 123.4, and the loop stops once charAt runs past the input.
                    if (m != '#' && str.length() > oldTxt.length()) {
                        mascara += m;
                        continue;
                    }

                    try {
                        mascara += str.charAt(i);
                    } catch (Exception e) {
                        break;
                    }

                    i++;
                }

                isUpdating = true;
                et.setText(mascara);
                et.setSelection(mascara.length());
            }

            @Override
            public void afterTextChanged(Editable s) { }
        };
    }

    private static String unmask(String s) {
        return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "");
    }
}
